/*
 * Implements the SDK's public calls (init, login, pay, role data submission, logout, exit and
 * permission handling) by routing each one to account, session, state, UI and server helpers.
 * Initialisation happens in two steps. initSdk stores the params and asks for permissions.
 * Whichever permission callback fires then runs continueInit, which picks the server base URL,
 * resolves the app id, key, channel ids and orientation, and sends a device-info init request.
 * login refuses to run until SdkState reports initialisation done, and the init response handler
 * marks that only when no notice has to be shown. Most entry points first store the passed
 * Activity in AppContext, so later dialogs and callbacks use the current one.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ApiClient.ApiCallback;
import com.talvinix.vvsdk.api.CommonParams;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.DeviceInfoRequest;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.api.request.LogoutRequest;
import com.talvinix.vvsdk.api.model.InitResponse;
import com.talvinix.vvsdk.manager.MessageHelper;
import com.talvinix.vvsdk.manager.SdkInitializer;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.SessionManager;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.AppInfo;
import com.talvinix.vvsdk.util.ChannelUtil;
import com.talvinix.vvsdk.util.ErrorReporter;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.LoginCheck;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ManifestUtil;
import com.talvinix.vvsdk.util.PermissionHelper;
import com.talvinix.vvsdk.util.PermissionHelper.PermissionCallback;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.open.VVOrientation;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.dialog.ConfirmDialog;
import com.talvinix.vvsdk.ui.dialog.LoginTask;
import com.talvinix.vvsdk.ui.dialog.NoticeDialog;
import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogBuilder;
import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogListener;

import org.json.JSONException;

/**
 * VV SDK 具体业务实现,处理和服务器交互
 */
public class VVSdkImpl implements SdkApi, PermissionCallback {

    /**
     * Set in the init call before permissions are requested, because the permission callbacks
     * onPermissionsGranted() and onPermissionsDenied() read it to continue initialisation.
     */
    private SDKParams sdkParams;
    /**
     * The helper is given this instance as its callback, so its result handling ends in
     * onPermissionsGranted or onPermissionsDenied below.
     */
    private PermissionHelper permissions = new PermissionHelper(this);

    @Override
    public void initSdk(Activity activity, SDKParams params) {
        // Both context and activity are stored because the permission callbacks read the activity
        // back from AppContext instead of receiving it as a parameter.
        AppContext.setContext(activity);
        AppContext.setActivity(activity);
        //初始化错误收集
        ErrorReporter.getInstance().init(activity);
        this.sdkParams = params;
        // Initialisation goes on only from the permission callbacks onPermissionsGranted() or
        // onPermissionsDenied(), not from this method.
        permissions.requestPermissions(activity);
    }

    /**
     * Synchronized on this instance, so login and submitRoleData never run at the same time on the
     * same object. The checks run in order: blocked, not initialised, already logged in. Each one
     * returns early without tracking a login start. After them, one of three paths is taken: a
     * pull login when SessionManager allows it, an automatic login with the saved user, or the
     * login/register screen.
     */
    @Override
    public synchronized void login(Activity activity, SDKParams params) {
        AppContext.setActivity(activity);

        // A blocked state returns silently and is checked before initialisation, so no toast is
        // shown in that case.
        if (LoginCheck.isBlocked()) {
            return;
        }
        if (!SdkState.isInitialized()) {
            ToastUtil.showLong("SDK还未初始化完成,请稍后再调用login!!!");
            return;
        }
        if (UserManager.isLoggedIn()) {
            Logger.info("已是登录状态,不再调出登录界面!");
            return;
        }
        if (SessionManager.canPullLogin()) {
            Logger.debug("LOGIN doPullLogin");
            SessionManager.pullLogin();
        } else {
            if (UserManager.hasSavedUser()) {
                // The saved display name is sent as the phone number with login type mobile, and
                // setPasswordMd5 receives whether the saved password is masked. The request runs
                // in a LoginTask rather than on the caller's thread.
                SdkState.setLoginPending(true);
                SdkUserInfo user = UserManager.getUser();
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setPhoneNumber(user.getDisplayName());
                loginRequest.setPassword(user.getPassword());
                loginRequest.setPasswordMd5(user.isPasswordMasked());
                loginRequest.setLoginType("mobile");
                new LoginTask().execute(loginRequest);
            } else {
                // 没有保存用户&&未登录
                AtyLoginRegister.start(activity);
            }
        }
        // Reached only after one of the three login paths has started, because each early return
        // above skips it.
        EventTracker.getInstance().trackLoginStart();
    }

