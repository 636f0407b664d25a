package com.talvinix.vvsdk.core;

import android.app.Activity;

import com.talvinix.vvsdk.open.SDKParams;

/**
 * VVSdk对外接口的具体实现: a 初始化, b 登录, c 支付, d 提交角色数据, e 注销, f 退出
 */
public interface SdkApi {
    void a(Activity activity, SDKParams params);

    void b(Activity activity, SDKParams params);

    void c(Activity activity, SDKParams params);

    void d(Activity activity, SDKParams params);

    void e(Activity activity, SDKParams params);

    void f(Activity activity, SDKParams params);

    /** 请求权限 */
    void a(Activity activity);

    /** 权限请求结果 */
    void a(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
