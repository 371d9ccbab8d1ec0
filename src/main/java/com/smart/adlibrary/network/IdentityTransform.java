/*
 * Response transform that returns its input bytes unchanged; this is the default for enqueue.
 */
package com.smart.adlibrary.network;

public class IdentityTransform implements ResponseTransform {

    @Override
    public byte[] decode(byte[] data) {
        return data;
    }
}
