/*
 * Logs under the single tag "VVSdk" at four levels; String.valueOf turns a null message into the
 * text "null".
 */
package com.talvinix.vvsdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "VVSdk";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
