/*
 * Reads and writes strings and booleans in one private SharedPreferences file named "vvsdk",
 * fetched from AppContext on each call.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvinix.vvsdk.core.AppContext;

public class SpUtil {

    private static SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences("vvsdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but the next get sees the new value at once.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
