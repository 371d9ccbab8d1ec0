/*
 * Delivers RequestTask results, on the thread that created the handler, to a ResultCallback held
 * through a SoftReference. what 0 goes to onSuccess and -1 goes to onError, and onComplete follows
 * either one. Once the callback is cleared or garbage-collected, messages are dropped.
 */
package com.smart.adlibrary.network;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public final class ResponseHandler extends Handler {

    SoftReference<ResultCallback> target;

    public ResponseHandler(ResultCallback target) {
        bindTarget(target);
    }

    private final void bindTarget(ResultCallback target) {
        if (this.target != null)
            this.target.clear();
        this.target = new SoftReference<>(target);
    }

    public ResultCallback getTarget() {
        if (target == null)
            return null;
        return target.get();
    }

    public void setTarget(ResultCallback target) {
        bindTarget(target);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null)
            return;

        ResultCallback callback = target.get();
        if (callback == null)
            return;

        switch (msg.what) {
            case -1:
                callback.onError((Response) msg.obj);
                break;
            case 0:
                callback.onSuccess((Response) msg.obj);
                break;
        }

        callback.onComplete((Response) msg.obj);
    }
}
