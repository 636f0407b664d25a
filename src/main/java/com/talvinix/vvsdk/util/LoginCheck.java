/*
 * isBlocked defers to SdkState's pending-login flag; isFastClick flags taps that come under a
 * second after the last accepted one.
 */
package com.talvinix.vvsdk.util;

import com.talvinix.vvsdk.manager.SdkState;

public class LoginCheck {
    private static long lastClickTime;

    /**
     * A login already in progress blocks another one.
     */
    public static boolean isBlocked() {
        return SdkState.isLoginPending();
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only accepted taps move lastClickTime, e.g. taps every 0.5 s pass at 0, 1.0 and 2.0 s.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
