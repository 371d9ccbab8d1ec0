package com.smart.adlibrary.config;

/**
 * Plain holder for ad settings and counters read through AdUtils.loadSystemConfig(); it holds no
 * logic and checks no values.
 */
public class AdConfig {

    int version;

    /**
     * Seconds before the close button appears; the activity multiplies it by 1000 for the handler
     * delay.
     */
    int closeDelaySeconds;

    String packageName;

    int lastUpdate;

    int rank;
    String subtitle;
    String tag;
    String iconUrl;
    String imageUrl;
    String buttonText;
    String description;
    String adName;
    String actionUrl;
    String configKey;
    String shareText;
    int priority;
    String extraParams;

    /**
     * 1 blocks the back key entirely; 3 marks the close view activated.
     */
    int showMode;

    /**
     * Chance out of 100 of a Facebook interstitial rather than a native ad; 0 or less never picks
     * it.
     */
    int facebookPercent;

    int clickLimit;

    int clickCount;

    int refreshInterval;

    /**
     * Once fbViewCount reaches this, the activity goes straight to AdMob.
     */
    int fbDailyLimit;

    /**
     * Raised only by Facebook ad views, alongside viewCount.
     */
    int fbViewCount;

    long lastShownTime;

    /**
     * Raised by every shown ad, whichever network served it.
     */
    int viewCount;

    /**
     * Any value other than 1 skips Facebook and uses AdMob.
     */
    int adEnabled;

    public String getAdName() {
        return adName;
    }

    public void setCloseDelaySeconds(int closeDelaySeconds) {
        this.closeDelaySeconds = closeDelaySeconds;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCloseDelaySeconds() {
        return closeDelaySeconds;
    }

    public void setAdEnabled(int adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public void setFbViewCount(int fbViewCount) {
        this.fbViewCount = fbViewCount;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getAdEnabled() {
        return adEnabled;
    }

    public void setFbDailyLimit(int fbDailyLimit) {
        this.fbDailyLimit = fbDailyLimit;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setFacebookPercent(int facebookPercent) {
        this.facebookPercent = facebookPercent;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public int getFbViewCount() {
        return fbViewCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFbDailyLimit() {
        return fbDailyLimit;
    }

    public void setLastUpdate(int lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getTag() {
        return tag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getShareText() {
        return shareText;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public int getPriority() {
        return priority;
    }

    public int getFacebookPercent() {
        return facebookPercent;
    }

    public int getRank() {
        return rank;
    }

    public int getVersion() {
        return version;
    }

    public int getLastUpdate() {
        return lastUpdate;
    }
}
