// Stand-in for the Facebook Audience Network SDK, which no registry serves: not the real SDK.
package com.facebook.ads;

/**
 * Interstitial listener whose callbacks do nothing until overridden.
 */
public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
