/*
 * Runs one full-screen ad and closes itself when the ad ends. onCreate reads ad ids and an action
 * type from the extras and uses AdConfig to pick a Facebook ad or an AdMob interstitial. A
 * Facebook load is split at random between an interstitial and a native ad drawn into this layout.
 * Any Facebook error falls back to AdMob, and an AdMob failure or a missing AdMob id finishes the
 * activity. Each shown ad is reported through AdUtils.requestAds and counted in the stored config,
 * and onDestroy broadcasts a close action chosen by actionType.
 */
package com.smart.adlibrary.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.smart.adlibrary.AdConstants;
import com.smart.adlibrary.R;
import com.smart.adlibrary.config.AdConfig;
import com.smart.adlibrary.listener.EmptyNativeAdListener;
import com.smart.adlibrary.util.AdUtils;

public class SmtActivity extends BaseAdActivity {
    /**
     * The three ids come from the extras in onCreate and may be null; empty native or Facebook ids
     * send the flow straight to AdMob.
     */
    String nativeAdId;
    String facebookAdId;
    String adMobAdUnitId;
    /**
     * Missing in the extras it reads as 0, which selects ACTION_CLOSE_PRIMARY in onDestroy; any
     * other value selects ACTION_CLOSE_SECONDARY.
     */
    int actionType;

