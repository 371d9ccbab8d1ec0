// Stand-in for the Umeng analytics SDK, which the JVM can't load (its classes have no stack map
// frames): not the real SDK. It sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * The analytics session calls that BaseAdActivity makes.
 */
public class MobclickAgent {
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
