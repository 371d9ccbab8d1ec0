// Stand-in for the Facebook Audience Network SDK, which no registry serves: not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain view standing for the ad's choices badge.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
