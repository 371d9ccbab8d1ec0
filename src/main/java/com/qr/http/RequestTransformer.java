/*
 * Hook that turns an outgoing request body into the bytes actually sent.
 */
package com.qr.http;

public interface RequestTransformer {

    byte[] encrypt(byte[] source);
}
