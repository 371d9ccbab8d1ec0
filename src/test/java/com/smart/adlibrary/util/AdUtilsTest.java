/*
 * Feeds config answers straight to AdUtils.parseConfigResponse and reads the stored config back.
 * It also checks that ad requests go out signed and stop once appId is null, and checks small
 * helpers. Answers are built as Response objects, so only the ad request test uses the network,
 * listening on the ad URL's port.
 */
package com.smart.adlibrary.util;

import static org.junit.Assert.*;

import android.content.ContentValues;

import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.network.Response;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Loopback;
import support.Signing;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * Wraps the JSON as the body of a response from the given URL.
     */
    private static void answer(String url, String json) {
        AdUtils.parseConfigResponse(new Response(url, json.getBytes(), 0, null));
    }

    @Test
    public void outOfRangeConfigValuesFallBackToDefaults() {
        // Every value here is out of range: negative delays and limits, style 4, closePOP 2 and
        // loadOrder 3; adGapT and unlockAdDelayT are absent.
        answer(AdConstants.CONFIG_URL, "{\"retCode\":0,\"data\":{\"btnDelay\":-5,\"btnStyle\":4,\"closePOP\":2,"
                + "\"closeBanner\":-1,\"loadOrder\":3,\"maxNum\":-1,\"fMaxNum\":-2}}");
        AdConfig config = AdUtils.loadSystemConfig();
        assertEquals(0, config.getCloseDelaySeconds());
        assertEquals(1, config.getCloseButtonStyle());
        assertEquals(0, config.getClosePop());
        assertEquals(0, config.getCloseBanner());
        assertEquals(1, config.getLoadOrder());
        // maxNum -1 is not kept and the stored limit is 40; fMaxNum -2 likewise becomes 20.
        assertEquals(40, config.getDailyLimit());
        assertEquals(20, config.getFbDailyLimit());
        assertEquals(300, config.getAdGapSeconds());
        assertEquals(30, config.getUnlockAdDelaySeconds());
    }

    @Test
    public void onlyAConfigAnswerWithRetCodeZeroIsStored() {
        answer(AdConstants.CONFIG_URL, "{\"retCode\":0,\"data\":{\"btnStyle\":2,\"btnDelay\":1}}");
        // A non-zero retCode, a missing retCode, an answer to another URL and text that is not
        // JSON must each leave the first answer's btnStyle 2 and btnDelay 1 in place.
        answer(AdConstants.CONFIG_URL, "{\"retCode\":1,\"data\":{\"btnStyle\":3}}");
        answer(AdConstants.CONFIG_URL, "{\"data\":{\"btnStyle\":3}}");
        answer(AdConstants.REQUEST_ADS_URL, "{\"retCode\":0,\"data\":{\"btnStyle\":3}}");
        answer(AdConstants.CONFIG_URL, "not json");
        assertEquals(2, AdUtils.loadSystemConfig().getCloseButtonStyle());
        assertEquals(1, AdUtils.loadSystemConfig().getCloseDelaySeconds());
    }

    @Test
    public void anAdEventIsReportedWithASignedQuery() throws Exception {
        Loopback server = Loopback.at(AdConstants.REQUEST_ADS_URL);
        try {
            // The second argument appears as type=2 and the third as platform=1 in the query.
            AdUtils.requestAds(RuntimeEnvironment.getApplication(), 2, 1, null);
            String request = server.requests.poll(5, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("/requestAds appId=placeholder-ad-app-id&platform=1&type=2&"
                    + "pgName=com.syretro.smartqr&os=1&"));
            // The body follows the first space of the recorded line; Signing checks its sign
            // field.
            Signing.assertSigned(request.substring(request.indexOf(' ') + 1));

            ContentValues noAppId = new ContentValues();
            noAppId.putNull("appId");
            // With appId stored as null, requestAds sends nothing, so the poll below times out
            // empty.
            AdUtils.updateSystemConfig(noAppId);
            AdUtils.requestAds(RuntimeEnvironment.getApplication(), 1, 1, null);
            assertNull(server.requests.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            server.stop();
        }
    }

    @Test
    public void helpersPickFormatAndConvert() {
        // 949320000000 ms is noon UTC on 2000-01-31, so the date holds in any zone behind UTC or
        // less than twelve hours ahead of it.
        assertEquals("2000-01-31", AdUtils.formatTime(949320000000L, "yyyy-MM-dd"));
        assertEquals("[\"a\",\"b\"]", AdUtils.toJsonArrayString(new String[]{"a", "b"}));
        assertNull(AdUtils.parseStringArray(""));
        assertEquals("b", AdUtils.randomPick(new String[]{"b"}));
        assertNull(AdUtils.randomPick(new String[0]));
        // The standard MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AdUtils.md5("abc"));
    }
}
