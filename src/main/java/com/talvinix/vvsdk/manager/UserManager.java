package com.talvinix.vvsdk.manager;

import android.text.TextUtils;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ToastUtil;

import java.util.List;

/**
 * 当前用户: 已登录的用户, 或未登录时 hasSavedUser() 读出的上次登录账号
 */
public class UserManager {
    private static UserManager instance = new UserManager();
    private static volatile SdkUserInfo user;

    public static UserManager getInstance() {
        return instance;
    }

    public static SdkUserInfo getUser() {
        return user;
    }

    public static void setCurrentUser(SdkUserInfo userInfo) {
        // Marks the object itself logged in; it may be the same instance as one in the saved
        // accounts list.
        userInfo.setLoggedIn(true);
        user = userInfo;
    }

    public static boolean isLoggedIn() {
        // Read once into a local, so a concurrent clear cannot null it between the two checks.
        SdkUserInfo u = user;
        return u != null && u.isLoggedIn();
    }

    public static boolean isLoginValid() {
        // userName holds the server's user id; an empty one fails the check.
        return isLoggedIn() && !TextUtils.isEmpty(user.getUserName());
    }

    /**
     * Loads the last account saved with a password; true when there is one.
     */
    public static boolean hasSavedUser() {
        if (!isLoggedIn()) {
            List<SdkUserInfo> accounts = AccountManager.getInstance().getLastAccounts();
            // Only the first saved account counts, and only when it has a password; otherwise user
            // becomes null. The loaded user is not marked logged in, so isLoggedIn() stays false.
            user = accounts.isEmpty() || TextUtils.isEmpty(accounts.get(0).getPassword()) ? null : accounts.get(0);
        }
        return user != null;
    }

    public static boolean isAccountLogin() {
        return isLoggedIn() && "mobile".equals(user.getLoginType());
    }

    public static boolean isHosted() {
        return isLoggedIn() && user.isTrusteeship();
    }

    public static boolean isPhoneBound() {
        return isLoggedIn() && !TextUtils.isEmpty(user.getPhone());
    }

    /**
     * The user made current by a login or register answer keeps the request's password (as MD5),
     * is saved as the last account, and the game gets the login.
     */
    public static void saveLogin(LoginRequest request) {
        // Needs a current user, set by LoginResultCallback before this runs; a null user throws.
        SdkUserInfo u = user;
        if (!TextUtils.isEmpty(request.getPassword())) {
            // Hashes only when the request holds plain text, so an MD5 is never hashed twice.
            u.setPassword(request.isPasswordMd5() ? request.getPassword() : Md5Util.md5(request.getPassword()));
            u.setMasked(true);
        }
        u.setTimestamp(System.currentTimeMillis());
        AccountManager.getInstance().updateAccountJson();
        // Goes out as (server user id, token), since userName and userId hold those in
        // SdkUserInfo.
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_LOGIN_SUCCEEDED, u.getUserName(), u.getUserId());
    }

    /**
     * Logs out: the user is dropped (the toast shows msg when given) and the game is told.
     */
    public static void clearUser(String msg) {
        user = null;
        // Role data counts as not submitted for whoever logs in next.
        clearRoleData();
        ToastUtil.show(msg);
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_LOGOUT_SUCCEEDED);
    }

    public static void clearRoleData() {
        SdkState.setRoleDataSubmitted(false);
    }

    public static void switchAccount(String msg) {
        ToastUtil.show(msg);
        clearUser(null);
        // The login page opens only after clearUser has published the logout.
        AtyLoginRegister.start(AppContext.getActivity());
    }

    /**
     * The server name is kept as the account's union id (see AccountManager.addAccountToJson).
     */
    public void setServerName(String serverName) {
        if (isLoggedIn()) {
            // Overwrites the union id that came from the login request.
            user.setUnionId(serverName);
            AccountManager.getInstance().updateAccountJson();
        }
    }

    /**
     * The server's user id, which SDKLogout.do takes.
     */
    public String getSessionKey() {
        // Null whenever no one is logged in, including while a saved user is only loaded.
        return isLoggedIn() ? user.getUserName() : null;
    }
}
