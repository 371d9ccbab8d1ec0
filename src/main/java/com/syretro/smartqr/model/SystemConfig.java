/*
 * Holds one row of the app's SYSTEM_CONFIG_TABLE, with appPackageName standing for the appPkgName
 * column. Only id, statusCode, createTime and appId can be read back; androidId, appPackageName,
 * play and gId have setters alone, so outside this package they are write-only.
 */
package com.syretro.smartqr.model;

/**
 * The app's settings row; statusCode holds the purchase state (isbuy).
 */
public class SystemConfig {
    String id;
    int statusCode;
    long createTime;
    String appId;
    String androidId;
    String appPackageName;
    int play;
    String gId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setGId(String gId) {
        this.gId = gId;
    }
}
