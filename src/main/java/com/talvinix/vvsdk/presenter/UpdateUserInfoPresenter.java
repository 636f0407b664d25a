package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.UpdateInfoRequest;
import com.talvinix.vvsdk.contract.UpdateUserInfoContract;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.MainThread;

/**
 * Sends a nickname change through UpdateInfo.do. A success puts the new nickname on the current
 * user. Answers reach the view on the main thread, unless cancelRequests ran after the request.
 */
public class UpdateUserInfoPresenter {
    private final UpdateUserInfoContract.View view;
    /** Bumped by cancelRequests: an answer to a request of an older round is not reported. */
    private volatile int round;

    public UpdateUserInfoPresenter(UpdateUserInfoContract.View view) {
        this.view = view;
    }

    public void updateInfo(final UpdateInfoRequest request) {
        // Captured when the request is sent. It is compared on the main thread to see whether
        // cancelRequests ran in the meantime.
        final int sentRound = round;
        ServerApi.getInstance().updateInfo(request, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The nickname is applied even for a cancelled round; only the view call
                        // is skipped.
                        UserManager.getUser().setNickName(request.getNickName());
                        if (sentRound == round) {
                            view.onUpdateSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int state, final String message, String result) {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sentRound == round) {
                            // E.g. state 500 with no message shows 修改失败(500).
                            view.showToast(JsonUtil.isEmpty(message) ? "修改失败(" + state + ")" : message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only this presenter's own view cancels; any other view is ignored. Overflow just wraps, and
     * an old round matches again only after 2^32 cancels.
     */
    public void cancelRequests(UpdateUserInfoContract.View view) {
        if (view == this.view) {
            round++;
        }
    }
}
