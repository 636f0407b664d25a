/*
 * The default stat receiver. Each method writes one debug log line under tag youaisdk, made of
 * 'stat ', the method's name and its arguments, with the role shortened by the role helper. It
 * keeps no state and leaves the Activity arguments out of its lines, so a subclass can override
 * the methods it needs and leave the rest logging.
 */
package com.meldelia.sdkstat;

import android.app.Activity;
import android.util.Log;

/**
 * Receives the game's stat events. A game with a stat SDK hands its own subclass to
 * YouAiSDKHelper.initSdkStatListener; this default only logs each event.
 */
public class SdkStatListener {
    /**
     * The tag a log reader filters on; every line written here starts with 'stat '.
     */
    private static final String TAG = "youaisdk";

    /**
     * Joins server name, role id, role name and level with '/'. For example, server S1, id 1001,
     * name Ann and level 1 give S1/1001/Ann/1. An unset field prints as null, and a null role
     * throws NullPointerException.
     */
    private static String role(SdkStatRoleInfo role) {
        return role.getServerName() + "/" + role.getRoleId() + "/" + role.getRoleName() + "/" + role.getRoleLevel();
    }

    public void init(Activity activity, String channelId) {
        Log.d(TAG, "stat init " + channelId);
    }

    public void enterGame(SdkStatRoleInfo role) {
        Log.d(TAG, "stat enterGame " + role(role));
    }

    public void createRole(SdkStatRoleInfo role) {
        Log.d(TAG, "stat createRole " + role(role));
    }

    public void levelUp(SdkStatRoleInfo role) {
        Log.d(TAG, "stat levelUp " + role(role));
    }

    public void exitGame(SdkStatRoleInfo role) {
        Log.d(TAG, "stat exitGame " + role(role));
    }

    public void payFailed(SdkStatRoleInfo role, double amount, String reason, String currency, String msg) {
        // amount is a double, so 6 prints as 6.0 in the line.
        Log.d(TAG, "stat payFailed " + role(role) + " " + amount + " " + reason + " " + currency + " " + msg);
    }

    /**
     * The activity does not appear in the log line.
     */
    public void paySuccess(Activity activity, SdkStatRoleInfo role, String orderId, String payAmount) {
        Log.d(TAG, "stat paySuccess " + role(role) + " " + orderId + " " + payAmount);
    }

    public void payForCoins(SdkStatRoleInfo role, String amount, String coinType, String number) {
        Log.d(TAG, "stat payForCoins " + role(role) + " " + amount + " " + coinType + " " + number);
    }

    public void consumeCoins(SdkStatRoleInfo role, String destination, String coinType, String number) {
        Log.d(TAG, "stat consumeCoins " + role(role) + " " + destination + " " + coinType + " " + number);
    }

    public void gainCoins(SdkStatRoleInfo role, String source, String coinType, String number) {
        Log.d(TAG, "stat gainCoins " + role(role) + " " + source + " " + coinType + " " + number);
    }

    public void gainItems(SdkStatRoleInfo role, String source, String item, String count) {
        Log.d(TAG, "stat gainItems " + role(role) + " " + source + " " + item + " " + count);
    }

    public void useItems(SdkStatRoleInfo role, String destination, String item, String count) {
        Log.d(TAG, "stat useItems " + role(role) + " " + destination + " " + item + " " + count);
    }

    public void startActivity(SdkStatRoleInfo role, String mission) {
        Log.d(TAG, "stat startActivity " + role(role) + " " + mission);
    }

    public void finishActivity(SdkStatRoleInfo role, String mission, String passed, String duration) {
        Log.d(TAG, "stat finishActivity " + role(role) + " " + mission + " " + passed + " " + duration);
    }

    public void onDestroy() {
        Log.d(TAG, "stat onDestroy");
    }

    public void onResume() {
        Log.d(TAG, "stat onResume");
    }
}
