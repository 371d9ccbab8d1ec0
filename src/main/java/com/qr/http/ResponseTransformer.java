/*
 * Hook that turns a successful response body before it reaches the callback.
 */
package com.qr.http;

/**
 * 数据传递器
 */
public interface ResponseTransformer {

    byte[] decrypt(byte[] source);
}
