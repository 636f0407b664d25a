/*
 * Drives YouAiSDKHelper from a Robolectric test the way Lua would, with each callback given as an
 * int handle. The activity is built first so initSDK runs. Then login, logout callback, role data,
 * pay, device model and exit are called in that order, and the exit dialog is answered last.
 * Results are read back from PoolSdkHelper's static role and payInfo, from the 'stat ' log lines,
 * and from Cocos2dxLuaJavaBridge's received and released records.
 */
package com.meldelia.example;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.devices.DevicesUtils;
import com.meldelia.sdk.YouAiSDKHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Lua side of a game against the glue: Lua's calls are YouAiSDKHelper's static methods,
 * its handlers are numbered handles, and what they receive is printed.
 * Run: mvn -B test -Dtest=MeldeliaExample
 */
@RunWith(RobolectricTestRunner.class)
public class MeldeliaExample {
    /**
     * These run consecutively from 1 because names below is indexed by these values, and the print
     * loop walks from LOGIN to NO_EXIT_DIALOG.
     */
    static final int LOGIN = 1, LOGOUT = 2, MODEL = 3, EXIT = 4, NO_EXIT_DIALOG = 5;

    @Test
    public void play() {
        // This is static state, set before the activity is built so it is already in place when
        // onCreate starts the SDK.
        PoolSdkHelper.exitDialog = true;
        Robolectric.buildActivity(AppActivity.class).setup();
        YouAiSDKHelper.sdkLogin(LOGIN);
        YouAiSDKHelper.setLogoutCallback(LOGOUT);
        YouAiSDKHelper.submitRoleData("{'calltype':'1','roleid':'1001','serverid':'1','servername':'S1',"
                + "'rolename':'Ann','rolelevel':'1','roleCTime':'1700000000'}");
        YouAiSDKHelper.sdkPay("{'serverid':'1','roleid':'1001','rolename':'Ann','servername':'S1','rolelevel':'1',"
                + "'orderid':'o-1','amount':'6','ratio':'10','goodsId':'gem60'}");
        DevicesUtils.getDeviceModel(MODEL);
        YouAiSDKHelper.exitGame(EXIT, NO_EXIT_DIALOG);
        PoolSdkHelper.answerExitDialog(1); // the player confirms in the channel's exit dialog

        System.out.println("channel got role " + PoolSdkHelper.role.roleID + " and order of " + PoolSdkHelper.payInfo.amount
                + " for " + PoolSdkHelper.payInfo.productID + " (unpaid)");
        // The default SdkStatListener logs under tag youaisdk with a 'stat ' prefix, so this
        // filter picks out its events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("youaisdk")) {
            if (item.msg.startsWith("stat ")) {
                System.out.println("stat listener: " + item.msg);
            }
        }
        String[] names = {"", "login", "logout", "device model", "exit", "no exit dialog"};
        for (int h = LOGIN; h <= NO_EXIT_DIALOG; h++) {
            System.out.println("Lua " + names[h] + " handler got " + Cocos2dxLuaJavaBridge.received(h));
        }
        System.out.println("released Lua handles " + Cocos2dxLuaJavaBridge.released());
    }
}
