package com.talvinix.vvsdk.manager;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.util.Logger;

/**
 * Static helper with no state of its own; the flag it sets lives in AccountManager.
 */
public class SdkInitializer {

    /**
     * Runs once the init request is out: its device info is recorded as collected, so later inits
     * send an empty one.
     */
    public static void start() {
        AccountManager.getInstance().markDeviceInfoCollected();
        Logger.info("SDK初始化请求已发出");
    }
}
