// Stand-in for the Umeng analytics SDK, which no registry serves: not the real SDK. It sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * The analytics session calls that BaseAdActivity makes: a on pause, b on resume.
 */
public class b {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
