/*
 * Drives WifiAdmin against Robolectric's WifiManager shadow. Making an admin turns Wi-Fi on,
 * connect saves a network for open, WPA or WEP security and replaces a saved one with the same
 * name, and findConfiguration looks it up. A second shadow returns no network list, as when Wi-Fi
 * is still starting.
 */
package com.syretro.smartqr.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {
    /** Wi-Fi still turning on: no list of saved networks yet. */
    @Implements(WifiManager.class)
    public static class TurningOn extends ShadowWifiManager {
        @Implementation
        protected List<WifiConfiguration> getConfiguredNetworks() {
            return null;
        }
    }

    /**
     * Read from the application so the test sees the same shadow that WifiAdmin uses.
     */
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    @Test
    public void joinsOpenWpaAndWepNetworksReplacingASavedOne() {
        wifi.setWifiEnabled(false);
        WifiAdmin admin = new WifiAdmin(RuntimeEnvironment.getApplication());
        // Wi-Fi is switched off first, so this shows that the constructor turns it on.
        assertTrue(wifi.isWifiEnabled());
        assertNotNull(admin.getConnectionInfo());

        admin.connect("cafe", "", "nopass");
        WifiConfiguration open = admin.findConfiguration("cafe");
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // An open network stores an empty quoted WEP key and key management NONE.
        assertEquals("\"\"", open.wepKeys[0]);

        int wpaId = admin.connect("home", "secret", "WPA");
        WifiConfiguration wpa = admin.findConfiguration("home");
        assertEquals(wpaId, wpa.networkId);
        // Keys are stored in double quotes; WPA also enables RSN.
        assertEquals("\"secret\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(wpa.allowedProtocols.get(WifiConfiguration.Protocol.RSN));

        admin.connect("home", "oldkey", "WEP");
        WifiConfiguration wep = admin.findConfiguration("home");
        assertEquals("\"oldkey\"", wep.wepKeys[0]);
        assertTrue(wep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
        assertFalse(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The WEP save for "home" replaced the WPA one: only "cafe" and "home" are saved, and
        // WPA_PSK is gone.
        assertEquals(2, wifi.getConfiguredNetworks().size());
        assertNull(admin.findConfiguration("nowhere"));
    }

    @Test
    @Config(shadows = TurningOn.class)
    public void joinsWhileWifiIsStillTurningOn() {
        WifiAdmin admin = new WifiAdmin(RuntimeEnvironment.getApplication());
        // With a null network list there is nothing to find, yet connect still adds the network
        // and returns a non-negative id.
        assertNull(admin.findConfiguration("home"));
        assertTrue(admin.connect("home", "secret", "WPA") >= 0);
    }
}
