// Stand-in for the Facebook Audience Network SDK, which no registry serves: not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A plain view standing for the ad's choices badge: a small amber square.
 */
public class AdChoicesView extends View {
    private static final int SIZE_DP = 16;

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setBackgroundColor(Color.rgb(0xFF, 0xA0, 0x00));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
