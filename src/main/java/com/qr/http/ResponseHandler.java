/*
 * Delivers request results on the thread whose Looper it was created on, to a callback held
 * through a soft reference so the callback can be collected while a request runs. RequestTask
 * sends it Messages whose what is SUCCESS or ERROR and whose obj is a Response. Setting a null
 * callback, as RequestManager.cancelByHandler does, makes later results be dropped.
 */
package com.qr.http;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * 请求回调处理句柄(软引用的持有callback,避免内存泄漏)
 */
public final class ResponseHandler extends Handler {

    SoftReference<ResponseCallback> reference;

    public ResponseHandler(ResponseCallback callback) {
        super();
        bindCallback(callback);
    }

    private final void bindCallback(ResponseCallback callback) {
        if (reference != null) {
            reference.clear();
        }
        reference = new SoftReference<ResponseCallback>(callback);
    }

    public ResponseCallback getCallback() {
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    public void setCallback(ResponseCallback callback) {
        bindCallback(callback);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }
        // Once the callback is collected or set to null, the message is dropped without
        // onComplete.
        ResponseCallback callback = reference.get();
        if (callback == null) {
            return;
        }
        switch (msg.what) {
            case RequestTask.ERROR:// 失败
                callback.onError((Response) msg.obj);
                break;
            case RequestTask.SUCCESS:// 成功
                callback.onSuccess((Response) msg.obj);
                break;
            default:
                break;
        }
        // onComplete runs after either branch, and also for any other what value.
        callback.onComplete((Response) msg.obj);
    }

}
