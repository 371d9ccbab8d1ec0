/*
 * Checks AdManager and AdUtils through the library's database under Robolectric. It covers what
 * init does: storing the ids and package name, clearing tracked activities and starting
 * SmtService. It also covers init with an empty app id, which keeps only the context, the
 * ads-closed flag, per-instance activity tracking, and a device id kept in a file on external
 * storage.
 */
package com.smart.adlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;

import com.smart.adlibrary.activity.SmtActivity;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.service.SmtService;
import com.smart.adlibrary.util.AdUtils;
import com.smart.adlibrary.util.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String[] ids(String id) {
        return new String[]{id};
    }

    @Test
    public void initStoresTheSettingsClearsStaleActivitiesAndStartsTheService() {
        ContentValues stale = new ContentValues();
        stale.put("id", "stale");
        stale.put("className", "Earlier");
        // Written straight into OPEN_ACT_TABLE, so init's clearing shows as
        // isActivityOpened("Earlier") turning false.
        AdManager.getDatabase().insert("OPEN_ACT_TABLE", null, stale);
        // Clearing first means the next started service seen below is the one init started.
        shadowOf(app).clearStartedServices();

        AdManager.init(app, "app-2", "gp-2", ids("fi"), ids("fo"), ids("fb"), new String[]{"n1", "n2"},
                ids("no"), ids("gi"), ids("gb"));

        AdConfig config = AdUtils.loadSystemConfig();
        assertEquals("app-2", config.getAppId());
        // The package name comes from the context given to init, not from any argument.
        assertEquals("com.syretro.smartqr", config.getAppPackageName());
        // Id arrays are stored as JSON array text, ["gi"] for one id, and parseStringArray turns
        // that text back into an array.
        assertArrayEquals(new String[]{"n1", "n2"}, AdUtils.parseStringArray(config.getFbNativeIds()));
        assertEquals("[\"gi\"]", config.getAdMobInterstitialIds());
        assertFalse(AdUtils.isActivityOpened("Earlier"));
        assertEquals(SmtService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void anEmptyAppIdKeepsOnlyTheContext() {
        shadowOf(app).clearStartedServices();
        AdManager.init(app, "", "gp-3", ids("fi"), ids("fo"), ids("fb"), ids("n"), ids("no"), ids("gi"), ids("gb"));
        assertSame(app, AdManager.context);
        // The stored app id stays as it was before this call, not the empty one passed in.
        assertEquals("placeholder-ad-app-id", AdUtils.loadSystemConfig().getAppId());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void closeAndOpenAdsSwitchTheFlag() {
        AdManager.closeAds();
        assertEquals(1, AdUtils.loadSystemConfig().getAdsClosed());
        AdManager.openAds();
        assertEquals(0, AdUtils.loadSystemConfig().getAdsClosed());
    }

    @Test
    public void openActivitiesAreTrackedUntilDestroyedOrCleared() {
        String name = SmtActivity.class.getName();
        AdUtils.clearOpenedActivities();
        ActivityController<SmtActivity> first = Robolectric.buildActivity(SmtActivity.class).create();
        ActivityController<SmtActivity> second = Robolectric.buildActivity(SmtActivity.class).create();
        assertTrue(AdUtils.isActivityOpened(name));
        first.destroy();
        // Tracking counts instances: with two SmtActivity instances created, destroying one leaves
        // the class open, and only the second destroy clears it.
        assertTrue(AdUtils.isActivityOpened(name));
        second.destroy();
        assertFalse(AdUtils.isActivityOpened(name));

        // saveOpenedActivity records even a destroyed instance; clearOpenedActivities removes
        // every row, and a null name never counts as open.
        AdUtils.saveOpenedActivity(first.get());
        assertTrue(AdUtils.isActivityOpened(name));
        AdUtils.clearOpenedActivities();
        assertFalse(AdUtils.isActivityOpened(name));
        assertFalse(AdUtils.isActivityOpened(null));
    }

    @Test
    public void theDeviceIdIsMadeOnceAndKeptOnExternalStorage() {
        File idFile = new File(Environment.getExternalStorageDirectory(), ".qr/.imei");
        // Deleting the file makes getDeviceId create a new 32-character id and write it there.
        // Rewriting the file to "kept" shows that the file's content wins over the id made before.
        idFile.delete();
        String id = AdUtils.getDeviceId();
        assertEquals(32, id.length());
        assertEquals(id, AdUtils.getDeviceId());
        assertEquals(id, FileUtils.readText(idFile));
        FileUtils.writeText(idFile, "kept");
        assertEquals("kept", AdUtils.getDeviceId());
    }
}
