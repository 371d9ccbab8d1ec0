/*
 * Runs one HTTP request on an executor thread and reports the result to a ResponseHandler as a
 * Message holding a Response. run sets the timeout and method, logs the request and calls
 * sendRequest, then hands the key back to RequestManager through finishRequest. sendRequest turns
 * the body into bytes with toBytes and passes them through the request transformer before writing
 * them. It then reads the status, the cookies and, for 200, the body, which may be gzipped, and
 * passes that body through the response transformer.
 */
package com.qr.http;

import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import com.syretro.smartqr.utils.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 具体的网络请求任务
 */
final class RequestTask extends Thread {
    /**
     * Values put in Message.what; ResponseHandler switches on them to call onSuccess or onError.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;
    /**
     * Default connect and read timeout in milliseconds, 30000.
     */
    public static final int TIMEOUT = 30 * 1000;
    public static final String METHOD_POST = "POST";
    String url;
    /**
     * Payload as the caller gave it; toBytes converts it just before sending.
     */
    Object body;
    ResponseHandler handler;
    int requestCode;
    /**
     * Caller's extras, put into the Response unchanged and never sent.
     */
    Map<String, Object> params;
    String httpMethod;
    /**
     * Key under which RequestManager stores this task's future; it is given back to finishRequest.
     */
    private String taskKey;
    private int timeout;
    /**
     * True while run is executing; success and non-200 results are posted only while it is set.
     */
    private boolean running;
    private RequestTransformer requestTransformer;
    private ResponseTransformer responseTransformer;
    /**
     * Each entry is added as a request property, with the value passed through String.valueOf.
     */
    private ArrayMap<String, Object> headers;
    /**
     * This task's entry in RequestManager, set by enqueue under its lock.
     */
    Future future;

    RequestTask(String url, Object params, ResponseHandler handler,
                int requestCode, Map<String, Object> extras, String mode,
                int timeout, String taskKey, ArrayMap<String, Object> headers, RequestTransformer requestTransformer, ResponseTransformer responseTransformer) {
        this.timeout = timeout;
        this.url = url;
        this.body = params;
        this.httpMethod = mode;
        this.handler = handler;
        this.requestCode = requestCode;
        this.params = extras;
        this.taskKey = taskKey;
        this.headers = headers;
        this.responseTransformer = responseTransformer;
        this.requestTransformer = requestTransformer;
    }