    @Override
    public void pay(Activity activity, SDKParams params) {
        AppContext.setActivity(activity);
        // A missing PAY_INFO entry gives null. Invalid info does nothing visible here, valid info
        // without a login shows a toast, and only valid info from a logged-in user opens the
        // payment screen.
        PayInfo payInfo = params.get("PAY_INFO", null);
        boolean payInfoValid = JsonUtil.checkPayInfo(payInfo);
        if (payInfoValid) {
            if (UserManager.isLoggedIn()) {
                // 跳转到选择支付渠道界面
                AtyPay.start(activity, payInfo);
            } else {
                ToastUtil.showLong("请先登录");
            }
        }
        // Tracked on every call, together with whether the payment info passed validation.
        EventTracker.getInstance().trackPay(payInfoValid);
    }

    /**
     * A dataType of 6 is ignored entirely. Types 1 and 2 mark role data as submitted before the
     * field checks run, so the flag is set even when validation then fails. Fields are checked in
     * the order roleId, dataType, roleName, serverName, and only the first failure is shown. For
     * example, dataType 2 with an empty roleName sets the submitted flag and shows the roleName
     * toast, but records no role creation.
     */
    @Override
    public synchronized void submitRoleData(Activity activity, SDKParams params) {
        AppContext.setActivity(activity);
        final UserExtraData extraData = params.get("EXTRA_INFO", null);
        Logger.info("提交角色数据: " + extraData.toString());
        if (extraData.getDataType() == null || extraData.getDataType().intValue() != 6) {
            if (extraData.getDataType() != null
                    && (extraData.getDataType().intValue() == 2
                    || extraData.getDataType().intValue() == 1)) {
                SdkState.setRoleDataSubmitted(true);
            }
            if (JsonUtil.isEmpty(extraData.getRoleID())) {
                ToastUtil.show("submitRoleData: roleId不能为空!");
            } else if (extraData.getDataType() == null) {
                ToastUtil.show("submitRoleData: dataType没有设置!");
            } else if (JsonUtil.isEmpty(extraData.getRoleName())) {
                ToastUtil.show("submitRoleData: roleName不能为空!");
            } else if (JsonUtil.isEmpty(extraData.getServerName())) {
                ToastUtil.show("submitRoleData: serverName不能为空!");
            } else {
                if (extraData.getDataType().intValue() == 2)
                    SessionManager.recordRoleCreate();
                // Syncing, storing the server name, clearing role data and tracking run in this
                // order on a new thread, so the calling thread does not wait for them. extraData
                // is final so the anonymous thread can capture it.
                new Thread() {
                    public void run() {
                        ServerApi.getInstance().syncData(extraData);
                        UserManager.getInstance().setServerName(extraData.getServerName());
                        UserManager.clearRoleData();
                        EventTracker.getInstance().trackRoleData(extraData);
                    }
                }.start();
            }
        }
    }

    @Override
    public void logout(Activity activity, SDKParams params) {
        AppContext.setActivity(activity);
        // Only the local user is cleared here. No logout request is sent to the server, unlike the
        // exit confirm path.
        if (UserManager.isLoggedIn()) {
            UserManager.clearUser(null);
        } else {
            ToastUtil.showLong("请先登录");
        }
    }

