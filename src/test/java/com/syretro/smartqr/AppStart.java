package com.syretro.smartqr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.R;
import com.smart.adlibrary.activity.SmtActivity;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.service.SmtService;
import com.smart.adlibrary.util.AdUtils;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import adserver.AdServer;

/**
 * The app's start in its host, Robolectric, which creates App from the manifest: the host's part
 * is to run the service that the ad library asked for and to open the ad screen as the app's
 * screens would. Not a test: mvn -B -ntp test-compile exec:exec runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The stub server listens on CONFIG_URL's port before the run, so the library's own requests
     * reach it; the exit code is 0 only if the run passed.
     */
    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer(new File("stubs/adserver/config.json"), new URL(AdConstants.CONFIG_URL).getPort());
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The ad reports go out on the library's own threads: give them time to arrive.
        for (int i = 0; i < 50 && server.reports.get() == 0; i++) {
            Thread.sleep(100);
        }
        // The wait above ends after five seconds even if no report came, and the server stops
        // either way.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App.onCreate started the ad library, which asked to start SmtService: the host runs it.
        Intent service = shadowOf(app).getNextStartedService();
        ServiceController<SmtService> controller = Robolectric.buildService(SmtService.class, service).create().startCommand(0, 1);
        // Idles the main looper up to 500 times, 10 ms apart, about five seconds, until the
        // service stops itself; if it never does, the config below is whatever was stored by then.
        for (int i = 0; i < 500 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AdConfig config = AdUtils.loadSystemConfig();
        System.out.println("stored config: btnDelay=" + config.getCloseDelaySeconds() + " btnStyle=" + config.getCloseButtonStyle()
                + " closePOP=" + config.getClosePop() + " closeBanner=" + config.getCloseBanner()
                + " loadOrder=" + config.getLoadOrder() + " maxNumber=" + config.getDailyLimit()
                + " fMaxNumber=" + config.getFbDailyLimit() + " fbAdRandom=" + config.getFacebookPercent()
                + " adGapT=" + config.getAdGapSeconds() + " newUserAdDelayT=" + config.getNewUserAdDelaySeconds()
                + " unlockAdDelayT=" + config.getUnlockAdDelaySeconds());

        // The ad screen, with placement ids from the app's ad settings.
        Intent intent = new Intent(app, SmtActivity.class)
                .putExtra("BUNDLE_PARAMS", AdUtils.randomPick(AdUtils.parseStringArray(config.getFbNativeIds())))
                .putExtra("BUNDLE_PARAMS2", AdUtils.randomPick(AdUtils.parseStringArray(config.getFbInterstitialIds())))
                .putExtra("BUNDLE_PARAMS3", AdUtils.randomPick(AdUtils.parseStringArray(config.getAdMobInterstitialIds())));
        // setup takes the activity through create, start and resume, as opening a screen would.
        SmtActivity activity = Robolectric.buildActivity(SmtActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the looper clock on by btnDelay seconds, so tasks posted for up to that long have
        // run before the close button is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(config.getCloseDelaySeconds()));
        System.out.println("ad screen:");
        // Each of these ids must be a TextView in the ad screen's layout, or the cast throws.
        for (int id : new int[]{R.id.ad_title, R.id.social_context, R.id.ad_body, R.id.ad_label, R.id.ad_install}) {
            System.out.println("    " + activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        View close = activity.findViewById(R.id.ad_close);
        System.out.println("    close button shown: " + (close.getVisibility() == View.VISIBLE) + ", activated: " + close.isActivated());
    }
}
