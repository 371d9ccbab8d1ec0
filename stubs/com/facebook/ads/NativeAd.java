// Stand-in for the Facebook Audience Network SDK, which no registry serves: not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Loads on the main looper: the ad's texts name its placement id. Only a test sets loadFails.
 */
public class NativeAd implements Ad {
    public static boolean loadFails;

    private final String placementId;
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, this never calls onLoggingImpression or onMediaDownloaded, and loads
     * nothing from the network.
     */
    public void loadAd() {
        final boolean fails = loadFails;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fails) {
                    listener.onError(NativeAd.this, new AdError());
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return "Stand-in advertiser for " + placementId;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdBodyText() {
        return "Stand-in native ad of placement " + placementId;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "Served by the stand-in SDK";
    }

    /**
     * A click on any of the given views reaches the listener's onAdClicked.
     */
    public void registerViewForInteraction(View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void destroy() {
        listener = null;
    }
}
