/*
 * Turns each SDK milestone into a named event string and passes it to Logger.debug; nothing is
 * sent or stored. One instance is created eagerly at class load, so getInstance never returns
 * null.
 */
package com.talvinix.vvsdk.core;

import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.util.Logger;

/**
 * 统计事件: 只记录日志
 */
public class EventTracker {
    private static EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    private void track(String event) {
        Logger.debug("track: " + event);
    }

    public void trackSdkInit() {
        track("sdkInit");
    }

    public void trackLoginStart() {
        track("loginStart");
    }

    public void trackPay(boolean payInfoValid) {
        // The flag is appended as text, so an invalid pay info logs "pay false".
        track("pay " + payInfoValid);
    }

    public void trackRoleData(UserExtraData extraData) {
        // Relies on UserExtraData.toString, so the log line shows every role field.
        track("roleData " + extraData);
    }

    public void trackExit() {
        track("exit");
    }

    public void trackExitDialog() {
        track("exitDialog");
    }

    public void trackPermissionResult() {
        track("permissionResult");
    }

    public void onUserCenterOpened() {
        track("userCenterOpened");
    }

    public void stop() {
        track("stop");
    }
}
