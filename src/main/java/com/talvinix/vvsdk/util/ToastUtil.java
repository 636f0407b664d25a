/*
 * Four entry points (short, long, by resource id and logged error) all funnel into toast, which
 * drops empty text or a missing context with only a warning log. showError logs before that check,
 * so an error is logged even when no toast can be shown.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvinix.vvsdk.core.AppContext;

/**
 * Toasts from any thread: each one is posted to the main thread.
 */
public class ToastUtil {

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showRes(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    public static void showError(String text) {
        Logger.error(text);
        toast(text, Toast.LENGTH_LONG);
    }

    private static void toast(final String text, final int duration) {
        final Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            Logger.warn("toast: " + text);
            return;
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                // Toast.makeText needs a thread with a Looper, which the post to the main thread
                // provides.
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
