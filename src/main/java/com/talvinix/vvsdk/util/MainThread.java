package com.talvinix.vvsdk.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    /**
     * Bound to the main looper when the class loads, whichever thread loads it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Always queued, also when called on the main thread.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
