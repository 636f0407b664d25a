/*
 * Builds the form requests the SDK sends to its backend. Each method fills a TreeMap of string
 * parameters from a request object or from UserManager's current user, then passes it with an
 * endpoint URL under baseUrl to ApiClient, which posts asynchronously and reports through the
 * ApiCallback. Passwords go through Md5Util before sending, except in login when the request marks
 * the password as already hashed. getUserInfo wraps the caller's callback so returned fields are
 * copied into the current SdkUserInfo first. syncData uses AccountManager's role-created flag to
 * decide whether a role report counts as creation, and sets that flag after the server answers
 * with success.
 */
package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.constant.UserInfoField;
import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.api.request.BindMobileRequest;
import com.talvinix.vvsdk.api.request.DeviceInfoRequest;
import com.talvinix.vvsdk.api.request.FastRegisterRequest;
import com.talvinix.vvsdk.api.request.GiftKeyRequest;
import com.talvinix.vvsdk.api.request.GiftListRequest;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.api.request.LogoutRequest;
import com.talvinix.vvsdk.api.request.PayOrderRequest;
import com.talvinix.vvsdk.api.request.RealNameRequest;
import com.talvinix.vvsdk.api.request.RegisterRequest;
import com.talvinix.vvsdk.api.request.SmsRequest;
import com.talvinix.vvsdk.api.request.UpdateInfoRequest;
import com.talvinix.vvsdk.api.request.UpdatePasswordRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.pay.PayChannel;
import com.talvinix.vvsdk.util.AppInfo;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.UserExtraData;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
    /**
     * Public and mutable; every endpoint URL is built from it at call time, so a new value applies
     * to all later requests.
     */
    public static String baseUrl = "https://test.sdk.example/Api/";

    private ServerApi() {
    }

    /**
     * Eager singleton; the private constructor above keeps it the only instance.
     */
    private static ServerApi instance = new ServerApi();

    public static ServerApi getInstance() {
        return instance;
    }

    /**
     * Passes a caller-supplied full URL and map straight to ApiClient.postForResult, with no base
     * URL or added parameters.
     */
    public void postForm(String url, Map<String, String> params, final ApiClient.ApiCallback callback) {
        ApiClient.postForResult(url, params, callback);
    }


    /**
     * Sends a GET with the access token as a query parameter through HttpHelper; the reply reaches
     * an HttpCallback, not an ApiCallback.
     */
    public void getQqOpenId(String accessToken, HttpHelper.HttpCallback callback) {
        String url = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken;
        HttpHelper.getAsync(url, null, callback);
    }

    /**
     * 初始化sdk，上传设备信息
     */
    public void sdkInit(DeviceInfoRequest request, ApiClient.ApiCallback httpCallback) {
        String url = ServerApi.baseUrl + "SDKInit.do?";
        // TreeMap keeps the parameters ordered by key name.
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Device fields that are null are left out rather than sent as empty values.
        if (request.getMac() != null)
            params.put("mac", request.getMac());

        if (request.getImei() != null)
            params.put("imei", request.getImei());

        if (request.getModel() != null)
            params.put("model", request.getModel());

        if (request.getRelease() != null)
            params.put("release", request.getRelease());

        params.put("gameVersion", AppInfo.getVersionName() + "." + AppInfo.getVersionCode());

        ApiClient.postAsync(url, params, httpCallback);

    }

    /**
     * 获取公告
     */
    public void getNotice(ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "SDKNotice.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();

        // The notice request carries no parameters.
        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 快速注册
     */
    public void fastRegister(FastRegisterRequest request, ApiClient.ApiCallback httpCallback) {
        String url = ServerApi.baseUrl + "FastRegister.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();

        // Quick registration sends only the hashed password.
        params.put("password", Md5Util.md5(request.getPassword()));

        ApiClient.postAsync(url, params, httpCallback);
    }

    /**
     * 注册
     */
    public void register(RegisterRequest request, ApiClient.ApiCallback httpCallback) {
        String url = ServerApi.baseUrl + "Register.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("user_from", request.getUserFrom());
        String phoneNumber = request.getPhoneNumber();
        // Strips a leading "+86", then a leading "86" from what remains, so "+8613800000000" and
        // "8613800000000" both become "13800000000". The number must be non-null because
        // startsWith is called on it.
        if (phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring(3);
        }
        if (phoneNumber.startsWith("86")) {
            phoneNumber = phoneNumber.substring(2);
        }

        params.put("phoneNumber", phoneNumber);
        params.put("password", Md5Util.md5(request.getPassword()));
        params.put("msgCode", request.getMsgCode());

        ApiClient.postAsync(url, params, httpCallback);
    }

    /**
     * 登录
     */
    public void login(LoginRequest request, ApiClient.ApiCallback callback) {

        String url = ServerApi.baseUrl + "SDKLogin.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("user_from", request.getUserFrom());
        // user_from is always sent; every other login field is added only when JsonUtil.isEmpty
        // reports it as non-empty.
        if (!JsonUtil.isEmpty(request.getPhoneNumber())) {
            params.put("phoneNumber", request.getPhoneNumber());
        }

        if (!JsonUtil.isEmpty(request.getPassword())) {
            // A password flagged as already MD5 is sent unchanged; any other password is hashed
            // here, so the server receives a hash either way.
            if (request.isPasswordMd5()) {
                params.put("password", request.getPassword());

            } else {
                params.put("password", Md5Util.md5(request.getPassword()));
            }
        }

        if (!JsonUtil.isEmpty(request.getOpenId())) {
            params.put("openid", request.getOpenId());
        }

        if (!JsonUtil.isEmpty(request.getAccessToken())) {
            params.put("access_token", request.getAccessToken());
        }

        if (!JsonUtil.isEmpty(request.getNickName())) {
            params.put("nickName", request.getNickName());
        }
        if (!JsonUtil.isEmpty(request.getUid())) {
            params.put("uid", request.getUid());
        }

        if (!JsonUtil.isEmpty(request.getRecipientId())) {
            params.put("recipientId", request.getRecipientId());
        }

        if (!JsonUtil.isEmpty(request.getUserId())) {
            params.put("userId", request.getUserId());
        }

        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 退出登录
     */
    public void logout(LogoutRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "SDKLogout.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", request.getUserId());
        // Unlike the other endpoints, logout goes through ApiClient.postWithCallback with a false
        // flag instead of postAsync.
        ApiClient.postWithCallback(url, params, false, callback);
    }

    /**
     * 发送短信
     */
    public void sendSms(SmsRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "SendMsg.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("phoneNumber", request.getPhoneNumber());
        // The numeric SMS type is sent as its decimal string.
        params.put("smsType", String.valueOf(request.getSmsType()));
        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 绑定手机
     */
    public void bindMobile(BindMobileRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "BindMobile.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", request.getUserId());
        params.put("phoneNumber", request.getPhoneNumber());
        params.put("msgCode", request.getMsgCode());
        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 验证输入的旧密码是否正确
     *
     * @param oldPassword 用户输入的旧密码的明文
     */
    public void verifyOldPassword(String oldPassword, ApiClient.ApiCallback callback) {

        // When no user is logged in, nothing is sent and the callback is never called. Otherwise
        // the current user's name is sent as userId with the hashed old password.
        if (UserManager.isLoggedIn()) {

            String url = ServerApi.baseUrl + "VerifyOldPass.do?";
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("userId", UserManager.getUser().getUserName());
            params.put("oldPwd", Md5Util.md5(oldPassword));
            ApiClient.postAsync(url, params, callback);
        }
    }

    /**
     * 修改密码
     */
    public void updatePassword(UpdatePasswordRequest request, ApiClient.ApiCallback callback) {

        String url = ServerApi.baseUrl + "UpdatePwd.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", request.getUserId());
        params.put("phoneNumber", request.getPhoneNumber());
        params.put("msgCode", request.getMsgCode());
        // oldPwd is added only when provided; the new password is always hashed, while phone
        // number and code go through as given.
        if (!JsonUtil.isEmpty(request.getOldPassword())) {
            params.put("oldPwd", Md5Util.md5(request.getOldPassword()));
        }
        params.put("password", Md5Util.md5(request.getPassword()));

        ApiClient.postAsync(url, params, callback);

    }

    /**
     * 获取礼包列表
     */
    public void getGiftList(GiftListRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "GameGiftList.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", request.getUserId());
        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 获取礼包码
     */
    public void attainGiftKey(GiftKeyRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "AttainGiftKey.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("giftId", request.getGiftId());
        params.put("userId", request.getUserId());
        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 支付下单
     */
    public void payOrder(PayOrderRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "PayOrder.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        PayInfo payInfo = request.getPayInfo();
        params.put("cpOrderId", payInfo.getOrderID());
        params.put("money", String.valueOf(payInfo.getPrice()));
        // The current user's user name is sent as userId and the account name as userName; the
        // order fields come from PayInfo.
        params.put("userId", UserManager.getUser().getUserName());
        params.put("userName", UserManager.getUser().getAccountName());
        params.put("zoneId", payInfo.getServerId());
        params.put("zoneName", payInfo.getServerName());
        params.put("notifyUrl", payInfo.getPayNotifyUrl());
        params.put("extension", payInfo.getExtension());
        params.put("productId", payInfo.getProductId());
        params.put("productName", payInfo.getProductName());
        params.put("productDesc", payInfo.getProductDesc());
        params.put("roleName", payInfo.getRoleName());
        params.put("roleId", payInfo.getRoleId());
        // Package name and app name come from the running app, not from the game's PayInfo.
        params.put("appPackage", AppContext.getContext().getPackageName());
        params.put("appName", AppInfo.getAppName());

        // Only pay mode 0 adds payInside=1; every other mode leaves the parameter out.
        if (request.getPayMode() == 0) {
            params.put("payInside", "1");
        }

        //确定支付渠道
        PayChannel payChannel = request.getPayChannel();
        // Maps the three known channels to "0", "1" and "2"; any other channel sends no payChannel
        // parameter at all.
        switch (payChannel) {
            case TYPE_BLACK_BEAN:
                params.put("payChannel", "0");
                break;
            case TYPE_WEIFUTONG_WEIXIN:
                params.put("payChannel", "1");
                break;
            case TYPE_ZFB:
                params.put("payChannel", "2");
                break;
            default: {

            }
        }

        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 昵称修改
     */
    public void updateInfo(UpdateInfoRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "UpdateInfo.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        // userId comes from the current user, not from the request.
        params.put("userId", UserManager.getUser().getUserName());
        params.put("nickName",request.getNickName());
        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 实名认证
     */
    public void realNameAuth(RealNameRequest request, ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "RealNameAuth.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", UserManager.getUser().getUserName());
        params.put("realName", request.getRealName());
        params.put("idCard", request.getIdCard());
        ApiClient.postAsync(url, params, callback);
    }

    public void getBlackBeanList(ApiClient.ApiCallback callback) {
        String url = ServerApi.baseUrl + "GetBlackBeanList.do?";
        TreeMap<String, String> params = new TreeMap<String, String>();

        ApiClient.postAsync(url, params, callback);
    }

    /**
     * 获取用户信息
     *
     * @param fields   包括用户nickName，logo（头像），blackBean等
     */
    public void getUserInfo(final ApiClient.ApiCallback callback, final UserInfoField... fields) {
        String url = ServerApi.baseUrl + "GetUserInfo.do?";
        final SdkUserInfo userInfo = UserManager.getUser();
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Each requested field is sent with its enum name as both key and value; for example,
        // nickName and logo give nickName=nickName and logo=logo.
        params.put("userId", userInfo.getUserName());
        for (UserInfoField f : fields) {
            params.put(f.name(), f.name());
        }

        // The wrapper updates the local user before the caller's callback runs; failures are
        // passed through unchanged.
        ApiClient.postAsync(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Uses the user current when the response arrives, which is not necessarily
                    // the one captured when the request was built.
                    SdkUserInfo userInfo = UserManager.getUser();
                    for (UserInfoField f : fields) {
                        // Copies each requested field from the response into the user. getString
                        // throws if a requested field is absent; the result is then reported as
                        // failure code -2, while fields copied before it stay set. idCard also
                        // copies realName when present.
                        switch (f) {
                            case nickName:
                                userInfo.setNickName(object.getString(UserInfoField.nickName.name()));
                                break;
                            case idCard:
                                userInfo.setIdCard(object.getString(UserInfoField.idCard.name()));
                                userInfo.setRealName(object.optString("realName"));
                                break;
                            case logo:
                                userInfo.setAvatar(object.getString(UserInfoField.logo.name()));
                                break;
                            case blackBean:
                                // The blackBean value arrives as a string and is parsed into a
                                // Double amount.
                                userInfo.setAmount(Double.valueOf(object.getString(UserInfoField.blackBean.name())));
                                break;
                        }

                    }

                    // The caller receives the raw response only after all fields have been copied;
                    // a null callback is allowed.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    if (callback != null) {
                        callback.onFailure(-2, ResponseParser.getStatusMessage(-2), result);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage, String result) {

                if (callback != null) {
                    callback.onFailure(code, errorMessage, result);
                }
            }
        });
    }

    /**
     * 同步接口：提交角色基本信息
     *
     * @param extraData
     */
    public synchronized void syncData(final UserExtraData extraData) {

        // The method is synchronized, so concurrent calls build their parameters one at a time;
        // the response still arrives later on ApiClient's callback.
        String url = ServerApi.baseUrl + "SyncData.do?";
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", UserManager.getUser().getUserName());

        // If this role was never marked created for the current user, the caller's extraData is
        // changed to type 2 so the report counts as creation.
        if (!AccountManager.getInstance().isRoleCreated(extraData.getRoleID())) {
            extraData.setDataType(2);
        }

        // Types 1 and 2 map to actionType "1", 3 and 5 to "2", and 4 to "3"; any other type
        // returns without sending. For example, type 5 sends actionType "2".
        if (extraData.getDataType() == 2 || extraData.getDataType() == 1) {
            params.put("actionType", "1");
        } else if (extraData.getDataType() == 3 || extraData.getDataType() == 5) {
            params.put("actionType", "2");
        } else if (extraData.getDataType() == 4) {
            params.put("actionType", "3");
        } else {
            return;
        }

        // Server id and game money are numeric and converted with String.valueOf; the other role
        // fields are sent as given.
        params.put("zoneId", String.valueOf(extraData.getServerID()));
        params.put("zoneName", extraData.getServerName());
        params.put("roleId", extraData.getRoleID());
        params.put("roleName", extraData.getRoleName());
        params.put("roleLevel", extraData.getRoleLevel());
        params.put("gameCoin", String.valueOf(extraData.getMoneyNum()));

        ApiClient.postAsync(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Only a successful creation report sets the role-created flag, so later reports
                // for this role keep their own type. A failure is ignored, so the next call again
                // forces type 2.
                if (extraData.getDataType() == 2 || extraData.getDataType() == 1) {
                    AccountManager.getInstance().markRoleCreated(extraData.getRoleID());
                }
            }

            @Override
            public void onFailure(int code, String errorMessage, String result) {

            }
        });

    }


}