    /**
     * Shows the confirm dialog and returns at once. The dialog view is tracked immediately, while
     * the actual exit happens later in the listener.
     */
    @Override
    public void exit(Activity activity, SDKParams params) {
        AppContext.setActivity(activity);
        // 退出游戏对话框
        new ExitDialogBuilder(activity)
                .setMessage(AppContext.getContext().getString(ResourceUtil.getResId("R.string.ml_tip_exit_game")))
                .setListener(new ExitDialogListener() {
                    @Override
                    public void onConfirm(ConfirmDialog dialog) {
                        // Without a login the app exits directly. With a login, a logout request
                        // is sent first and the exit waits for the server's answer.
                        if (!UserManager.isLoggedIn()) {
                            EventTracker.getInstance().trackExit();
                            MessageHelper.exitApp();
                        } else {
                            LogoutRequest logoutRequest = new LogoutRequest();
                            // The session key is what goes into the request's user id field.
                            logoutRequest.setUserId(UserManager.getInstance().getSessionKey());
                            ServerApi.getInstance().logout(logoutRequest, new ApiCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    EventTracker.getInstance().trackExit();
                                    MessageHelper.exitApp();
                                }

                                @Override
                                public void onFailure(int errorCode, String message, String response) {
                                    // 请求失败时也退出
                                    EventTracker.getInstance().trackExit();
                                    MessageHelper.exitApp();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(ConfirmDialog dialog) {
                        // Cancelling tells MessageHelper the exit was dropped before closing the
                        // dialog. The confirm path never dismisses the dialog here.
                        MessageHelper.cancelExit();
                        dialog.dismiss();
                    }
                }).build().show();
        EventTracker.getInstance().trackExitDialog();
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The this. prefix is needed because the permissions parameter shadows the helper field.
        this.permissions.handleResult(activity, requestCode, permissions, grantResults);
        EventTracker.getInstance().trackPermissionResult();
    }

    @Override
    public void requestPermission(Activity activity) {
        AppContext.setActivity(activity);
        permissions.requestPermissions(activity);
    }

    /**
     * Granted and denied both continue the same way, so initialisation goes on whatever the user
     * chose. Both rely on sdkParams and AppContext's activity having been set in initSdk.
     */
    @Override
    public void onPermissionsGranted() {
        // 权限回调后继续初始化
        Activity activity = AppContext.getActivity();
        continueInit(activity, sdkParams);
    }

    /**
     * A denial does not stop initialisation. It follows exactly the same path as a grant.
     */
    @Override
    public void onPermissionsDenied() {
        // 权限回调后继续初始化
        Activity activity = AppContext.getActivity();
        continueInit(activity, sdkParams);
    }

    /**
     * CommonParams is filled in before sdkInit is called, and the channel ids set here can later
     * be replaced by non-empty values from the init response. SdkInitializer starts right after
     * the request is issued, without waiting for its answer.
     */
    private void continueInit(final Activity activity, SDKParams sdkParams) {
        Logger.info("init sdk  param-->" + sdkParams);
        //初始化session管理
        SessionManager.init(activity.getIntent().getExtras());
        //服务器连接配置
        String env = ManifestUtil.getMetaData(activity, "VV_ENVIRONMENT");
        // The VV_ENVIRONMENT metadata picks the static base URL. outer_test or inner_test, in any
        // letter case, select the two test servers. Any other value, including a missing one,
        // selects the default URL.
        if ("outer_test".equalsIgnoreCase(env)) {
            ServerApi.baseUrl = "http://test.sdk.example/Api/";
            Logger.info("外网测试环境");
        } else if ("inner_test".equalsIgnoreCase(env)) {
            ServerApi.baseUrl = "http://192.168.0.9:8889/Api/";
            Logger.info("内网测试环境");
        } else {
            ServerApi.baseUrl = "https://sdk.example/Api/";
            Logger.info("外网正式环境");
        }

        // A missing gameParams entry falls back to a new GameParamInfo, so the getters below are
        // always called on an object.
        SDKParams params = new SDKParams(sdkParams);

        //需要传入APPID和APPKEY
        GameParamInfo gameParams = params.get("gameParams", new GameParamInfo());
        String appId = ManifestUtil.getMetaData(activity,
                "VV_APPID_KEY", gameParams.getAppId());
        String appKey = ManifestUtil.getMetaData(activity,
                "VV_APPSIGN_KEY", gameParams.getAppSign());
        // When appId or appKey is empty, the method stops after a toast. No init request is sent,
        // SdkInitializer never starts, and nothing here marks init complete, so login keeps
        // refusing.
        if (JsonUtil.isEmpty(appId) || JsonUtil.isEmpty(appKey)) {
            ToastUtil.show("appId和appSign不能为空,请检查参数");
            return;
        }
        //渠道参数
        String mcId = null;
        String scId = null;
        try {
            // The channel info is read as two semicolon-separated key=value pairs: the first gives
            // mcId and the second gives scId. For example, a=1;b=2 gives mcId 1 and scId 2. Any
            // parse exception is caught. A failure on the first pair leaves both ids null, and a
            // failure on the second leaves only scId null.
            String channelInfo = ChannelUtil.getChannelInfo(activity);
            if (!TextUtils.isEmpty(channelInfo)) {
                mcId = channelInfo.split(";")[0].split("=")[1];
                scId = channelInfo.split(";")[1].split("=")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info("mcId: " + mcId);
        Logger.info("scId: " + scId);

        // An orientation in the game params wins. Otherwise landscape is used unless the
        // VV_ORIENTATION metadata equals PORTRAIT in any letter case, so a missing value means
        // landscape.
        if (gameParams.getOrientation() != null) {
            SdkState.setLandscape(gameParams.getOrientation() == VVOrientation.LANDSCAPE);
        } else {
            SdkState.setLandscape(!"PORTRAIT"
                    .equalsIgnoreCase(ManifestUtil.getMetaData(activity,
                            "VV_ORIENTATION"))); // default=true
        }

        CommonParams.setSecretKey(appKey);
        CommonParams.setAppId(appId);
        CommonParams.setScId(scId);
        CommonParams.setMcId(mcId);

        // 采集设备信息
        DeviceInfoRequest deviceInfo = new DeviceInfoRequest();
        // Device details are collected only when AccountManager reports they have not been
        // collected yet. Otherwise the request is sent with an empty DeviceInfoRequest.
        if (!AccountManager.getInstance().isDeviceInfoCollected()) {
            AppInfo.collectDeviceInfo(deviceInfo);
        }
        // 请求服务器,获取mcId和scId
        ServerApi.getInstance().sdkInit(deviceInfo, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    InitResponse initInfo = ResponseParser.parseInitResponse(result);
                    // Server-supplied scId and mcId replace the channel values only when they are
                    // non-empty. Otherwise the ids parsed from the channel info stay in place.
                    String scId = initInfo.getScId();
                    String mcId = initInfo.getMcId();
                    SdkState.setInitFlag(initInfo.getFlag());
                    if (!TextUtils.isEmpty(scId)) {
                        CommonParams.setScId(scId);
                    }
                    if (!TextUtils.isEmpty(mcId)) {
                        CommonParams.setMcId(mcId);
                    }
                    final InitResponse.InitOption option = initInfo.getOption();
                    // When a notice is shown, init is not marked complete here, so login stays
                    // refused by login() until that happens elsewhere.
                    if (option.shouldShowNotice()) {
                        // The dialog is posted through MainThread and shown on whichever activity
                        // AppContext holds at that moment, not necessarily the one init began
                        // with.
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                new NoticeDialog(AppContext.getActivity(), option).show();
                            }
                        });
                    } else {
                        SdkState.markInitComplete();
                    }
                } catch (JSONException e) {
                    // A parse failure shows an error and leaves init unmarked, so login keeps
                    // refusing.
                    e.printStackTrace();
                    MessageHelper.showError("SDK初始化结果数据解析失败!");
                }
            }

            @Override
            public void onFailure(int httpCode, String rawResponse, String channel) {
                // A request failure only shows the default error. No retry is made here, and init
                // is not marked complete.
                MessageHelper.showError(null);
            }
        });
        SdkInitializer.start();
        EventTracker.getInstance().trackSdkInit();
    }

}
