/*
 * Response transformer that returns the given bytes unchanged, the same array.
 */
package com.qr.http;

public class IdentityTransformer implements  ResponseTransformer{
    @Override
    public byte[] decrypt(byte[] source) {
        return source;
    }
}
