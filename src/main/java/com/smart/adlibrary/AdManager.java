/*
 * Sets up the ad library from the Application. It turns off network logging, keeps the application
 * context, initializes AdMob in the main process and writes the app and placement ids into the
 * library config through AdUtils. It then tracks which activities are open and starts SmtService.
 * closeAds and openAds change only the closeAd flag through the same config update. getDatabase
 * builds one shared SmartAdDBHelper on first use and reuses it.
 */
package com.smart.adlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.smart.adlibrary.network.NetConfig;
import com.smart.adlibrary.listener.ActivityTracker;
import com.smart.adlibrary.util.AdUtils;
import com.smart.adlibrary.db.SmartAdDBHelper;
import com.smart.adlibrary.service.SmtService;

public class AdManager {
    /**
     * Guards the lazy creation of dbHelper in getDatabase.
     */
    static final Object dbLock = new Object();
    private static SmartAdDBHelper dbHelper;

    /**
     * init sets this first, even when it then returns early. It is read by getDatabase and by
     * RequestTask's connectivity check.
     */
    public static Context context;

    public final static void init(Application application,
                                  String appId,
                                  String gpAppId,
                                  String[] facebookInterstitialPlacementIds,
                                  String[] facebookOuterInterstitialPlacementIds,
                                  String[] facebookBannerPlacementIds,
                                  String[] facebookNativePlacementIds,
                                  String[] facebookOuterNativePlacementIds,
                                  String[] adMobInterstitialIds,
                                  String[] adMobBannerIds) {
        try {
            // Silences Logger and RequestTask's logging for the whole process, because both check
            // this flag.
            NetConfig.enabled = false;
            context = application;
            // Without an application or an app id, nothing is stored, no activity tracking is
            // registered and the service is not started.
            if (application == null || TextUtils.isEmpty(appId))
                return;

            // AdMob is only initialized in the main process
            if (!TextUtils.isEmpty(gpAppId)) {
                // The main process is named after the package, so this test is true only there.
                if (application.getPackageName().equals(AdUtils.getCurrentProcessName(application))) {
                    AdUtils.initMainProcess();
                    MobileAds.initialize(application, gpAppId);
                }
            }

            final ContentValues cv = new ContentValues();
            cv.put("appId", appId);
            cv.put("gpAppId", gpAppId);
            cv.put("appPkgName", application.getPackageName());

            // Each id array is stored as one JSON array string under its own key.
            cv.put("fbInPops", AdUtils.toJsonArrayString(facebookInterstitialPlacementIds));
            cv.put("fbOutPops", AdUtils.toJsonArrayString(facebookOuterInterstitialPlacementIds));
            cv.put("fbBanners", AdUtils.toJsonArrayString(facebookBannerPlacementIds));
            cv.put("fbInNatives", AdUtils.toJsonArrayString(facebookNativePlacementIds));
            cv.put("fbOutNatives", AdUtils.toJsonArrayString(facebookOuterNativePlacementIds));
            cv.put("gpPops", AdUtils.toJsonArrayString(adMobInterstitialIds));
            cv.put("gpBanners", AdUtils.toJsonArrayString(adMobBannerIds));

            AdUtils.updateSystemConfig(cv);

            // Keeps AdUtils' record of opened activities in step with the lifecycle: added on
            // create, removed on destroy. Activities created before init are not recorded.
            application.registerActivityLifecycleCallbacks(new ActivityTracker() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    super.onActivityCreated(activity, savedInstanceState);
                    AdUtils.saveOpenedActivity(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    super.onActivityDestroyed(activity);
                    AdUtils.removeOpenedActivity(activity);
                }
            });

            application.startService(new Intent(application, SmtService.class));

        } catch (Exception ex) {
            // Any step that throws is only printed, so init never fails for its caller, but the
            // later steps are left undone.
            ex.printStackTrace();
        }
    }

    /**
     * close ad
     */
    public final static void closeAds() {
        // Sets closeAd to 1; openAds writes 0 to the same key.
        ContentValues cv = new ContentValues();
        cv.put("closeAd", 1);
        AdUtils.updateSystemConfig(cv);
    }

    public final static void openAds() {
        ContentValues cv = new ContentValues();
        cv.put("closeAd", 0);
        AdUtils.updateSystemConfig(cv);
    }

    /**
     * Returns null until init has set the context. The first caller creates the helper under
     * dbLock, so two threads cannot each build one, and every later call gets the same helper's
     * writable database.
     */
    public static final SQLiteDatabase getDatabase() {
        if (context == null)
            return null;
        synchronized (dbLock) {
            if (dbHelper == null) {
                dbHelper = new SmartAdDBHelper(context);
            }
            return dbHelper.getWritableDatabase();
        }
    }
}
