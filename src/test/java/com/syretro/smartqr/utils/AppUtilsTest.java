/*
 * Exercises AppUtils helpers against Robolectric's system shadows: history export, Wi-Fi code and
 * URL checks, vibration, toasts, component disabling, launcher shortcuts, device ids, manifest
 * metadata, view capture, URI paths, time formatting and signed parameter strings. Each test reads
 * results back through the shadow or the file it produced.
 */
package com.syretro.smartqr.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;

import com.smart.adlibrary.activity.SmtActivity;
import com.syretro.smartqr.R;
import com.syretro.smartqr.model.Credential;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Signing;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHistoryIsExportedAsTokenTabTimeLines() throws Exception {
        DatabaseUtils.saveScanHistory("first");
        // The sleep gives the two scans different times so their newest-first order is fixed.
        Thread.sleep(5);
        DatabaseUtils.saveScanHistory("WIFI:S:home;;");
        List<Credential> rows = new ArrayList<Credential>(DatabaseUtils.queryScanHistory(-1, -1));

        // exportToFile returns the path it wrote: in the external storage root, named by fourteen
        // digits and .xls.
        File file = new File(AppUtils.exportToFile(rows));
        assertEquals(Environment.getExternalStorageDirectory(), file.getParentFile());
        assertTrue(file.getName().matches("\\d{14}\\.xls"));
        // One line per row: the token and its formatted time split by a tab and ended by a bare
        // carriage return, in query order, so the later Wi-Fi scan comes first.
        assertEquals("WIFI:S:home;;\t" + AppUtils.formatTime(rows.get(0).getTime()) + "\rfirst\t"
                + AppUtils.formatTime(rows.get(1).getTime()) + "\r", FileUtils.readString(file));
        // An empty list and null both give no file path.
        assertNull(AppUtils.exportToFile(new ArrayList<Credential>()));
        assertNull(AppUtils.exportToFile(null));
    }

    @Test
    public void wifiCodesAndLinksAreTold() {
        assertTrue(AppUtils.isWifiCode("WIFI:T:WPA;S:home;P:secret;;"));
        // Without an S: field the text is not a Wi-Fi code, even with the WIFI: prefix; without
        // the prefix it is not one either.
        assertFalse(AppUtils.isWifiCode("WIFI:T:WPA;P:secret;;"));
        assertFalse(AppUtils.isWifiCode("S:home;"));
        assertFalse(AppUtils.isWifiCode(null));
        assertTrue(AppUtils.isUrl("http://a.b"));
        assertTrue(AppUtils.isUrl("https://a.b"));
        // A bare domain counts as a link, but an ftp scheme does not.
        assertTrue(AppUtils.isUrl("example.com"));
        assertFalse(AppUtils.isUrl("ftp://a.b"));
        assertFalse(AppUtils.isUrl(""));
    }

    @Test
    public void deviceHelpersReachTheSystem() {
        AppUtils.vibrate(app);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms, then vibrates 300 ms; repeat -1 means it plays once.
        assertArrayEquals(new long[]{0, 300}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());

        AppUtils.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // showToast takes either text or a string resource id.
        AppUtils.showToast(R.string.app_name);
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

        SmtActivity activity = Robolectric.buildActivity(SmtActivity.class).create().get();
        // Disabling is checked on the component of the activity passed in.
        AppUtils.disableComponent(activity);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SmtActivity.class)));

        AppUtils.createShortcut(app, "Smart QR");
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Smart QR", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // The icon is given as the launcher mipmap's resource name, and the shortcut opens the app
        // through the loading action.
        assertEquals(app.getResources().getResourceName(R.mipmap.ic_launcher), icon.resourceName);
        assertEquals("com.syretro.smartqr.loading",
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());

        // The id is written under the ANDROID_ID key name; getAndroidId reads it back, and a null
        // context gives null.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", AppUtils.getAndroidId(app));
        assertNull(AppUtils.getAndroidId(null));

        Bundle metaData = new Bundle();
        metaData.putInt("channel", 7);
        // The metadata is placed on the app's installed package info, where getMetaDataString
        // finds it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // An int value comes back as its text; a missing key gives the default.
        assertEquals("7", AppUtils.getMetaDataString("channel", "none"));
        assertEquals("none", AppUtils.getMetaDataString("missing", "none"));
    }

    @Test
    public void aViewIsCapturedAndSaved() {
        View view = new View(app);
        // The view has no parent, so layout sets its size directly: 20 by 10.
        view.layout(0, 0, 20, 10);
        Bitmap bitmap = AppUtils.captureView(view);
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        assertNull(AppUtils.captureView(null));

        // The test makes no shots directory before the save.
        File file = new File(app.getExternalFilesDir(null), "shots/view.png");
        AppUtils.saveBitmap(bitmap, file);
        assertTrue(file.length() > 0);
    }

    @Test
    public void pathsTimesAndParamsAreMade() throws Exception {
        // A file URI gives its path; a content URI with no provider and an http URI give null.
        assertEquals("/sdcard/a.png", AppUtils.getFilePathFromUri(app, Uri.parse("file:///sdcard/a.png")));
        assertNull(AppUtils.getFilePathFromUri(app, Uri.parse("content://nobody/1")));
        assertNull(AppUtils.getFilePathFromUri(app, Uri.parse("http://a.b/c")));

        assertEquals("2000", AppUtils.formatTime(949320000000L, "yyyy"));
        // Without a pattern, the time has date, hours, minutes and seconds; the seconds are 00
        // because the instant falls on a whole minute.
        assertTrue(AppUtils.formatTime(949320000000L).matches("2000-01-31 \\d\\d:\\d\\d:00"));

        // buildParamString adds os=1 when the object lacks it and signs the result; an os already
        // in the object is kept, as the next line shows with 2.
        Map<String, String> params = Signing.assertSigned(AppUtils.buildParamString(new JSONObject().put("code", "x")));
        assertEquals("x", params.get("code"));
        assertEquals("1", params.get("os"));
        assertEquals("2", Signing.assertSigned(AppUtils.buildParamString(new JSONObject().put("os", 2))).get("os"));
    }
}
