/*
 * Gives the device's Settings.Secure ANDROID_ID, read through AppContext's content resolver.
 */
package com.talvinix.vvsdk.util;

import android.provider.Settings;

import com.talvinix.vvsdk.core.AppContext;

public class DeviceUtil {

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
