/*
 * Writes messages at error level only when debugEnabled is set and the message is non-null;
 * debugEnabled is off by default.
 */
package com.obtavel.shop.util;

import android.util.Log;

@SuppressWarnings("unused")
public class LogUtils {
    public static boolean debugEnabled = false;

    public static void printLog(String TAG, String key) {
        if (debugEnabled&&key!=null) {
             Log.e(TAG, key);
        }
    }
}
