/*
 * Registers by phone: register mirrors the request into a mobile LoginRequest and passes it to
 * ServerApi with a RegisterCallback. QuickRegisterPresenter uses the same callback, so both
 * register flows end the same way. On failure the callback only logs and leaves the message to
 * LoginResultCallback.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.callback.LoginResultCallback;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.api.request.RegisterRequest;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MainThread;

public class RegisterPresenter implements RegisterContract.Presenter {

    private RegisterContract.View view;

    public RegisterPresenter(RegisterContract.View view) {
        this.view = view;
    }

    @Override
    public void register(RegisterRequest request) {
        // Built before the call because saveLogin later reads this password and stores it as MD5.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setPhoneNumber(request.getPhoneNumber());
        loginRequest.setPassword(request.getPassword());
        loginRequest.setLoginType("mobile");
        ServerApi.getInstance().register(request, new RegisterCallback(loginRequest, view));
    }

    /**
     * The register answer becomes the current user (LoginResultCallback); then, on the main thread,
     * the account is saved, the game told, and the view closes the screen.
     */
    static class RegisterCallback extends LoginResultCallback {
        private final LoginRequest loginRequest;
        private final RegisterContract.View view;

        RegisterCallback(LoginRequest loginRequest, RegisterContract.View view) {
            // The same request goes to the superclass and is also kept here, so saveLogin gets the
            // password that was sent.
            super(loginRequest);
            this.loginRequest = loginRequest;
            this.view = view;
        }

        @Override
        protected void onFinished() {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // Saving runs before onRegisterSuccess, so the account and the login event
                    // already exist when the view reacts.
                    UserManager.saveLogin(loginRequest);
                    view.onRegisterSuccess("注册成功");
                }
            });
        }

        @Override
        protected void onError(int state, String msg) {
            // LoginResultCallback.onFailure shows msg itself.
            Logger.info("注册失败: " + state + " " + msg);
        }
    }
}
