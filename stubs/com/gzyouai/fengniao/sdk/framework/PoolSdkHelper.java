// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
// It answers at once and keeps what the game handed it. What a player or the channel would decide
// (a failed init or login, a paid order, a logout, the exit dialog's answer) a test or the example
// asks for through the public fields and methods at the top.
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PoolSdkHelper {
    public static final String CHANNEL_ID = "youai_test";
    /** How many times init answers -11 before it answers 11. */
    public static int initFailures;
    public static int initCalls;
    public static boolean loginFails;
    /** The player pays the next orders; otherwise an order is answered unpaid. */
    public static boolean paid;
    public static boolean exitDialog;
    public static boolean channelCenter;
    public static PoolRoleInfo role;
    public static PoolPayInfo payInfo;
    /** Forwarded lifecycle calls and openChannelCenter, by name, in order. */
    public static final List<String> calls = new ArrayList<String>();
    private static PoolLogoutListener logoutListener;
    private static PoolExitDialogListener exitListener;

    public static void reset() {
        initFailures = initCalls = 0;
        loginFails = paid = exitDialog = channelCenter = false;
        role = null;
        payInfo = null;
        calls.clear();
    }

    /** The player logs out through the channel's own UI. */
    public static void logout() {
        logoutListener.onLogoutSuccess();
    }

    /** The player answers the channel's exit dialog: 1 exits, -1 cancels. */
    public static void answerExitDialog(int code) {
        exitListener.onDialogResult(code, code == 1 ? "exit" : "cancel");
    }

    public static void init(Activity activity, PoolSDKCallBackListener listener) {
        initCalls++;
        if (initFailures > 0) {
            initFailures--;
            listener.poolSdkCallBack(-11, "init failed");
        } else {
            listener.poolSdkCallBack(11, "init success");
        }
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        logoutListener = listener;
    }

    public static void login(String openKey, PoolLoginListener listener) {
        if (loginFails) {
            listener.onLoginFailed("login failed");
        } else {
            listener.onLoginSuccess(new PoolLoginInfo("open-1", "sign-1", "1700000000", "2"));
        }
    }

    public static String getGameChannelId() {
        return CHANNEL_ID;
    }

    public static void submitRoleData(PoolRoleInfo info, PoolRoleListener listener) {
        role = info;
        listener.onRoleDataSuccess("ok");
    }

    public static void pay(PoolPayInfo info, PoolPayListener listener) {
        payInfo = info;
        if (paid) {
            listener.onPaySuccess("paid");
        } else {
            listener.onPayFailed("-1", "not paid");
        }
    }

    public static boolean hasChannelCenter() {
        return channelCenter;
    }

    public static void openChannelCenter() {
        calls.add("openChannelCenter");
    }

    public static boolean hasExitDialog() {
        return exitDialog;
    }

    public static void showExitDialog(PoolExitDialogListener listener) {
        exitListener = listener;
    }

    public static void onStart() { calls.add("onStart"); }
    public static void onStop() { calls.add("onStop"); }
    public static void onDestroy() { calls.add("onDestroy"); }
    public static void onResume() { calls.add("onResume"); }
    public static void onPause() { calls.add("onPause"); }
    public static void onRestart() { calls.add("onRestart"); }
    public static void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }
}
