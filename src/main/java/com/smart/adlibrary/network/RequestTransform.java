/*
 * Hook applied to the encoded request body before it is sent; it is not called for a null body.
 */
package com.smart.adlibrary.network;

public interface RequestTransform {

	byte[] encode(byte[] data);
}
