/*
 * Reads facts through AppContext's context: the version name and code from the app's own
 * PackageInfo, the app label from its ApplicationInfo, and the device id, model and OS release,
 * which it copies onto a DeviceInfoRequest.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talvinix.vvsdk.api.request.DeviceInfoRequest;
import com.talvinix.vvsdk.core.AppContext;

/**
 * 游戏应用信息
 */
public class AppInfo {

    /**
     * Looked up anew on each call, with no caching; not finding the app's own package is treated
     * as an impossible state and rethrown unchecked.
     */
    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getAppName() {
        Context context = AppContext.getContext();
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static void collectDeviceInfo(DeviceInfoRequest request) {
        // The imei field receives DeviceUtil's Settings.Secure ANDROID_ID, not a telephony IMEI.
        request.setImei(DeviceUtil.getDeviceId());
        request.setModel(Build.MODEL);
        request.setRelease(Build.VERSION.RELEASE);
    }
}
