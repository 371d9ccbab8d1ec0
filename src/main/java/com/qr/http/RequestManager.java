package com.qr.http;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Process-wide registry of in-flight requests, keyed by callback class name, url, tag and request
 * code.
 */
public final class RequestManager {
    /**
     * Concurrent map so entries can be removed while iterating and from worker threads finishing
     * in RequestTask.run.
     */
    private static Map<String, Future> requests = new ConcurrentHashMap<>();
    Object lock = new Object();

    private RequestManager() {
    }

    /**
     * 获取实例对象
     */
    public static RequestManager getInstance() {
        return RequestManager.SingletonHolder.INSTANCE;
    }

    /**
     * Drops entries whose futures are done or cancelled so finished keys no longer block
     * re-queuing or count toward maxTasks.
     */
    private final void removeFinished() {
        try {
            Set<Entry<String, Future>> entrys = requests.entrySet();
            Iterator<Entry<String, Future>> ents = entrys.iterator();
            while (ents.hasNext()) {
                Entry<String, Future> temp = ents.next();
                Future future = temp.getValue();
                if (future.isDone() || future.isCancelled()) {
                    // Removing by key during iteration is allowed by ConcurrentHashMap without
                    // ConcurrentModificationException.
                    requests.remove(temp.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消对应Handler的所有请求
     *
     * @param handler
     */
    public final void cancelByHandler(ResponseHandler handler) {
        if (handler == null) {
            return;
        }
        if (handler.getCallback() == null) {
            return;
        }
        try {
            // Matching is by simple class name prefix, so callbacks of different classes sharing a
            // name, or a name that prefixes another, are cancelled together.
            String cname = handler.getCallback().getClass().getSimpleName();
            Set<Entry<String, Future>> entrys = requests.entrySet();
            Iterator<Entry<String, Future>> ents = entrys.iterator();
            while (ents.hasNext()) {
                Entry<String, Future> temp = ents.next();
                if (temp.getKey().startsWith(cname)) {
                    // A task that ends meanwhile removes its own key, so remove may give null.
                    Future f = requests.remove(temp.getKey());
                    if (f != null)
                        f.cancel(true);
                }
            }
            // Clearing the callback makes any message already posted to this handler a no-op.
            handler.setCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        try {
            // A task removes its own key when run ends, so the key may already be gone; remove then
            // gives null and nothing is cancelled.
            Future f = requests.remove(tag);
            if (f != null) {
                f.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by a task as its run ends: frees its key, unless the key holds a newer request now.
     */
    final void finishRequest(String tag, RequestTask task) {
        synchronized (lock) {
            requests.remove(tag, task.future);
        }
    }

    /**
     * Here params are sent as headers, and the request has no body.
     */
    public synchronized void postWithParams(String url, ArrayMap<String, Object> params, ResponseHandler handler) {
        enqueue(url, null, handler, -1, null, null, RequestTask.TIMEOUT, RequestTask.METHOD_POST, params, null,new IdentityTransformer());
    }

    /**
     * Request the remote api with MODE=POST by the default timeout 30 seconds
     * and custom request code mark the request url
     */
    public synchronized void postWithCode(String url, Object params, ResponseHandler handler, int requestCode) {
        enqueue(url, params, handler, requestCode, null, null, RequestTask.TIMEOUT, RequestTask.METHOD_POST, null, null,new IdentityTransformer());
    }

    /**
     * Queues a request keyed by callback class, url, tag and request code;
     * a request whose key is still pending is not queued again.
     */
    public synchronized void enqueue(String url, Object params,
                                     ResponseHandler handler, int requestCode, Map<String, Object> extras,
                                     String tag, int timeout, String mode, ArrayMap<String, Object> headers, RequestTransformer requestTransformer,ResponseTransformer responseTransformer) {
        // Cleanup, the size limit, the duplicate check and the put must happen as one step, or two
        // callers could queue the same key.
        synchronized (lock) {
            removeFinished();
            // At the limit the request is dropped silently, with no callback.
            if (requests.size() >= NetConfig.maxTasks) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            if (handler != null && handler.getCallback() != null) {
                sb.append(handler.getCallback().getClass().getSimpleName());
            }
            sb.append(url);
            if (!TextUtils.isEmpty(tag)) {
                sb.append(tag);
            }
            if (requestCode != -1) {
                sb.append(requestCode);
            }
            // Same key still pending: the new request is ignored, not merged.
            if (requests.containsKey(sb.toString())) {
                return;
            }
            RequestTask task = new RequestTask(url, params, handler, requestCode, extras, mode, timeout, sb.toString(), headers,requestTransformer,responseTransformer);
            Future future = NetConfig.executor.submit(task);
            task.future = future;
            requests.put(sb.toString(), future);
        }
    }

    public synchronized void post(String url, Object params,
                                  ResponseHandler handler) {
        enqueue(url, params, handler, -1, null, null, RequestTask.TIMEOUT, RequestTask.METHOD_POST, null, null,new IdentityTransformer());
    }

    public synchronized void postWithTag(String url, Object params, ResponseHandler handler, String tag) {
        enqueue(url, params, handler, -1, null, tag, RequestTask.TIMEOUT, RequestTask.METHOD_POST, null, null,new IdentityTransformer());
    }

    private static class SingletonHolder {
        static RequestManager INSTANCE = new RequestManager();
    }
}
