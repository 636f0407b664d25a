/*
 * Handles a login handed in by the launching Intent. init parses the "pullData" extra into a
 * PullBean, canPullLogin reports whether one is waiting, and pullLogin turns it into a
 * LoginRequest run by LoginTask. A null Bundle or a missing extra leaves no bean.
 */
package com.talvinix.vvsdk.manager;

import android.os.Bundle;

import com.talvinix.vvsdk.account.PullBean;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.ui.dialog.LoginTask;
import com.talvinix.vvsdk.util.Logger;

/**
 * 拉起登录: 启动游戏的Intent在extras "pullData" 中带一个PullBean的JSON
 */
public class SessionManager {
    private static PullBean pullBean;

    public static void init(Bundle extras) {
        String json = extras == null ? null : extras.getString("pullData");
        pullBean = json == null ? null : PullBean.fromJson(json);
    }

    public static boolean canPullLogin() {
        return pullBean != null;
    }

    /**
     * Logs in once with the handed-in account: openType 1 trusteeship, 2 phone and password.
     */
    public static void pullLogin() {
        // Call only after canPullLogin returned true; with no bean, the getOpenType call below
        // fails.
        LoginRequest request = new LoginRequest();
        if (pullBean.getOpenType() == 1) {
            request.setLoginType("trusteeship");
            request.setRecipientId(pullBean.getRecipientId());
            request.setUserId(pullBean.getTrusteeUserId());
        } else {
            request.setLoginType("mobile");
            request.setPhoneNumber(pullBean.getPhoneNum());
            request.setPassword(pullBean.getPassword());
        }
        // Cleared before the task runs, so canPullLogin turns false and the same account is not
        // logged in twice.
        pullBean = null;
        new LoginTask().execute(request);
    }

    public static void recordRoleCreate() {
        Logger.info("角色创建");
    }
}
