/*
 * Performs one HTTP request on a pool thread and reports the result to a ResponseHandler as a
 * Message whose obj is a Response. run fixes up the timeout and method, then execute does the
 * work. execute checks connectivity, encodes the body, applies the request transform, sends the
 * request and reads the reply, unzipping it when gzipped. It then applies the response transform
 * and posts what 0 for status 200, or -1 for another status or any failure. Afterwards run clears
 * active and calls finishTask, so the key can be reused.
 */
package com.smart.adlibrary.network;

import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.smart.adlibrary.AdManager;
import com.smart.adlibrary.util.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Although it extends Thread, the executor runs it as a Runnable, so run executes on a pool
 * thread.
 */
final class RequestTask extends Thread {


    String url;

    Object body;
    String method;
    ResponseHandler handler;
    private ArrayMap<String, Object> headers;

    int requestId;
    /**
     * Carried into the Response unchanged; it is not sent with the request.
     */
    Map<String, Object> params;

    /**
     * True only while run is inside execute. Success and status-error results are posted only
     * while it is set.
     */
    private boolean active;

    /**
     * Milliseconds, used for both the connect and read timeouts.
     */
    private int timeout;

    /**
     * The RequestManager key that finishTask frees for this task.
     */
    private String key;

    private RequestTransform requestTransform;
    private ResponseTransform responseTransform;

    /**
     * This task's entry in RequestManager, set by enqueue under its lock.
     */
    Future future;

    RequestTask(String url, Object body, ResponseHandler handler, int requestId,
                Map<String, Object> params, String method, int timeout, String key, ArrayMap<String, Object> headers, RequestTransform requestTransform, ResponseTransform responseTransform) {
        this.timeout = timeout;
        this.url = url;
        this.body = body;
        this.method = method;
        this.handler = handler;
        this.requestId = requestId;
        this.params = params;
        this.key = key;
        this.headers = headers;
        this.responseTransform = responseTransform;
        this.requestTransform = requestTransform;
    }

