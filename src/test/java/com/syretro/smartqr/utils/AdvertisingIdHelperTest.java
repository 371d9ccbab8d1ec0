/*
 * Binds a fake identifier binder to the Play services intent and calls getAdvertisingId on a
 * worker thread while the main looper is idled. The id comes through only once the store package
 * is installed, and a call on the main thread gives null.
 */
package com.syretro.smartqr.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Loopback;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays the identifier service: answers call 1 of its interface with the id. */
    private static class IdService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // The interface check fails the call if the helper writes another descriptor, and only
            // code 1 yields the id, so any other transaction code fails the assertion.
            data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            reply.writeNoException();
            reply.writeString(code == 1 ? "ad-id-1" : "wrong call");
            return true;
        }
    }

    /**
     * Runs the lookup on a single worker thread and idles the main looper until it finishes, since
     * Robolectric delivers bound-service connections through that looper.
     */
    private String idOffTheMainThread() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> id = executor.submit(() -> AdvertisingIdHelper.getAdvertisingId(app));
        Loopback.await(id::isDone);
        executor.shutdown();
        return id.get();
    }

    @Test
    public void theIdComesThroughTheServiceBinderOffTheMainThreadOnly() throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // The shadow hands this binder to a bindService call whose intent matches this one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "IdService"), new IdService());
        // The binding is in place but no com.android.vending package is installed yet, so null is
        // expected.
        assertNull(idOffTheMainThread());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        assertEquals("ad-id-1", idOffTheMainThread());
        // Called on the test's main thread, the helper returns null.
        assertNull(AdvertisingIdHelper.getAdvertisingId(app));
    }
}
