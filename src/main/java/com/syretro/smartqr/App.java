/*
 * Sets up shared state when the process starts. It publishes itself in the static instance,
 * creates the app's database helper, then passes the ad library its app id and each network's ad
 * id lists from resources through AdManager.init.
 */
package com.syretro.smartqr;

import android.app.Application;
import android.content.res.Resources;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.adlibrary.AdManager;
import com.syretro.smartqr.db.AppDBHelper;

public class App extends Application {
    public static App instance;
    /**
     * Null until onCreate has run, so getDbHelper returns null before then.
     */
    private static AppDBHelper dbHelper;

    public static SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbHelper = new AppDBHelper(this);
        // The ad ids are the app's settings, kept in res/values/strings.xml.
        Resources res = getResources();
        AdManager.init(this,
                getString(R.string.ad_app_id),
                getString(R.string.admob_app_id),
                res.getStringArray(R.array.fb_interstitial_ids),
                res.getStringArray(R.array.fb_outer_interstitial_ids),
                res.getStringArray(R.array.fb_banner_ids),
                res.getStringArray(R.array.fb_native_ids),
                res.getStringArray(R.array.fb_outer_native_ids),
                res.getStringArray(R.array.admob_interstitial_ids),
                res.getStringArray(R.array.admob_banner_ids));
    }
}