    /**
     * Builds a name-to-value map from the Set-Cookie headers, keeping only the part before the
     * first ';', so "sid=42; Path=/" gives sid -> 42. Returns null when there are no such headers
     * or when reading fails.
     */
    private final ArrayMap<String, String> parseCookies(URLConnection url) {
        if (url == null) {
            return null;
        }
        try {
            Map<String, List<String>> headerFields = url.getHeaderFields();
            List<String> cookies = null;
            if (headerFields != null) {
                cookies = headerFields.get("Set-Cookie");
                if (cookies == null || cookies.isEmpty()) {
                    return null;
                }
            } else {
                return null;
            }
            ArrayMap<String, String> cookieMaps = new ArrayMap<String, String>();
            for (String cookie : cookies) {
                if (cookie.contains(";"))
                    cookie = cookie.substring(0, cookie.indexOf(";"));
                // Only the first "=" splits, so "a=b=c" stores a -> b=c.
                String[] m = cookie.split("=", 2);
                // A cookie with no '=' is skipped.
                if (m != null && m.length > 1) {
                    cookieMaps.put(m[0], m[1]);
                }
            }
            return cookieMaps;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private final void sendRequest() {
        // The Message and the Response are made before the try, so every exit path sends the same
        // Response, whose code and body are filled in later.
        Message msg = Message.obtain();
        Response response = new Response(url, null, requestCode, params);
        msg.obj = response;
        HttpURLConnection connection = null;
        try {
            byte[] postData = toBytes(body);
            // The request transformer runs only when there is a body; a null body means nothing is
            // written.
            if(postData != null && requestTransformer!=null){
                postData = requestTransformer.encrypt(postData);
            }
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setRequestMethod(httpMethod);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            // Redirects are not followed, so a 3xx status takes the non-200 branch.
            connection.setInstanceFollowRedirects(false);
            if (headers != null) {
                int size = headers.size();
                for (int i = 0; i < size; i++) {
                    connection.addRequestProperty(headers.keyAt(i), String.valueOf(headers.valueAt(i)));
                }
            }
            // Output is enabled before connect, so the body written after it goes with the request.
            connection.setDoOutput(postData != null);
            connection.connect();
            if (postData != null) {
                OutputStream os = connection.getOutputStream();
                os.write(postData);
                os.flush();
                os.close();
            }
            int code = connection.getResponseCode();
            if (NetConfig.enableLog)
                LogUtil.log("responseCode:" + code);
            // Cookies and status are stored before the branch, so both success and error responses
            // carry them.
            ArrayMap<String, String> cookies = parseCookies(connection);
            response.setCookies(cookies);
            response.setCode(code);
            // Only exactly 200 counts as success; a 201 or 204 takes the error branch.
            if (code == HttpURLConnection.HTTP_OK) {
                // get bytes from the host
                byte[] datas = null;
                String encoding = connection.getContentEncoding();
                // A Content-Encoding that contains "gzip" is decompressed while the body is read.
                if (!TextUtils.isEmpty(encoding) && encoding.contains("gzip")) {
                    datas = StreamUtils.readBytes(new GZIPInputStream(
                            connection.getInputStream()));
                } else {// uncompressed
                    datas = StreamUtils.readBytes(connection
                            .getInputStream());
                }
                // Only a successful body goes through the response transformer; the fixed error
                // texts below do not.
                if(responseTransformer!=null)
                    datas = responseTransformer.decrypt(datas);
                if (NetConfig.enableLog)
                    LogUtil.log("responseTranseData:" + new String(datas));
                if (running && handler != null) {
                    msg.what = SUCCESS;
                    response.setBody(datas);
                    handler.sendMessage(msg);
                }
            } else {
                // any non-200 response
                if (running && handler != null) {
                    msg.what = ERROR;
                    response.setBody("Service Inner Err".getBytes());
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the error is sent whenever a handler exists, whatever running is;
            // the code stays 0 if the failure came before the status was read.
            if (handler != null) {
                msg.what = ERROR;
                response.setBody(("Net Err".getBytes()));
                handler.sendMessage(msg);
            }
        } finally {
            // 网络连接
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Converts the body to bytes. JSON values, strings and any other object go through toString. A
     * Map becomes a JSON object, with null values written as "" and null keys skipped, and a byte
     * array is returned as is. getBytes uses the platform default charset. A null body, or a
     * failure while building, gives null, and the request is then sent without a body.
     */
    private final byte[] toBytes(Object body) {
        if (body == null) {
            return null;
        }
        try {
            if (body instanceof JSONObject) {
                return body.toString().getBytes();
            } else if (body instanceof JSONArray) {
                return body.toString().getBytes();
            } else if (body instanceof String) {
                return body.toString().getBytes();
            } else if (body instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<Object, Object> map = (Map<Object, Object>) body;
                JSONObject bjson = new JSONObject();
                Set<Entry<Object, Object>> maps = map.entrySet();
                for (Entry<Object, Object> ent : maps) {
                    Object key = ent.getKey();
                    Object value = ent.getValue();
                    if (key != null) {
                        if (value == null) {
                            bjson.put(key.toString(), "");
                        } else {
                            bjson.put(key.toString(), value);
                        }
                    }
                }
                return bjson.toString().getBytes();
            } else if (body instanceof byte[]) {
                return (byte[]) body;
            }
            return body.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void run() {
        super.run();
        running = true;
        // Timeouts under one second are raised, so 0 or -1 becomes 1000 ms.
        if (timeout < 1000) {
            timeout = 1000;
        }
        // An empty method becomes POST and any other is upper-cased, so "get" is sent as GET.
        if (TextUtils.isEmpty(httpMethod)) {
            httpMethod = METHOD_POST;
        } else {
            httpMethod = httpMethod.toUpperCase();
        }
        if (NetConfig.enableLog)
            LogUtil.log("requesturl:" + url);
        if (NetConfig.enableLog)
            LogUtil.log("requestType:" + httpMethod);
        if (NetConfig.enableLog)
            LogUtil.log("requestParams:" + body);
        try {
            // sendRequest catches its own exceptions; this catch covers anything thrown before its
            // try starts.
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // running is cleared before the key is released, so a late result from this task is no
        // longer posted as success.
        running = false;
        // Frees this task's key so the same request can be queued again, unless a newer request
        // queued after this one was cancelled holds it now.
        RequestManager.getInstance().finishRequest(taskKey, this);
    }

}
