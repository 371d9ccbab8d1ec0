/*
 * Holds the result of one request: the url, the caller's request code and extras, the response
 * body, the cookies and the status code. RequestTask fills in the body, cookies and code after
 * construction, and callbacks read the body and request code.
 */
package com.qr.http;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;
import java.util.Map;

public final class Response implements Serializable {
    private String url;
    private byte[] body;
    private ArrayMap<String, String> cookies;
    private int requestCode;
    private Map<String, Object> params;
    /**
     * Stays 0 when no status was read.
     */
    private int code;

    public Response(String url, byte[] body, int requestCode,
                    Map<String, Object> params) {
        super();
        this.url = url;
        this.body = body;
        this.requestCode = requestCode;
        this.params = params;
    }

    void setCode(int code) {
        this.code = code;
    }

    void setCookies(ArrayMap<String, String> cookies) {
        this.cookies = cookies;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
