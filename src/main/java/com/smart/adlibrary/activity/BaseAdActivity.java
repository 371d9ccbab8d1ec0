/*
 * An ad-screen base activity that other activities extend: it always holds a non-null extras
 * bundle after creation, reports pause and resume to Umeng analytics, and tears down the Facebook
 * ad objects on destroy. Subclasses create those ad objects, use adHandler for delayed work, and
 * check the destroyed flag in asynchronous ad callbacks.
 */
package com.smart.adlibrary.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.smart.adlibrary.network.RequestManager;
import com.smart.adlibrary.network.ResponseHandler;
import com.smart.adlibrary.network.ResultCallback;
import com.smart.adlibrary.network.Response;
import com.umeng.analytics.MobclickAgent;

class BaseAdActivity extends AppCompatActivity implements ResultCallback {
    Bundle extras;
    InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    NativeAd nativeAd;
    MediaView mediaView;
    Context context;
    /**
     * Set in onDestroy so that ad callbacks arriving after the activity is gone can tell and skip
     * showing anything.
     */
    boolean destroyed;

    /**
     * Passed to RequestManager.cancelByHandler in onDestroy, so requests tied to this handler end
     * with the activity; subclasses also post delayed tasks on it.
     */
    ResponseHandler adHandler = new ResponseHandler(this);
    /**
     * Built once and reused for every AdMob load from this activity.
     */
    AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        extras = getIntent().getExtras();
        // getExtras returns null when the launching intent had none; the empty Bundle lets
        // subclasses call getString and getInt without null checks, which then return null or 0.
        if (extras == null) {
            extras = new Bundle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        RequestManager.getInstance().cancelByHandler(adHandler);
        // The three ad objects may each still be null if no ad of that kind was created; a failing
        // destroy is only printed so super.onDestroy has already run.
        try {
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
            }

            if (mediaView != null) {
                mediaView.destroy();
            }

            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    /**
     * The three ResultCallback methods do nothing here; subclasses may override them.
     */
    @Override
    public void onSuccess(Response result) {

    }

    @Override
    public void onError(Response result) {

    }

    @Override
    public void onComplete(Response result) {

    }
}