    /**
     * Renders the native ad into the activity's own views; a load error is handed to the AdMob
     * fallback instead of closing.
     */
    EmptyNativeAdListener nativeAdListener = new EmptyNativeAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            loadAdMobInterstitial();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            try {
                // Across the listeners requestAds gets 1 as its second argument for Facebook and 2
                // for AdMob, and 1 as its first after a shown ad, 2 after a click or open.
                AdUtils.requestAds(context, 1, 1, null);

                ((ContentLoadingProgressBar) findViewById(R.id.progress)).hide();

                findViewById(R.id.ad_tag_root).setVisibility(View.VISIBLE);
                LinearLayout adCoins = findViewById(R.id.adCoins);
                // Clearing first keeps a single AdChoicesView in the container.
                adCoins.removeAllViews();
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adCoins.addView(adChoicesView);

                final String adTitle = nativeAd.getAdvertiserName();
                final String adCallToAction = nativeAd.getAdCallToAction();
                final String adBodyText = nativeAd.getAdBodyText();
                final String sponsoredTranslation = nativeAd.getSponsoredTranslation();
                final String socialContextForAd = nativeAd.getAdSocialContext();

                final TextView nativeAdTitle = findViewById(R.id.ad_title);
                final TextView nativeAdCallToAction = findViewById(R.id.ad_install);
                final TextView nativeAdBodyText = findViewById(R.id.ad_body);
                final TextView nativeAdSocialContext = findViewById(R.id.social_context);
                final TextView nativeAdSponsoredLabel = findViewById(R.id.ad_label);
                final AdIconView nativeAdIcon = findViewById(R.id.icon);

                nativeAdTitle.setText(adTitle);
                nativeAdCallToAction.setText(adCallToAction);
                nativeAdCallToAction.setVisibility(View.VISIBLE);
                nativeAdBodyText.setText(adBodyText);
                nativeAdSponsoredLabel.setText(sponsoredTranslation);
                nativeAdSocialContext.setText(socialContextForAd);

                // Stored in the base field so onDestroy destroys the media view along with the
                // native ad.
                mediaView = findViewById(R.id.mediaView);
                // Only the call-to-action text, the media view and the icon are registered as
                // clickable parts of the ad.
                nativeAd.registerViewForInteraction(nativeAdCallToAction, mediaView, nativeAdIcon);

                View closeView = findViewById(R.id.ad_close);
                closeView.setLayoutParams(AdUtils.buildIconLayoutParams());
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                // With a close delay of 5 seconds the task is posted for 5000 ms; until then the
                // back key also does nothing, since onBackPressed checks the close view's
                // visibility.
                AdConfig adConfig = AdUtils.loadSystemConfig();
                // Style 3 marks the close view as activated.
                closeView.setActivated(adConfig.getCloseButtonStyle() == 3);
                // the close button only appears after the configured delay
                adHandler.postDelayed(showCloseButtonTask, adConfig.getCloseDelaySeconds() * 1000);
                // Passing true also raises the Facebook count that onCreate compares with
                // fbDailyLimit on later launches.
                saveAdStats(true);
            } catch (Exception e) {
                // A rendering failure is only printed; the activity stays open.
                e.printStackTrace();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            AdUtils.requestAds(context, 2, 1, null);
        }
    };

    /**
     * Shows the Facebook interstitial as soon as it loads and ends the activity when the user
     * dismisses it.
     */
    AbstractAdListener facebookInterstitialListener = new AbstractAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            super.onError(ad, adError);
            loadAdMobInterstitial();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            super.onAdLoaded(ad);
            // The load can finish after onDestroy, and showing or counting then would act for a
            // screen already closed.
            if (destroyed) {
                return;
            }
            facebookInterstitial.show();
            AdUtils.requestAds(context, 1, 1, null);
            saveAdStats(true);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            super.onInterstitialDismissed(ad);
            // Finishing leads to onDestroy, which sends the close broadcast.
            finish();
        }

        @Override
        public void onAdClicked(Ad ad) {
            super.onAdClicked(ad);
            AdUtils.requestAds(context, 2, 1, null);
        }
    };

    /**
     * Last source in the chain: a failed load ends the activity with no ad shown.
     */
    AdListener adMobListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            finish();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (destroyed) {
                return;
            }
            adMobInterstitial.show();
            // false raises only the total count, so AdMob views never use up the Facebook daily
            // limit.
            saveAdStats(false);
            AdUtils.requestAds(context, 1, 2, null);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            AdUtils.requestAds(context, 2, 2, null);
        }
    };

    /**
     * The only code in this class that makes the close view visible.
     */
    Runnable showCloseButtonTask = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.ad_close).setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onBackPressed() {
        // style 1 never allows leaving with the back key
        if (AdUtils.loadSystemConfig().getCloseButtonStyle() == 1) {
            return;
        }
        // Otherwise back is ignored, and it only works once the close view has been made visible.
        if (findViewById(R.id.ad_close).getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // extras is never null here because the base onCreate runs first.
        nativeAdId = extras.getString("BUNDLE_PARAMS");
        facebookAdId = extras.getString("BUNDLE_PARAMS2");
        adMobAdUnitId = extras.getString("BUNDLE_PARAMS3");
        actionType = extras.getInt("BUNDLE_PARAMS4");
        setContentView(R.layout.activity_smt);
        AdConfig adConfig = AdUtils.loadSystemConfig();
        // AdMob is used unless loadOrder is 1, both Facebook ids are set and the Facebook count is
        // below its limit; with fbViewCount 5 and fbDailyLimit 5 the AdMob path runs.
        if (adConfig.getLoadOrder() != 1 || TextUtils.isEmpty(nativeAdId)
                || TextUtils.isEmpty(facebookAdId)
                || adConfig.getFbViewCount() >= adConfig.getFbDailyLimit()) {
            loadAdMobInterstitial();
        } else {
            loadFacebookOrNativeAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes out however the activity ends, including the early finish when no
        // AdMob id exists.
        sendBroadcast(new Intent(actionType == 0 ? AdConstants.ACTION_CLOSE_PRIMARY : AdConstants.ACTION_CLOSE_SECONDARY));
    }

    /**
     * Raises the total view count, plus the Facebook count for a Facebook ad, and stamps the day as
     * yyyy-MM-dd; errors are only logged.
     */
    private final void saveAdStats(boolean facebook) {
        try {
            // Counts are read fresh, so with a stored viewCount of 4 the written vCount is 5.
            AdConfig adConfig = AdUtils.loadSystemConfig();
            ContentValues values = new ContentValues();
            values.put("vCount", adConfig.getViewCount() + 1);
            if (facebook) {
                values.put("vFCount", adConfig.getFbViewCount() + 1);
            }
            values.put("kDay", AdUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
            AdUtils.updateSystemConfig(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void loadAdMobInterstitial() {
        try {
            // With no AdMob unit id no fallback is left, so the screen closes as on a failed load.
            if (TextUtils.isEmpty(adMobAdUnitId)) {
                finish();
                return;
            }
            // A new interstitial is built on each call, with adMobListener handling show, close
            // and failure.
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            adMobInterstitial.setAdUnitId(adMobAdUnitId);
            adMobInterstitial.setAdListener(adMobListener);
            adMobInterstitial.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void loadFacebookOrNativeAd() {
        try {
            // facebookPercent is the chance, out of 100, of an interstitial instead of a native ad
            if (Math.random() * 100 < AdUtils.loadSystemConfig().getFacebookPercent()) {
                facebookInterstitial = new com.facebook.ads.InterstitialAd(context, facebookAdId);
                facebookInterstitial.setAdListener(facebookInterstitialListener);
                facebookInterstitial.loadAd();
            } else {
                nativeAd = new NativeAd(context, nativeAdId);
                nativeAd.setAdListener(nativeAdListener);
                nativeAd.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
