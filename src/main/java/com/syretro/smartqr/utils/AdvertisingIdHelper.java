/*
 * Reads the advertising identifier by binding to a system service and talking to it through raw
 * binder transactions instead of a client library. getAdvertisingId binds with a BinderConnection
 * and waits until onServiceConnected hands the binder over through a one-slot queue. It then wraps
 * that binder in AdvertisingIdBinder to send one transaction and read back a string. The binding
 * is released in a finally block after the call, and each failure ends in a null result.
 */
package com.syretro.smartqr.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdHelper {
    /**
     * Returns null on the main thread, when the com.android.vending package is missing, when
     * binding is refused, or when any step throws, so callers need a worker thread to get an id.
     */
    public static final String getAdvertisingId(Context ctx) {
        try {
            // Blocking on the binder must not happen on the main thread
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return null;
            }

            // Throws when the Play Store is not installed
            ctx.getPackageManager().getPackageInfo("com.android.vending", 0);

            BinderConnection connection = new BinderConnection();

            Intent serviceIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
            serviceIntent.setPackage("com.google.android.gms");
            if (ctx.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // takeBinder waits with no timeout until onServiceConnected fires, so this
                    // thread stays blocked until the service actually connects.
                    return (new AdvertisingIdBinder(connection.takeBinder())).requestId();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    ctx.unbindService(connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final class AdvertisingIdBinder implements IInterface {
        private IBinder binder;

        public AdvertisingIdBinder(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token, sends transaction code 1 and reads the reply; readException
         * rethrows a remote failure as an exception before any string is read, and both parcels
         * are recycled even when the transaction throws.
         */
        public String requestId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;

            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return id;
        }
    }

    private static final class BinderConnection implements ServiceConnection {
        /**
         * Capacity one: it carries the single binder from the connection callback thread to the
         * caller waiting in takeBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue;

        boolean taken = false;

        BinderConnection() {
            binderQueue = new LinkedBlockingQueue<IBinder>(1);
        }

        /**
         * Single use per connection: a second call throws IllegalStateException instead of waiting
         * on a queue that has already been emptied.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (taken) throw new IllegalStateException();
            taken = true;
            return binderQueue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put waits if a binder is already queued, because the queue holds at most one.
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
