package com.syretro.smartqr.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {
    private final WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);

    @Test
    public void joinsOpenWpaAndWepNetworksReplacingASavedOne() {
        wifi.setWifiEnabled(false);
        WifiAdmin admin = new WifiAdmin(RuntimeEnvironment.getApplication());
        assertTrue(wifi.isWifiEnabled());
        assertNotNull(admin.getConnectionInfo());

        admin.connect("cafe", "", "nopass");
        WifiConfiguration open = admin.findConfiguration("cafe");
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals("\"\"", open.wepKeys[0]);

        int wpaId = admin.connect("home", "secret", "WPA");
        WifiConfiguration wpa = admin.findConfiguration("home");
        assertEquals(wpaId, wpa.networkId);
        assertEquals("\"secret\"", wpa.preSharedKey);
        assertTrue(wpa.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(wpa.allowedProtocols.get(WifiConfiguration.Protocol.RSN));

        admin.connect("home", "oldkey", "WEP");
        WifiConfiguration wep = admin.findConfiguration("home");
        assertEquals("\"oldkey\"", wep.wepKeys[0]);
        assertTrue(wep.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
        assertFalse(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertEquals(2, wifi.getConfiguredNetworks().size());
        assertNull(admin.findConfiguration("nowhere"));
    }
}
