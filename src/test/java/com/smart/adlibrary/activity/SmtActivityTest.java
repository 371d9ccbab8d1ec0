/*
 * Drives SmtActivity under Robolectric, with a Loopback server bound at REQUEST_ADS_URL where the
 * activity's view and click reports land in server.requests. setUp writes a config with loadOrder
 * 1, a 2-second close delay, button style 2, no Facebook interstitial chance, zero view counts and
 * a Facebook maximum of 20. Each test changes only what it needs. The static loadFails switches
 * make ad loads fail; tearDown resets them, since a static outlives the test that set it.
 */
package com.smart.adlibrary.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.R;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.util.AdUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.Loopback;

@RunWith(RobolectricTestRunner.class)
public class SmtActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Loopback server;

    @Before
    public void setUp() throws Exception {
        server = Loopback.at(AdConstants.REQUEST_ADS_URL);
        config("loadOrder", 1, "btnDelay", 2, "btnStyle", 2, "fbAdRandom", 0, "vCount", 0, "vFCount", 0, "fMaxNumber", 20);
    }

    @After
    public void tearDown() {
        server.stop();
        com.facebook.ads.NativeAd.loadFails = false;
        com.google.android.gms.ads.InterstitialAd.loadFails = false;
    }

    /**
     * Arguments alternate column name and Integer value, all written in one updateSystemConfig
     * call. config("btnStyle", 3) changes that one column; a value that is not an Integer throws
     * ClassCastException.
     */
    private static void config(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        AdUtils.updateSystemConfig(values);
    }

    /**
     * The extras carry the native id, the Facebook interstitial id, the AdMob interstitial id and
     * the action type. Idling the main looper runs whatever the activity posted before the test
     * looks at it.
     */
    private static ActivityController<SmtActivity> open(String nativeId, int actionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmtActivity.class)
                .putExtra("BUNDLE_PARAMS", nativeId).putExtra("BUNDLE_PARAMS2", "fb-pop")
                .putExtra("BUNDLE_PARAMS3", "gp-pop").putExtra("BUNDLE_PARAMS4", actionType);
        ActivityController<SmtActivity> controller = Robolectric.buildActivity(SmtActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits for a report with the given part; a report still on its way from a test before is passed over. */
    private void assertReported(String part) throws InterruptedException {
        // Each poll waits up to 5 seconds; a null from a timeout ends the loop and fails the test.
        for (String report = server.requests.poll(5, TimeUnit.SECONDS); report != null; report = server.requests.poll(5, TimeUnit.SECONDS)) {
            if (report.contains(part)) {
                return;
            }
        }
        fail("no report with " + part);
    }

    @Test
    public void aNativeAdIsBoundCountedAndReported() throws Exception {
        SmtActivity activity = open("native-1", 0).get();

        // A loaded native ad hides the progress view, shows the tag, fills the title and body with
        // text containing the placement id, and puts an AdChoicesView first in adCoins.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_tag_root).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.ad_title)).getText().toString().contains("native-1"));
        assertTrue(((TextView) activity.findViewById(R.id.ad_body)).getText().toString().contains("native-1"));
        TextView install = activity.findViewById(R.id.ad_install);
        assertEquals(View.VISIBLE, install.getVisibility());
        assertTrue(((LinearLayout) activity.findViewById(R.id.adCoins)).getChildAt(0) instanceof AdChoicesView);
        AdConfig config = AdUtils.loadSystemConfig();
        // One view raises both the total and the Facebook count, and the day key becomes today's
        // date as yyyy-MM-dd.
        assertEquals(1, config.getViewCount());
        assertEquals(1, config.getFbViewCount());
        assertEquals(AdUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"), config.getDayKey());
        // Here platform 1 goes with the Facebook ad and type 1 with the view; the click below
        // reports type 2.
        assertReported("&platform=1&type=1&");

        // Reports are keyed by the millisecond: a click in the same one would be dropped.
        Thread.sleep(2);
        install.performClick();
        assertReported("&platform=1&type=2&");
    }

    @Test
    public void closeButtonAfterTheDelayAndBackKeyPerStyle() {
        ActivityController<SmtActivity> controller = open("native-1", 0);
        SmtActivity activity = controller.get();
        View close = activity.findViewById(R.id.ad_close);
        // With style 2, the close view starts inactive and back is ignored until the 2-second
        // btnDelay passes; after that, back finishes the activity. Style 3 starts the close view
        // activated, and a click on it finishes. Style 1 ignores back even after the delay.
        assertFalse(close.isActivated());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        config("btnStyle", 3);
        activity = open("native-1", 0).get();
        assertTrue(activity.findViewById(R.id.ad_close).isActivated());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());

        config("btnStyle", 1);
        activity = open("native-1", 0).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFacebookChanceShowsAnInterstitialUntilDismissed() throws Exception {
        config("fbAdRandom", 100);
        SmtActivity activity = open("native-1", 0).get();
        // With fbAdRandom 100, a Facebook interstitial replaces the native ad; it is counted once
        // as a Facebook view and reported.
        assertNotNull(activity.facebookInterstitial);
        assertNull(activity.nativeAd);
        assertTrue(activity.isFinishing());
        assertEquals(1, AdUtils.loadSystemConfig().getFbViewCount());
        assertReported("&platform=1&type=1&");
    }

    @Test
    public void admobServesWhenTheOrderTheIdsOrTheDailyCountSaySo() throws Exception {
        // With loadOrder 2, the activity goes straight to AdMob: the total count rises, the
        // Facebook count does not, and the report has platform 2. Under loadOrder 1, AdMob also
        // serves for an empty native id, or when vFCount reaches fMaxNumber (20 of 20).
        config("loadOrder", 2);
        SmtActivity activity = open("native-1", 0).get();
        assertNull(activity.nativeAd);
        assertNotNull(activity.adMobInterstitial);
        assertTrue(activity.isFinishing());
        assertEquals(1, AdUtils.loadSystemConfig().getViewCount());
        assertEquals(0, AdUtils.loadSystemConfig().getFbViewCount());
        assertReported("&platform=2&");

        config("loadOrder", 1);
        assertNotNull(open("", 0).get().adMobInterstitial);
        config("vFCount", 20);
        assertNotNull(open("native-1", 0).get().adMobInterstitial);
    }

    @Test
    public void aFacebookErrorFallsBackToAdmobAndAnAdmobFailureOrNoAdmobIdFinishes() {
        // A failing native load falls back to the AdMob interstitial, which counts one view. When
        // AdMob fails too, the activity finishes and the count stays at 1.
        com.facebook.ads.NativeAd.loadFails = true;
        SmtActivity activity = open("native-1", 0).get();
        assertNotNull(activity.adMobInterstitial);
        assertTrue(activity.isFinishing());
        assertEquals(1, AdUtils.loadSystemConfig().getViewCount());

        com.google.android.gms.ads.InterstitialAd.loadFails = true;
        activity = open("native-1", 0).get();
        assertTrue(activity.isFinishing());
        assertEquals(1, AdUtils.loadSystemConfig().getViewCount());

        // Without BUNDLE_PARAMS3 there is no AdMob id to fall back to, so with Facebook still
        // failing the activity finishes.
        activity = Robolectric.buildActivity(SmtActivity.class, new Intent(app, SmtActivity.class)
                .putExtra("BUNDLE_PARAMS", "native-1").putExtra("BUNDLE_PARAMS2", "fb-pop")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingBroadcastsPrimaryForActionTypeZeroElseSecondary() {
        // Destroying sends the close broadcast; only the last two broadcasts are read, as earlier
        // ones may be in the list.
        open("native-1", 0).destroy();
        open("native-1", 7).destroy();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(AdConstants.ACTION_CLOSE_PRIMARY, broadcasts.get(broadcasts.size() - 2).getAction());
        assertEquals(AdConstants.ACTION_CLOSE_SECONDARY, broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
