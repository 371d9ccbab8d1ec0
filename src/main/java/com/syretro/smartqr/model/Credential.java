package com.syretro.smartqr.model;

/**
 * A scanned token and its time, as AppUtils.exportToFile writes them.
 */
public class Credential {
    String token;
    /**
     * ScanHistory sets this from its row's createTime. This class has no setters of its own.
     */
    long time;

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }
}
