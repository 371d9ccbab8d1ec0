/*
 * Receives results from ResponseHandler; onComplete follows onSuccess or onError.
 */
package com.smart.adlibrary.network;

public interface ResultCallback {

	void onSuccess(Response resp);

	void onError(Response resp);

	void onComplete(Response resp);
}
