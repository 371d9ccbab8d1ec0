/*
 * Hook applied to the body of a 200 reply after it is read, before it is logged and posted.
 */
package com.smart.adlibrary.network;

public interface ResponseTransform {

	byte[] decode(byte[] data);
}
