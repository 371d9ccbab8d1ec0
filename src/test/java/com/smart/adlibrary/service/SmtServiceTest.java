/*
 * Starts the ad service against a local server on the config URL's port and waits for the service
 * to stop itself. It then checks the request the service sent and the config it stored, which is
 * read back through AdUtils.loadSystemConfig.
 */
package com.smart.adlibrary.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.util.AdUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Loopback;

@RunWith(RobolectricTestRunner.class)
public class SmtServiceTest {
    private Loopback server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void asksForTheConfigAndStoresTheAnswer() throws Exception {
        server = Loopback.at(AdConstants.CONFIG_URL);
        // Each answer key feeds one getter below: btnDelay is the close delay, btnStyle the button
        // style, maxNum the daily limit and fbAdRandom the Facebook percent.
        server.answer = "{\"retCode\":0,\"data\":{\"btnDelay\":4,\"btnStyle\":3,\"loadOrder\":2,\"maxNum\":12,"
                + "\"fMaxNum\":6,\"fbAdRandom\":50,\"adGapT\":10}}";
        final SmtService service = Robolectric.buildService(SmtService.class).create().startCommand(0, 1).get();
        // The service stopping itself shows that the config request and its handling are done;
        // await idles the main looper meanwhile.
        Loopback.await(() -> shadowOf(service).isStoppedBySelf());

        String request = server.requests.take();
        // Recorded requests read "path body", so the form body must start with these fields.
        assertTrue(request, request.startsWith("/config appId=placeholder-ad-app-id&pgName=com.syretro.smartqr&"));
        assertTrue(request, request.contains("&sign="));
        AdConfig config = AdUtils.loadSystemConfig();
        assertEquals(4, config.getCloseDelaySeconds());
        assertEquals(3, config.getCloseButtonStyle());
        assertEquals(2, config.getLoadOrder());
        assertEquals(12, config.getDailyLimit());
        assertEquals(6, config.getFbDailyLimit());
        assertEquals(50, config.getFacebookPercent());
        assertEquals(10, config.getAdGapSeconds());
        // The answer carries no key for this value, so 7200 does not come from it.
        assertEquals(7200, config.getNewUserAdDelaySeconds());
    }
}
