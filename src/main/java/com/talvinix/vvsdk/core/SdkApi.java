/*
 * Lists the operations behind the SDK entry point: each lifecycle call takes the game's activity
 * and an SDKParams map, while the permission pair takes the activity alone or Android's raw
 * permission result arrays.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;

import com.talvinix.vvsdk.open.SDKParams;

/**
 * VVSdk对外接口的具体实现
 */
public interface SdkApi {
    void initSdk(Activity activity, SDKParams params);

    void login(Activity activity, SDKParams params);

    void pay(Activity activity, SDKParams params);

    void submitRoleData(Activity activity, SDKParams params);

    void logout(Activity activity, SDKParams params);

    void exit(Activity activity, SDKParams params);

    /** 请求权限 */
    void requestPermission(Activity activity);

    /** 权限请求结果 */
    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
