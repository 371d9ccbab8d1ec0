/*
 * Prints a message to standard output and to the Android log under tag QR when logging is enabled,
 * splitting long text into pieces of at most 3000 characters.
 */
package com.qr.http;

import android.util.Log;

public final class LogUtil {
    /**
     * 打印Log日志信息
     */
    public static final void log(Object msg) {
        if (!NetConfig.enableLog)
            return;
        if (msg == null) {
            return;
        }
        System.out.println("QR>>>>>>" + msg.toString());
        String text = msg.toString();
        int len = 3000;
        // A 7000-character text is logged as characters 0 to 3000, then 3000 to 6000, then 6000 to
        // 7000, each as its own entry.
        if (text.length() > len) {
            int count = text.length();
            for (int index = 0; index < count; index += len) {
                String tempText = null;
                int end = index + len;
                if (end < text.length()) {
                    tempText = text.substring(index, end);
                } else {
                    tempText = text.substring(index, text.length());
                }
                Log.v("QR", tempText);
            }
            return;
        }
        Log.v("QR", text);
    }
}
