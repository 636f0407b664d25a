package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.content.Context;

/**
 * 保存SDK使用的Context和当前游戏Activity
 */
public class AppContext {
    private static Context context;
    private static Activity activity;

    public static void setContext(Context context) {
        // Only the application context is kept, so no activity is held through it. context must
        // not be null.
        AppContext.context = context.getApplicationContext();
    }

    /**
     * Falls back to the current activity while no context was set (e.g. login before init).
     */
    public static Context getContext() {
        // Still null when neither a context nor an activity was set.
        return context != null ? context : activity;
    }

    public static void setActivity(Activity activity) {
        AppContext.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
