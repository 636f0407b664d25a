package com.talvinix.vvsdk.ui.fragment;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * The answer to a user-centre page's ServerApi call (it comes on a background thread). A success
 * toasts okText (when given) and runs done() on the main thread, by default going back while the
 * page is still shown; a failure toasts the server's message, or failText when it has none.
 */
class PageAnswer implements ApiClient.ApiCallback {
    private final FrgUserCenterTitleBase page;
    private final String okText;
    private final String failText;

    PageAnswer(FrgUserCenterTitleBase page, String okText, String failText) {
        this.page = page;
        this.okText = okText;
        this.failText = failText;
    }

    protected void done() {
        // The answer may arrive after the page was removed. Going back is skipped then.
        if (page.isAdded()) {
            page.goBack();
        }
    }

    @Override
    public void onSuccess(String result) {
        // A null okText means success is silent, as for the old-password check.
        if (okText != null) {
            ToastUtil.show(okText);
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                done();
            }
        });
    }

    @Override
    public void onFailure(int state, String message, String result) {
        // A blank server message falls back to failText.
        ToastUtil.show(JsonUtil.isEmpty(message) ? failText : message);
    }
}
