/*
 * Click callbacks of ConfirmDialog; each gets the dialog to dismiss.
 */
package com.talvinix.vvsdk.ui.dialog.exit;

import com.talvinix.vvsdk.ui.dialog.ConfirmDialog;

public interface ExitDialogListener {
    void onConfirm(ConfirmDialog dialog);

    void onCancel(ConfirmDialog dialog);
}
