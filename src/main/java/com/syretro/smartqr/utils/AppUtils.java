/*
 * Static helpers used across the app for bitmaps, manifest meta-data, time formatting, URI
 * resolution, credential export, signed request strings, toasts, vibration, QR text checks,
 * shortcuts and device identifiers. buildParamString adds device fields to a JSONObject and hands
 * it to signParams, which appends a timestamp and a two-stage MD5 signature. It then joins the
 * signed object into key=value pairs. Both showToast overloads share one static Toast, so a new
 * message replaces the visible one instead of queueing behind it. Most helpers catch exceptions,
 * log them and return null, an empty string or nothing.
 */
package com.syretro.smartqr.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.syretro.smartqr.App;
import com.syretro.smartqr.R;
import com.syretro.smartqr.model.Credential;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Created lazily from App.instance by the first showToast call and reused by both overloads
     * after that.
     */
    static Toast toast;

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap; a view not yet laid out has
     * width or height 0, for which createBitmap throws IllegalArgumentException.
     */
    public static final Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * Returns the package's manifest meta-data bundle, or null when the package is not found or
     * declares no meta-data.
     */
    public static final Bundle getMetaData(PackageManager packageManager, String packageName) {
        Bundle bundle = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
        } catch (Exception e) {
        }
        return bundle;
    }

    /**
     * Only the first format argument is used; with none, a null array or an empty first entry it
     * falls back to yyyy-MM-dd HH:mm:ss, formatted in the default locale and time zone, so 0
     * millis in a UTC zone gives 1970-01-01 00:00:00.
     */
    public static final String formatTime(long millis, String... format) {
        if (format == null || format.length <= 0 || TextUtils.isEmpty(format[0])) {
            format = new String[]{"yyyy-MM-dd HH:mm:ss"};
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format[0]);
        return sdf.format(new Date(millis));
    }

    /**
     * For content URIs it queries the MediaStore DATA column and reads the first row, and for file
     * URIs it returns the path directly; any other scheme, an empty cursor, a null cursor or a
     * query failure gives null.
     */
    public static final String getFilePathFromUri(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                            projection, null, null, null);
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Looks the key up in App.instance's own manifest meta-data and converts the value with
     * toString, so integer or boolean entries come back as text; the fallback is returned when the
     * key is absent or the lookup throws.
     */
    public static final String getMetaDataString(String key, String fallback) {
        String value = fallback;
        try {
            Bundle bundle = getMetaData(App.instance.getPackageManager(),
                    App.instance.getPackageName());
            if (null != bundle && bundle.containsKey(key)) {
                value = bundle.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Writes one line per credential, the token, a tab, then the formatted time, ending each line
     * with a carriage return, into a file named from the current time as yyyyMMddHHmmss.xls in
     * external storage; returns its absolute path, or null for a null or empty list or a write
     * failure.
     */
    public static final String exportToFile(List<Credential> list) {
        if (null != list) {
            try {
                if (!list.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (Credential token : list) {
                        sb.append(token.getToken()).append("\t");
                        sb.append(formatTime(token.getTime())).append("\r");
                    }
                    FileOutputStream fos = null;
                    try {
                        File file = new File(Environment.getExternalStorageDirectory(),
                                formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss")
                                + ".xls");
                        fos = new FileOutputStream(file);
                        // getBytes uses the platform default charset.
                        fos.write(sb.toString().getBytes());
                        fos.flush();
                        return file.getAbsolutePath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached only when creating or writing the file threw.
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Mutates the passed object: country, osVer and brand are always overwritten, os is set to 1
     * only when absent, and signParams then adds t and sign; pairs follow JSONObject's key
     * iteration order rather than sorted order, and a failure yields an empty string.
     */
    public static final String buildParamString(JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        StringBuilder result = new StringBuilder();
        try {
            params.put("country", Locale.getDefault().getCountry());
            if (!params.has("os")) {
                params.put("os", 1);
            }
            params.put("osVer", android.os.Build.VERSION.RELEASE);
            params.put("brand", Build.BRAND);
            // signParams returns the same object with t and sign added, or null on failure, in
            // which case the result stays empty.
            JSONObject signParams = AppUtils.signParams(params);
            if (null != signParams && signParams.length() > 0) {
                Iterator<String> it = signParams.keys();
                List<String> keys = new ArrayList<>();
                while (it.hasNext()) {
                    keys.add(it.next());
                }
                // Empty values are skipped, and "&" goes only between parameters written.
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    String param = signParams.getString(key);
                    if (!TextUtils.isEmpty(param)) {
                        if (result.length() > 0) {
                            result.append("&");
                        }
                        result.append(key).append("=").append(param);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public static final void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(App.instance, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Disables the calling activity's own component in the package manager with DONT_KILL_APP so
     * the process keeps running; an already disabled component returns early.
     */
    public static final void disableComponent(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            ComponentName componentName = activity.getComponentName();
            int status = pm.getComponentEnabledSetting(componentName);
            if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return;
            }
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any running vibration first, then plays the pattern once: wait 0 ms, vibrate 300 ms,
     * and repeat index -1 means no repeat.
     */
    public static final void vibrate(final Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();
            long[] pattern = {0, 300};
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://")
                || url.startsWith("https")
                || url.endsWith(".com");
    }

    /**
     * Parses a WIFI: payload split on semicolons into T:, S: and P: fields, and only a non-empty
     * S: value decides the result: "WIFI:T:WPA;S:home;P:pw;;" is true, "WIFI:T:WPA;P:pw;;" is
     * false.
     */
    public static final boolean isWifiCode(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("WIFI:")) {
            return false;
        }
        String data = url.substring("WIFI:".length());
        String[] splitter = data.split(";");
        if (null == splitter) {
            return false;
        }
        String ssid = null, type = null, pwd = null;
        for (String s : splitter) {
            if (s.startsWith("T:")) {
                type = s.substring("T:".length());
            } else if (s.startsWith("S:")) {
                ssid = s.substring("S:".length());
            } else if (s.startsWith("P:")) {
                pwd = s.substring("P:".length());
            }
        }
        return !TextUtils.isEmpty(ssid);
    }

    /**
     * Broadcasts the launcher install-shortcut action carrying the app name and launcher icon; the
     * shortcut fires an intent with action com.syretro.smartqr.loading, and failures are only
     * logged.
     */
    public static final void createShortcut(Context context, String appName) {
        try {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutIntent.putExtra("duplicate", false);//是否允许重复创建
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            Intent intent = new Intent("com.syretro.smartqr.loading");
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            context.sendBroadcast(shortcutIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the parent directories, then writes a PNG; the quality value 100 has no effect
     * because PNG is lossless, and errors are logged without being reported to the caller.
     */
    public static final void saveBitmap(Bitmap bitmap, File file) {
        try {
            FileUtils.mkdirs(file.getParentFile());
            // The stream is closed even if compress or flush throws.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(App.instance, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * First stage: keys are sorted and non-empty values joined as key=value with "&", e.g. {os:1,
     * brand:X} gives "brand=X&os=1", which is hashed with DatabaseUtils.md5; returns the same
     * object with t and sign added, or null on failure.
     */
    private static final JSONObject signParams(JSONObject params) {
        try {
            if (params == null) {
                params = new JSONObject();
            }
            Iterator<String> it = params.keys();
            List<String> keys = new ArrayList<>();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            StringBuilder md5 = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String param = params.getString(key);
                if (!TextUtils.isEmpty(param)) {
                    if (i > 0) {
                        md5.append("&");
                    }
                    md5.append(key).append("=").append(param);
                }
            }
            String sign = DatabaseUtils.md5(md5.toString());
            // Second stage reuses the builder: the first hash plus "&t=" and the current millis
            // are hashed again, so the sign changes with every call time.
            md5.setLength(0);
            long t = System.currentTimeMillis();
            String timeKey = "t";
            md5.append(sign).append("&").append(timeKey + "=" + t);
            // t is added after the first hash, so it only enters the signature through the second
            // stage, not the sorted key string.
            params.put(timeKey, t);
            sign = DatabaseUtils.md5(md5.toString());
            params.put("sign", sign);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the ANDROID_ID value read through the content resolver, or null for a null context
     * or a lookup failure.
     */
    public static final String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
