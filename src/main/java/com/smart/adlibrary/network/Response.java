/*
 * Result of one request, carried in the Message to ResultCallback. It holds the url, request id
 * and params from the request, plus the status code, Set-Cookie pairs and body that RequestTask
 * fills in. Status and cookies stay 0 and null when no reply was read.
 */
package com.smart.adlibrary.network;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("serial")
public final class Response implements Serializable {

	private String url;
	private byte[] body;
	private int requestId;
	private Map<String, Object> params;

	private int statusCode;
	private ArrayMap<String, String> cookies;

	public Response(String url, byte[] body, int requestId,
			Map<String, Object> params) {
		this.url = url;
		this.body = body;
		this.requestId = requestId;
		this.params = params;
	}

	public String getUrl() {
		return this.url;
	}

	void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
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
}
