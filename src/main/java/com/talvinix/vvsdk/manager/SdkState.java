/*
 * Keeps process-wide SDK flags in static fields: whether init finished, the init answer's flag,
 * the screen orientation, a pending login and whether role data was submitted. Only initialized
 * and loginPending are volatile, so they are the fields whose writes other threads see at once.
 */
package com.talvinix.vvsdk.manager;

import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;

/**
 * SDK运行状态
 */
public class SdkState {
    private static volatile boolean initialized;
    private static int initFlag;
    /**
     * Starts true, so AtyLoginRegister opens in sensor landscape until setLandscape(false) runs.
     */
    private static boolean landscape = true;
    private static volatile boolean loginPending;
    private static boolean roleDataSubmitted;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Marks init complete and tells the game.
     */
    public static void markInitComplete() {
        // Set before publishing, so a receiver that checks isInitialized while handling the event
        // already sees true.
        initialized = true;
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_INIT_SUCCEEDED);
    }

    /**
     * The init answer's flag: 1 lets the player switch accounts.
     */
    public static void setInitFlag(int flag) {
        initFlag = flag;
    }

    public static boolean isSwitchAccountEnabled() {
        return initFlag == 1;
    }

    public static void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static void setLoginPending(boolean pending) {
        loginPending = pending;
    }

    public static boolean isLoginPending() {
        return loginPending;
    }

    public static void setRoleDataSubmitted(boolean submitted) {
        roleDataSubmitted = submitted;
    }
}
