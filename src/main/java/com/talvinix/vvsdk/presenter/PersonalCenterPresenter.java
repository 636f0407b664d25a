/*
 * Backs the personal center screen. Each loadUserInfo call issues one request for the given
 * fields, then calls refresh on success, or onError with the server's message on failure. Passing
 * no fields sends an empty array.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.constant.UserInfoField;
import com.talvinix.vvsdk.contract.PersonalCenterContract;
import com.talvinix.vvsdk.util.MainThread;

/**
 * Loads user fields through GetUserInfo.do (ServerApi puts them on the current user) and tells the
 * view on the main thread.
 */
public class PersonalCenterPresenter implements PersonalCenterContract.Presenter {
    private final PersonalCenterContract.View view;

    public PersonalCenterPresenter(PersonalCenterContract.View view) {
        this.view = view;
    }

    @Override
    public void loadUserInfo(UserInfoField... fields) {
        ServerApi.getInstance().getUserInfo(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // The callback can arrive off the UI thread, so the view is touched only inside a
                // posted Runnable.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.refresh();
                    }
                });
            }

            @Override
            public void onFailure(int state, final String message, String result) {
                // message is final so the anonymous Runnable can capture it; state and result are
                // dropped.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onError(message);
                    }
                });
            }
        }, fields);
    }
}
