/*
 * Holds one stored ad configuration together with its running counters, which
 * AdUtils.loadSystemConfig returns. It only stores and returns values; every rule lives in the
 * callers. SmtActivity reads closeButtonStyle, closeDelaySeconds, loadOrder, facebookPercent,
 * fbViewCount, fbDailyLimit and viewCount to choose and present an ad. It then writes the raised
 * counters back through AdUtils.updateSystemConfig, not through these setters.
 */
package com.smart.adlibrary.config;

public class AdConfig {

    /**
     * Plain seconds value; the shown code only sets and returns it.
     */
    int newUserAdDelaySeconds;

    /**
     * Multiplied by 1000 in SmtActivity to get the delay in milliseconds before the close view
     * appears.
     */
    int closeDelaySeconds;

    String fbOuterNativeIds;

    int unlockAdDelaySeconds;

    /**
     * Kept in seconds like the other delay fields; only set and returned here.
     */
    int adGapSeconds;
    String fbOuterInterstitialIds;
    String fbInterstitialIds;
    String appId;
    String gpAppId;
    String fbBannerIds;
    String appPackageName;
    /**
     * Only stored and returned here.
     */
    String id;
    String fbNativeIds;
    /**
     * SmtActivity writes today's date as yyyy-MM-dd under kDay each time it counts a view.
     */
    String dayKey;
    String adMobInterstitialIds;
    /**
     * An int flag or count that is only stored and returned here.
     */
    int adsClosed;
    String adMobBannerIds;

    /**
     * SmtActivity checks two values: 1 ignores the back key entirely and 3 marks the close view
     * activated; other values leave back enabled once the close view shows.
     */
    int closeButtonStyle;

    /**
     * Percentage from 0 to 100 compared with Math.random()*100; values at or above 100 always pick
     * the Facebook interstitial, 0 or less never does.
     */
    int facebookPercent;

    int closePop;

    /**
     * Only stored and returned here; the Facebook path is gated by fbDailyLimit instead.
     */
    int dailyLimit;

    int closeBanner;

    /**
     * When fbViewCount is equal to or above this limit, SmtActivity skips Facebook and loads
     * AdMob.
     */
    int fbDailyLimit;

    /**
     * Raised by one through the vFCount value only after a Facebook ad is shown, never after an
     * AdMob one.
     */
    int fbViewCount;

    /**
     * A long, unlike the int fields, so it can hold a millisecond time; only set and returned
     * here.
     */
    long createTime;

    /**
     * Raised by one through vCount after any shown ad, Facebook or AdMob.
     */
    int viewCount;

    /**
     * Only the value 1 lets SmtActivity try Facebook first; any other value goes straight to
     * AdMob.
     */
    int loadOrder;

    public String getId() {
        return id;
    }

    public void setCloseDelaySeconds(int closeDelaySeconds) {
        this.closeDelaySeconds = closeDelaySeconds;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCloseButtonStyle(int closeButtonStyle) {
        this.closeButtonStyle = closeButtonStyle;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setClosePop(int closePop) {
        this.closePop = closePop;
    }

    public void setGpAppId(String gpAppId) {
        this.gpAppId = gpAppId;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setCloseBanner(int closeBanner) {
        this.closeBanner = closeBanner;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public int getCloseDelaySeconds() {
        return closeDelaySeconds;
    }

    public void setLoadOrder(int loadOrder) {
        this.loadOrder = loadOrder;
    }

    public void setDayKey(String dayKey) {
        this.dayKey = dayKey;
    }

    public int getCloseButtonStyle() {
        return closeButtonStyle;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setFbInterstitialIds(String fbInterstitialIds) {
        this.fbInterstitialIds = fbInterstitialIds;
    }

    public int getClosePop() {
        return closePop;
    }

    public void setFbViewCount(int fbViewCount) {
        this.fbViewCount = fbViewCount;
    }

    public void setFbOuterInterstitialIds(String fbOuterInterstitialIds) {
        this.fbOuterInterstitialIds = fbOuterInterstitialIds;
    }

    public int getCloseBanner() {
        return closeBanner;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setFbBannerIds(String fbBannerIds) {
        this.fbBannerIds = fbBannerIds;
    }

    public int getLoadOrder() {
        return loadOrder;
    }

    public void setFbDailyLimit(int fbDailyLimit) {
        this.fbDailyLimit = fbDailyLimit;
    }

    public void setFbNativeIds(String fbNativeIds) {
        this.fbNativeIds = fbNativeIds;
    }

    public String getDayKey() {
        return dayKey;
    }

    public void setAdsClosed(int adsClosed) {
        this.adsClosed = adsClosed;
    }

    public void setFbOuterNativeIds(String fbOuterNativeIds) {
        this.fbOuterNativeIds = fbOuterNativeIds;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setFacebookPercent(int facebookPercent) {
        this.facebookPercent = facebookPercent;
    }

    public void setAdMobInterstitialIds(String adMobInterstitialIds) {
        this.adMobInterstitialIds = adMobInterstitialIds;
    }

    public int getFbViewCount() {
        return fbViewCount;
    }

    public void setAdGapSeconds(int adGapSeconds) {
        this.adGapSeconds = adGapSeconds;
    }

    public void setAdMobBannerIds(String adMobBannerIds) {
        this.adMobBannerIds = adMobBannerIds;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public void setNewUserAdDelaySeconds(int newUserAdDelaySeconds) {
        this.newUserAdDelaySeconds = newUserAdDelaySeconds;
    }

    public int getFbDailyLimit() {
        return fbDailyLimit;
    }

    public void setUnlockAdDelaySeconds(int unlockAdDelaySeconds) {
        this.unlockAdDelaySeconds = unlockAdDelaySeconds;
    }

    public String getFbInterstitialIds() {
        return fbInterstitialIds;
    }

    public String getFbOuterInterstitialIds() {
        return fbOuterInterstitialIds;
    }

    public String getFbBannerIds() {
        return fbBannerIds;
    }

    public String getFbNativeIds() {
        return fbNativeIds;
    }

    public String getFbOuterNativeIds() {
        return fbOuterNativeIds;
    }

    public String getAdMobInterstitialIds() {
        return adMobInterstitialIds;
    }

    public String getAdMobBannerIds() {
        return adMobBannerIds;
    }

    public int getAdsClosed() {
        return adsClosed;
    }

    public int getFacebookPercent() {
        return facebookPercent;
    }

    public int getAdGapSeconds() {
        return adGapSeconds;
    }

    public int getNewUserAdDelaySeconds() {
        return newUserAdDelaySeconds;
    }

    public int getUnlockAdDelaySeconds() {
        return unlockAdDelaySeconds;
    }
}
