/*
 * Turns an InitOption into a ConfirmDialog offering the new version: confirm opens the download
 * URL with ACTION_VIEW, and cancel dismisses the dialog and marks init complete.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvinix.vvsdk.api.model.InitResponse.InitOption;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogListener;

/**
 * 版本更新公告: 确定打开下载地址; 非强制更新时, 关闭后初始化完成
 */
public class NoticeDialog extends ConfirmDialog {

    public NoticeDialog(final Activity activity, final InitOption option) {
        super(activity, "发现新版本 " + option.getVersionCode() + ", 是否更新?", new ExitDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(option.getDownloadUrl())));
                // For an optional update, confirm also runs the cancel path; a forced update (1)
                // keeps the dialog open and never completes init from here.
                if (option.getForceUpdate() != 1) {
                    onCancel(dialog);
                }
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
                SdkState.markInitComplete();
            }
        });
        if (option.getForceUpdate() == 1) {
            // Views exist once the super constructor has set the content, so button2 can be hidden
            // here.
            findViewById(android.R.id.button2).setVisibility(View.GONE);
        }
    }
}
