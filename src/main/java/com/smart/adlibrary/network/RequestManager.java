/*
 * Runs HTTP requests as RequestTasks on NetConfig.executor and keeps each Future in pending under
 * a key. The key is made from the callback's class name, the url, the type and the request id. A
 * request whose key is already pending is dropped, which stops duplicate submissions. A task frees
 * its own key through finishTask when it ends, and the cancel methods remove keys and interrupt
 * the tasks. enqueue and finishTask share lock, so their changes to a key never interleave.
 */
package com.smart.adlibrary.network;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class RequestManager {
    /**
     * A concurrent map, because pool threads call finishTask while callers enqueue and cancel;
     * iterating it while entries are removed does not throw.
     */
    private static Map<String, Future> pending = new ConcurrentHashMap<>();

    /**
     * An instance lock, but SingletonHolder allows only one instance, so it acts process-wide.
     */
    Object lock = new Object();

    /**
     * Class initialization creates the instance on the first getInstance call, once and
     * thread-safely.
     */
    private static class SingletonHolder {
        static RequestManager instance = new RequestManager();
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return SingletonHolder.instance;
    }

    private final void removeFinished() {
        try {
            // Drops entries whose task has ended, so the size check in enqueue counts only live
            // tasks.
            for (Map.Entry<String, Future> entry : pending.entrySet()) {
                Future future = entry.getValue();
                if (future.isDone() || future.isCancelled()) {
                    pending.remove(entry.getKey());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * cancel tasks associate to a handler
     */
    public final void cancelByHandler(ResponseHandler handler) {
        if (handler == null || handler.getTarget() == null)
            return;
        try {
            // Matches by prefix because enqueue starts each key with this simple class name.
            String targetName = handler.getTarget().getClass().getSimpleName();
            for (Map.Entry<String, Future> entry : pending.entrySet()) {
                if (entry.getKey().startsWith(targetName)) {
                    // A task that ends meanwhile removes its own key, so remove may give null.
                    Future future = pending.remove(entry.getKey());
                    if (future != null)
                        future.cancel(true);
                }
            }
            // Clears the callback, so results already posted to the handler find no target and are
            // not delivered.
            handler.setTarget(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * cancel a task by specified key
     */
    public final void cancelByKey(String key) {
        if (key == null)
            return;
        try {
            // A finished task removes its own key, so remove may give null.
            Future future = pending.remove(key);
            if (future != null)
                future.cancel(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by a task as its run ends: frees its key, unless the key holds a newer request now.
     */
    final void finishTask(String key, RequestTask task) {
        synchronized (lock) {
            pending.remove(key, task.future);
        }
    }

    public synchronized void enqueue(final String url, final Object param, final ResponseHandler handler) {
        // Defaults: no request id, no type, a 30-second timeout, POST, no headers, no request
        // transform and an identity response transform.
        enqueue(url, param, handler, -1, null, null, 30000, "POST", null, null, new IdentityTransform());
    }

    public synchronized void enqueue(final String url, final Object param, final ResponseHandler handler, final int requestId) {
        enqueue(url, param, handler, requestId, null, null, 30000, "POST", null, null, new IdentityTransform());
    }

    /**
     * Example key: callback class MainCallback, url "/cfg", type "ad" and id 7 give
     * "MainCallback/cfgad7". With id -1 the id is left out, and with no callback the key starts
     * with the url.
     */
    public synchronized void enqueue(final String url, final Object param, ResponseHandler handler, int requestId,
                                     Map<String, Object> data, String type, int timeout, String method,
                                     ArrayMap<String, Object> headers, RequestTransform requestTransform, ResponseTransform responseTransform) {
        synchronized (lock) {
            removeFinished();
            // When maxQueueSize live tasks are pending, the request is dropped silently and the
            // handler is never called.
            if (pending.size() >= NetConfig.maxQueueSize)
                return;

            StringBuilder builder = new StringBuilder();
            if (handler != null && handler.getTarget() != null)
                builder.append(handler.getTarget().getClass().getSimpleName());
            builder.append(url);
            if (!TextUtils.isEmpty(type))
                builder.append(type);
            if (requestId != -1)
                builder.append(requestId);
            String key = builder.toString();
            if (pending.containsKey(key))
                return;
            RequestTask task = new RequestTask(url, param, handler, requestId,
                    data, method, timeout,
                    key,
                    headers, requestTransform, responseTransform);
            // The future is stored on the task and in pending before lock is released. finishTask
            // also takes lock, so a task that ends at once still sees its future and removes the
            // right entry.
            Future future = NetConfig.executor.submit(task);
            task.future = future;
            pending.put(key, future);
        }
    }
}
