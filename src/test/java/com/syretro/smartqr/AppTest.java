/*
 * Checks what App does on start in Robolectric: it sets itself as App.instance, opens its
 * database, hands itself to the ad library, stores its ad settings from resources and asks to
 * start SmtService.
 */
package com.syretro.smartqr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.smart.adlibrary.AdManager;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.service.SmtService;
import com.smart.adlibrary.util.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsItsDatabaseAndTheAdLibraryWithItsAdSettings() {
        // Robolectric creates the application class from the manifest, so this cast holds only
        // while the manifest names App.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertTrue(App.getDbHelper().getWritableDatabase().isOpen());
        assertSame(app, AdManager.context);
        AdConfig config = AdUtils.loadSystemConfig();
        assertEquals(app.getString(R.string.ad_app_id), config.getAppId());
        // The resource array is stored as its JSON array string, so comparing through
        // toJsonArrayString matches the stored form.
        assertEquals(AdUtils.toJsonArrayString(app.getResources().getStringArray(R.array.fb_native_ids)), config.getFbNativeIds());
        // Robolectric records started services instead of running them; the next one must be
        // SmtService.
        assertEquals(SmtService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