    /**
     * Keeps only the name=value part before the first ';'. Only the first '=' splits, so "a=b=c"
     * becomes a -> b=c. Entries without a value are skipped.
     */
    private final ArrayMap<String, String> parseCookies(URLConnection conn) {
        if (conn == null)
            return null;
        try {
            // Example: "sid=42; Path=/" becomes sid -> 42. Returns null when there is no
            // Set-Cookie header, so the Response's cookies stay null.
            List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
            if (cookies == null || cookies.isEmpty())
                return null;

            ArrayMap<String, String> res = new ArrayMap<>();
            for (String cookie : cookies) {
                if (cookie.contains(";"))
                    cookie = cookie.substring(0, cookie.indexOf(";"));
                String[] ss = cookie.split("=", 2);
                if (ss == null || ss.length <= 1)
                    continue;
                res.put(ss[0], ss[1]);
            }
            return res;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private final void execute() {

        // The Message and Response are built before any network work, so every outcome, even a
        // connectivity failure, reports the same url, request id and params.
        Message msg = Message.obtain();
        Response response = new Response(url, null, requestId, params);
        msg.obj = response;

        URLConnection conn = null;
        try {
            // With no network the thrown exception takes the catch path, which posts a "Net Err"
            // body with what -1.
            boolean available = NetworkUtils.isNetworkAvailable(AdManager.context);
            if (!available) {
                throw new Exception();
            }

            // A null body gives no data, so output stays off and nothing is written; the request
            // transform runs only on non-null data.
            byte[] data = encodeBody(body);
            if (data != null && requestTransform != null)
                data = requestTransform.encode(data);

            // The casts to HttpURLConnection mean a URL scheme other than http or https throws
            // into the catch path.
            conn = new URL(url).openConnection();
            ((HttpURLConnection) conn).setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);

            ((HttpURLConnection) conn).setInstanceFollowRedirects(false);

            // Header values are converted with String.valueOf, so a null value is sent as "null".
            if (headers != null) {
                final int size = headers.size();
                for (int i = 0; i < size; i++)
                    conn.addRequestProperty(headers.keyAt(i), String.valueOf(headers.valueAt(i)));
            }

            // Output is enabled before connect() so that the body can be written after it.
            conn.setDoOutput(data != null);
            conn.connect();

            if (data != null) {
                OutputStream stream = conn.getOutputStream();
                stream.write(data);
                stream.flush();
                stream.close();
            }

            // Redirects are not followed, so a 3xx reply takes the error branch below.
            int statusCode = ((HttpURLConnection) conn).getResponseCode();
            if (NetConfig.enabled)
                Logger.log("responseCode:" + statusCode);
            // Cookies and status are stored for every reply that was read, whether it succeeded or
            // not.
            response.setCookies(parseCookies(conn));
            response.setStatusCode(statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String encoding = conn.getContentEncoding();
                InputStream stream;
                // A Content-Encoding containing "gzip" wraps the stream in GZIPInputStream; an
                // empty or other encoding is read raw.
                if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip"))
                    stream = new GZIPInputStream(conn.getInputStream());
                else
                    stream = conn.getInputStream();
                byte[] responseData = StreamUtils.readStreamBytes(stream);
                if (responseTransform != null) {
                    responseData = responseTransform.decode(responseData);
                }
                if (NetConfig.enabled)
                    Logger.log("responseTranseData:" + new String(responseData));
                if (active && handler != null) {
                    msg.what = 0;
                    response.setBody(responseData);
                    handler.sendMessage(msg);
                }
            } else if (active && handler != null) {
                msg.what = -1;
                response.setBody("Service Inner Err".getBytes());
                handler.sendMessage(msg);
            }
        } catch (Exception ex) {
            // Catches failures from the connectivity check, connecting, writing, reading and both
            // transforms. The status code is set only if it was read before the failure.
            ex.printStackTrace();
            if (handler != null) {
                msg.what = -1;
                response.setBody("Net Err".getBytes());
                handler.sendMessage(msg);
            }
        } finally {
            // Releases the connection whether the request ended normally or by exception.
            if (conn != null)
                ((HttpURLConnection) conn).disconnect();
        }
    }

    /**
     * Converts the payload to bytes. JSON values and strings use toString, byte arrays pass
     * through as given, maps become a JSON object and anything else uses toString. Map example:
     * {"a":1, null:2, "b":null} gives {"a":1,"b":""}.
     */
    private final byte[] encodeBody(Object param) {
        byte[] data = null;
        if (param == null)
            return data;

        try {
            if (param instanceof JSONObject) {
                data = param.toString().getBytes();
            } else if (param instanceof JSONArray) {
                data = param.toString().getBytes();
            } else if (param instanceof String) {
                data = param.toString().getBytes();
            } else if (param instanceof Map) {
                JSONObject json = new JSONObject();
                Map<?, ?> pairs = (Map<?, ?>) param;
                Object key = null;
                Object value = null;
                for (Map.Entry<?, ?> pair : pairs.entrySet()) {
                    key = pair.getKey();
                    value = pair.getValue();
                    if (key == null) {
                        continue;
                    } else if (value == null) {
                        json.put(key.toString(), "");
                    } else {
                        json.put(key.toString(), value);
                    }
                }
                data = json.toString().getBytes();
            } else if (param instanceof byte[]) {
                data = (byte[]) param;
            } else {
                data = param.toString().getBytes();
            }
        } catch (Exception ex) {
            // An encoding exception leaves data null, so the request is sent with no body.
            ex.printStackTrace();
        }
        return data;
    }

    @Override
    public void run() {
        super.run();
        active = true;
        // Example: a timeout of 500 becomes 1000, while enqueue's 30000 is kept.
        if (timeout < 1000)
            timeout = 1000;
        // An empty method falls back to POST, and others are upper-cased, so "get" becomes "GET"
        // before setRequestMethod.
        method = TextUtils.isEmpty(method) ? "POST" : method.toUpperCase();
        if (NetConfig.enabled)
            Logger.log("requesturl:" + url);
        if (NetConfig.enabled)
            Logger.log("requestType:" + method);
        if (NetConfig.enabled)
            Logger.log("requestParams:" + body);
        try {
            execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        active = false;
        // Removes this task's own key once it finishes, so the same request can be sent again; a
        // newer request queued after this one was cancelled keeps the key.
        RequestManager.getInstance().finishTask(key, this);
    }
}
