/*
 * Keeps the SDK's local account records in key-value storage through SpUtil. There are two JSON
 * array strings of saved accounts, under KEY_LAST_ACCOUNT_JSON and KEY_HISTORY_ACCOUNT_LIST_JSON,
 * plus boolean flags whose keys carry an account or user name. Writers read a stored string
 * (defaulting to "[]"), parse it, change it and write the whole string back. Readers walk the
 * array from its end, so the last entry written comes out first. Several methods dereference
 * UserManager.getUser() without a null check and so need a current user; a JSONException is
 * printed and leaves that stored string as it was.
 */
package com.talvinix.vvsdk.account;

import android.os.Build;
import android.text.TextUtils;

import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.SpUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * Eager singleton built at class load; the private constructor keeps it the only instance.
     */
    private static AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private AccountManager() {

    }

    /**
     * Compares each entry's "account" with the account name of loginAccount and drops matches,
     * then returns the re-serialised array. getString throws when an entry has no "account", and
     * the throw leaves the stored list unchanged.
     */
    private String removeAccountFromJson(SdkUserInfo loginAccount, String json) throws JSONException {

        JSONArray jsonArray = new JSONArray(json);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject accountJson = jsonArray.getJSONObject(i);
            String account = accountJson.getString("account");
            if (account.equals(loginAccount.getAccountName())) {
                // JSONArray.remove(int) exists only from API 19 (KITKAT), so older devices rebuild
                // the array through removeItem instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    jsonArray.remove(i);
                } else {
                    jsonArray = removeItem(jsonArray, i);
                }
            }
        }

        return jsonArray.toString();

    }

    /**
     * Copies every entry except the one at index order into a new array; for example, [a, b, c]
     * with order 1 gives [a, c]. A negative order or one above source.length() yields an empty
     * array, while order equal to the length copies everything. An element that is not a JSON
     * object is printed and skipped.
     */
    public JSONArray removeItem(JSONArray source, int order) {
        JSONArray target = new JSONArray();
        if (order >= 0 && order <= source.length()) {
            for (int i = 0; i < order; i++) {
                try {
                    target.put(source.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (int i = order + 1; i < source.length(); i++) {
                try {
                    target.put(source.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return target;
    }


    /**
     * 添加当前登录账号信息到json中
     */
    public static String addAccountToJson(String json) throws JSONException {

        // The current user is read once and dereferenced below without a null check.
        SdkUserInfo userInfo = UserManager.getUser();
        JSONArray jsonArray = new JSONArray(json);

        LinkedList<JSONObject> jsonObjects = new LinkedList<JSONObject>();
        JSONObject specialAccountJson = null;

        // Entries with an empty or missing "account" are dropped from the rewritten list. Every
        // entry matching the current account is removed, and the last one seen is kept aside as
        // specialAccountJson; other accounts keep their order.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject accountJson = jsonArray.getJSONObject(i);
            String str = accountJson.optString("account");
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            if (accountJson.getString("account").equals(userInfo.getAccountName())) {
                specialAccountJson = accountJson;
            } else {
                // 其他账号信息，前面插入
                jsonObjects.addLast(accountJson);

            }

        }


        // Rebuilds the array with the other accounts first and the current account appended last.
        // For example, stored [A, B, C] with current user B becomes [A, C, B'], so readers that
        // iterate backwards list B first.
        jsonArray = new JSONArray();

        // 将当前的账号添加进去，服务器名为空时沿用原先记录中的
        JSONObject jo = new JSONObject();
        Logger.debug("save loginAccount:" + userInfo.toString());
        jo.put("account", userInfo.getAccountName());
        jo.put("password", userInfo.getPassword());
        jo.put("password_is_md5", userInfo.isPasswordMasked());
        // When the user has no union id, the serverName of the previous record for this account is
        // kept; with no previous record, the empty id is written.
        if (TextUtils.isEmpty(userInfo.getUnionId()) && specialAccountJson != null) {
            jo.put("serverName", specialAccountJson.optString("serverName"));
        } else {
            jo.put("serverName", userInfo.getUnionId());
        }
        jo.put("accountLastLoginTime", userInfo.getTimestamp());
        jsonObjects.addLast(jo);

        for (int i = 0; i < jsonObjects.size(); i++) {
            jsonArray.put(i, jsonObjects.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * 清除缓存中该账号保存的密码
     */
    public static void saveLastAccount(String account) {
        // Clears the password of this account in both lists; each list is parsed and written
        // separately, so a bad JSON string in one does not stop the other.
        String json = SpUtil.getString("KEY_LAST_ACCOUNT_JSON", "[]");

        try {
            json = clearPassword(account, json);

            SpUtil.putString("KEY_LAST_ACCOUNT_JSON", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        json = SpUtil.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        try {
            json = clearPassword(account, json);

            SpUtil.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entry whose "account" equals the argument is changed, because of the break.
     * With org.json, putting a null value removes the "password" key, so later readers get "" from
     * optString.
     */
    private static String clearPassword(String account, String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject accountJson = jsonArray.getJSONObject(i);
            String str = accountJson.optString("account");
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            if (accountJson.getString("account").equals(account)) {
                // 将密码，加密字段更新
                accountJson.put("password", null);
                accountJson.put("password_is_md5", false);

                break;
            }

        }

        return jsonArray.toString();
    }

    /**
     * 更新最近登陆账号信息Json
     */
    public void updateAccountJson() {

        // Does nothing unless the current login type is "mobile"; otherwise it moves the current
        // account to the end of both lists, each written on its own.
        SdkUserInfo userInfo = UserManager.getUser();

        if ("mobile".equals(userInfo.getLoginType())) {
            String json = SpUtil.getString("KEY_LAST_ACCOUNT_JSON", "[]");
            try {
                json = addAccountToJson(json);
                Logger.debug("recentlyLoginAccount json updated");
                SpUtil.putString("KEY_LAST_ACCOUNT_JSON", json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = SpUtil.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
            try {
                json = addAccountToJson(json);
                Logger.debug("history json updated");

                SpUtil.putString("KEY_HISTORY_ACCOUNT_LIST_JSON", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从保存的上一次登陆账号列表中移除账号
     * 从缓存中取出并移除对应账户，之后再写回缓存
     */
    public void removeAccount(SdkUserInfo loginAccount) {
        // Touches only the last-account list; the history list keeps the account.
        String json = SpUtil.getString("KEY_LAST_ACCOUNT_JSON", "[]");
        try {
            json = removeAccountFromJson(loginAccount, json);

            SpUtil.putString("KEY_LAST_ACCOUNT_JSON", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从缓存中获取登陆历史信息
     */
    public List<SdkUserInfo> getHistoryAccounts() {
        // The stored account name is copied into the email field. Missing fields default to "",
        // false and 0 through the opt getters, and entries without an account are skipped.
        List<SdkUserInfo> list = new ArrayList<SdkUserInfo>();
        String json = SpUtil.getString("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        Logger.debug("history list length: " + json.length());
        try {
            JSONArray jsonArray = new JSONArray(json);

            // Iterates from the last index so the most recently saved account is first in the
            // returned list.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject accountJson = jsonArray.getJSONObject(i);
                SdkUserInfo userInfo = new SdkUserInfo();
                String str = accountJson.optString("account");
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                userInfo.setEmail(str);
                userInfo.setMasked(accountJson.optBoolean("password_is_md5"));
                userInfo.setUnionId(accountJson.optString("serverName"));
                userInfo.setPassword(accountJson.optString("password"));
                userInfo.setTimestamp(accountJson.optLong("accountLastLoginTime"));

                list.add(userInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 从缓存中获取最近登陆过的账号信息
     */
    public List<SdkUserInfo> getLastAccounts() {
        List<SdkUserInfo> list = new ArrayList<SdkUserInfo>();
        String json = SpUtil.getString("KEY_LAST_ACCOUNT_JSON", "[]");
        try {
            JSONArray jsonArray = new JSONArray(json);

            // Same reverse walk as the history list, but the login timestamp is not copied.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject accountJson = jsonArray.getJSONObject(i);
                SdkUserInfo userInfo = new SdkUserInfo();
                String str = accountJson.optString("account");
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                userInfo.setEmail(str);
                userInfo.setMasked(accountJson.optBoolean("password_is_md5"));
                userInfo.setUnionId(accountJson.optString("serverName"));
                userInfo.setPassword(accountJson.optString("password"));

                list.add(userInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void markBindPhoneTip() {
        // The flag is per user name of the current user, which must be set.
        SpUtil.putBoolean("KEY_BIND_PHONE_TIP_" + UserManager.getUser().getUserName(), true);
    }

    public boolean isBindPhoneTipShown() {
        return SpUtil.getBoolean("KEY_BIND_PHONE_TIP_" + UserManager.getUser().getUserName(), false);
    }

    /**
     * 标记设备信息已被收集
     */
    public void markDeviceInfoCollected() {
        SpUtil.putBoolean("KEY_HAS_COLLECT_DEVICE_INFO", true);

    }

    public boolean isDeviceInfoCollected() {
        return SpUtil.getBoolean("KEY_HAS_COLLECT_DEVICE_INFO", false);
    }

    /**
     * 设置自动登录标记
     */
    public void setAutoLogin(boolean isAutoLogin) {
        SdkUserInfo loginAccount = UserManager.getUser();

        // Nothing is stored when there is no user or UserManager reports the login as invalid.
        if (loginAccount == null || !UserManager.isLoginValid()) {
            return;
        }

        // The key is built from the account name, and isAutoLogin reads the same key, defaulting
        // to false.
        String key = "KEY_AUTO_LOGIN_" + loginAccount.getAccountName();
        Logger.info("key: " + key + " --->" + isAutoLogin);
        SpUtil.putBoolean(key, isAutoLogin);
    }

    /**
     * 是否是自动登录
     */
    public boolean isAutoLogin(String accountName) {

        return SpUtil.getBoolean("KEY_AUTO_LOGIN_" + accountName, false);
    }

    /**
     * 公告是否已经被弹过
     */
    public boolean isNoticePopped(String accountName) {
        return SpUtil.getBoolean("KEY_NOTICE_ALREADY_POPUP_" + accountName, false);

    }

    /**
     * 标记公告被弹过
     */
    public void markNoticePopped(String accountName) {
        SpUtil.putBoolean("KEY_NOTICE_ALREADY_POPUP_" + accountName, true);
    }

    public boolean isTipWindowPermissionNeeded() {
        // Defaults to true, so the tip counts as needed until disableTipWindowPermission stores
        // false.
        boolean value = SpUtil.getBoolean("KEY_TIP_WINDOW_PERMISSION", true);
        Logger.info("KEY_TIP_WINDOW_PERMISSION: " + value);
        return value;
    }

    public void disableTipWindowPermission() {
        SpUtil.putBoolean("KEY_TIP_WINDOW_PERMISSION", false);
    }

    public void markRoleCreated(String userId) {
        // Written only when both the current user name and the role id are non-empty. The key
        // joins both, so each user and role pair has its own flag, which ServerApi.syncData
        // checks.
        if (!TextUtils.isEmpty(UserManager.getUser().getUserName()) && !TextUtils.isEmpty(userId)) {
            SpUtil.putBoolean("KEY_ROLE_CREATE_SUCCESS_" + UserManager.getUser().getUserName() + "_" + userId, true);
        }
    }

    public boolean isRoleCreated(String userId) {
        // The read has no emptiness check, so an empty user name or role id reads an unset key and
        // returns false.
        return SpUtil.getBoolean("KEY_ROLE_CREATE_SUCCESS_" + UserManager.getUser().getUserName() + "_" + userId, false);
    }

}
