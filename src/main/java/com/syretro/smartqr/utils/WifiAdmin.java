/*
 * Wraps WifiManager to switch Wi-Fi on and to join a network from an SSID, password and security
 * type. The constructor turns Wi-Fi on if it is off. connect looks up a saved configuration with
 * findConfiguration and removes it from the manager. It then rebuilds the security fields and
 * adds, saves and enables the network. SSIDs and text keys are wrapped in double quotes, the form
 * WifiConfiguration uses for text values.
 */
package com.syretro.smartqr.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

public class WifiAdmin {

    private WifiManager wifiManager = null;


    public WifiAdmin(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.ensureWifiEnabled();
    }

    /**
     * Matching is exact and case-sensitive against the quoted form, so "home" matches only a saved
     * SSID stored as "\"home\"".
     */
    public WifiConfiguration findConfiguration(String ssid) {
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null (for example while Wi-Fi is still turning on):
        // no saved network is found then.
        if (wifiConfigurationList == null) {
            return null;
        }
        for (WifiConfiguration conf : wifiConfigurationList) {
            if (conf.SSID != null && conf.SSID.equals("\"" + ssid + "\"")) {
                return conf;
            }
        }
        return null;
    }

    /**
     * A found configuration object is reused after its old entry is removed, so addNetwork assigns
     * a new id; that id, which is -1 when adding fails, is passed to enableNetwork and returned.
     */
    public int connect(String ssid, String password, String type) {
        WifiConfiguration tempConfig = this.findConfiguration(ssid);
        if (tempConfig == null) {
            tempConfig = new WifiConfiguration();
        } else {
            wifiManager.removeNetwork(tempConfig.networkId);
        }
        // Clearing every bitset keeps settings from a previously saved configuration from mixing
        // with the new security type.
        tempConfig.allowedAuthAlgorithms.clear();
        tempConfig.allowedGroupCiphers.clear();
        tempConfig.allowedKeyManagement.clear();
        tempConfig.allowedPairwiseCiphers.clear();
        tempConfig.allowedProtocols.clear();

        tempConfig.SSID =  "\"" + ssid + "\"";
        // Password is empty
        if (TextUtils.isEmpty(password)) {
            tempConfig.wepKeys[0] = "\"\"";
            tempConfig.wepTxKeyIndex = 0;
            tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        } else {
            // type must not be null here, since a switch on a null String throws
            // NullPointerException, which nothing in connect catches; any type other than WPA or
            // WEP leaves the configuration with just the SSID and no key settings.
            switch (type){
                case "WPA":
                    try{
                        tempConfig.preSharedKey = "\"" + password + "\"";
                        tempConfig.status = WifiConfiguration.Status.ENABLED;
                        tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                        tempConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                        tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                        tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        tempConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                        // Only the RSN protocol bit is set, with TKIP and CCMP allowed as both
                        // group and pairwise ciphers.
                        tempConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case "WEP":
                    try{
                        // Keys of 10, 26 or 58 hex digits are stored bare, others quoted as text.
                        tempConfig.wepKeys[0] = password.matches("(?i)[0-9a-f]{10}|[0-9a-f]{26}|[0-9a-f]{58}")
                                ? password : "\"" + password + "\"";
                        tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        tempConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                        tempConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        tempConfig.wepTxKeyIndex = 0;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
        int netID = this.wifiManager.addNetwork(tempConfig);
        // saveConfiguration persists the added network, and enableNetwork with true also disables
        // the other configured networks so the device attempts this one.
        wifiManager.saveConfiguration();
        wifiManager.enableNetwork(netID, true);
        return netID;
    }

    /**
     * setWifiEnabled only requests the change and returns before the radio is up.
     */
    public void ensureWifiEnabled() {
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiManager.setWifiEnabled(true);
        }
    }

    public WifiInfo getConnectionInfo(){
        return this.wifiManager.getConnectionInfo();
    }

}
