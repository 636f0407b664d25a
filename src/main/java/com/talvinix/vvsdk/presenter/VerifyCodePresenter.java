/*
 * Sends an SMS code: sendVerifyCode first tells the view that the code is going out, then calls
 * ServerApi, and reports back only a failure, on the main thread.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.SmsRequest;
import com.talvinix.vvsdk.contract.VerifyCodeContract;
import com.talvinix.vvsdk.util.MainThread;

public class VerifyCodePresenter {

    private VerifyCodeContract.View view;

    public VerifyCodePresenter(VerifyCodeContract.View view) {
        this.view = view;
    }

    public void sendVerifyCode(SmsRequest request) {
        // Runs on the caller's thread before the request is issued, so the view hears about the
        // send even if the request fails at once.
        view.onCodeSending();
        ServerApi.getInstance().sendSms(request, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // The code is on its way; the countdown already runs on the button.
            }

            @Override
            public void onFailure(int state, final String message, String result) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onCodeSendFailed(message);
                    }
                });
            }
        });
    }
}
