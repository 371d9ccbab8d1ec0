package com.smart.adlibrary;

public final class AdConstants {
    /**
     * Broadcast by SmtActivity when it closes: the primary action for action type 0, the
     * secondary one for any other.
     */
    public static final String ACTION_CLOSE_PRIMARY = "com.smart.adlibrary.action.CLOSE_PRIMARY";
    public static final String ACTION_CLOSE_SECONDARY = "com.smart.adlibrary.action.CLOSE_SECONDARY";

    /**
     * The ad server's base address, a setting: the system property "smartad.server", this
     * machine by default.
     */
    static final String SERVER_URL = System.getProperty("smartad.server", "http://localhost:8089");

    /**
     * Both endpoints are fixed when this class loads, so the smartad.server property must be set
     * before the class is first used.
     */
    public static final String CONFIG_URL = SERVER_URL + "/config";
    public static final String REQUEST_ADS_URL = SERVER_URL + "/requestAds";
}
