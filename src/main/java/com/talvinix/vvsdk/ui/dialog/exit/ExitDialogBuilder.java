/*
 * Collects the activity, message and listener through chained setters; build creates a new
 * ConfirmDialog from them without showing it.
 */
package com.talvinix.vvsdk.ui.dialog.exit;

import android.app.Activity;

import com.talvinix.vvsdk.ui.dialog.ConfirmDialog;

/**
 * 退出游戏对话框
 */
public class ExitDialogBuilder {
    private Activity activity;
    private String message;
    private ExitDialogListener listener;

    public ExitDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public ExitDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ExitDialogBuilder setListener(ExitDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog build() {
        // A listener must be set before any click, since ConfirmDialog calls it without a null
        // check.
        return new ConfirmDialog(activity, message, listener);
    }
}
