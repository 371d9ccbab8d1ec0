/*
 * Receives results: onError or onSuccess by status, then onComplete.
 */
package com.qr.http;

public interface ResponseCallback {
    public abstract void onError(Response response);
    public abstract void onSuccess(Response response);
    public abstract void onComplete(Response response);
}
