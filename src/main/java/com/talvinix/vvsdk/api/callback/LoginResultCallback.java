/*
 * Handles a login reply by parsing it as a RegisterResult, building an SdkUserInfo from the parsed
 * fields plus the email, union id, login type and session key kept from the original LoginRequest,
 * and storing it as the current user. Both success and failure are acted on only for the
 * "trusteeship" login type or while nobody is logged in.
 */
package com.talvinix.vvsdk.api.callback;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.api.model.RegisterResult;
import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.manager.MessageHelper;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.api.ResponseParser;

import org.json.JSONException;

public abstract class LoginResultCallback implements ApiClient.ApiCallback {
    private LoginRequest loginRequest;

    public LoginResultCallback(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }

    protected abstract void onFinished();

    @Override
    public void onSuccess(String result) {
        // When a user is already logged in and the type is not "trusteeship", the reply is dropped
        // and neither onFinished nor onError runs.
        if ("trusteeship".equals(loginRequest.getLoginType()) || !UserManager.isLoggedIn()) {
            try {
                RegisterResult registerResult = ResponseParser.parseRegisterResult(result);
                SdkUserInfo user = new SdkUserInfo();
                user.setUserName(registerResult.getUserId());
                user.setUserId(registerResult.getToken());
                user.setPhone(registerResult.getPhoneNumber());
                user.setEmail(loginRequest.getEmail());
                user.setUnionId(loginRequest.getUnionId());
                user.setLoginType(loginRequest.getLoginType());
                user.setSessionKey(loginRequest.getSessionKey());
                user.setOpenId(registerResult.getPlatformId());
                UserManager.setCurrentUser(user);
                onFinished();
            } catch (JSONException e) {
                e.printStackTrace();
                // The parse fails before setCurrentUser runs, so the guard in onFailure still
                // matches and the error reaches onError and the on-screen message.
                onFailure(-2,"",null);
            }

        }
    }

    protected abstract void onError(int state, String msg);

    @Override
    public void onFailure(int state, String msg, String data) {

        if ("trusteeship".equals(loginRequest.getLoginType()) || !UserManager.isLoggedIn()) {
            onError(state, msg);
            MessageHelper.show(msg);
        }
    }
}
