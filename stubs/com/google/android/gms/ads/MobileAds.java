// Stand-in for the Google Mobile Ads SDK, which no registry serves here: not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The real SDK starts its ad engine here; the stand-in has none to start.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
