/*
 * Sends a stored login request straight to the server. On success the login is saved and the
 * pending flag cleared. On error the flag is cleared, TYPE_LOGIN_FAILED is published with the
 * message, and the login screen is opened over the current activity.
 */
package com.talvinix.vvsdk.ui.dialog;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.callback.LoginResultCallback;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.MainThread;

/**
 * 不经登录界面, 用已有账号登录; 被拒绝时通知游戏并打开登录界面
 */
public class LoginTask {

    public void execute(final LoginRequest request) {
        ServerApi.getInstance().login(request, new LoginResultCallback(request) {
            @Override
            protected void onFinished() {
                UserManager.saveLogin(request);
                // Cleared on both paths, after the save on success.
                SdkState.setLoginPending(false);
            }

            @Override
            protected void onError(int state, String msg) {
                SdkState.setLoginPending(false);
                EventPublisher.instance().publish(SDKEventReceiver.TYPE_LOGIN_FAILED, msg);
                // The login screen is started from a main-thread post.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        AtyLoginRegister.start(AppContext.getActivity());
                    }
                });
            }
        });
    }
}
