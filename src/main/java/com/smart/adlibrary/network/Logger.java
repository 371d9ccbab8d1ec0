/*
 * Prints a message to stdout and to logcat under tag QR, but only while NetConfig.enabled is true
 * and the message is not null.
 */
package com.smart.adlibrary.network;

import android.util.Log;

public final class Logger {

    public static final void log(Object msg) {
        if (!NetConfig.enabled)
            return;
        if (msg == null)
            return;
        System.out.println("QR>>>>>>" + msg.toString());
        final String log = msg.toString();
        // long messages are split into chunks of at most 3000 characters
        final int len = 3000;
        if(log.length() > len){
            int start = 0;
            int end = len;
            for(int i = 0; i < log.length();) {
                // For a 7000-character message the chunks are 0–3000, 3000–6000, then 6000 to the
                // end.
                Log.v("QR", end < log.length() ? log.substring(start, end) : log.substring(start, log.length()));
                i += len;
                start = i;
                end = i + len;
            }
        } else {
            Log.v("QR", log);
        }
    }
}
