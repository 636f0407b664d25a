/*
 * Builds a two-button prompt in code and routes each click to an ExitDialogListener, passing
 * itself; the dialog never dismisses itself, so the listener decides when it closes.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.ui.dialog.exit.ExitDialogListener;

/**
 * 确认对话框: 一段提示, 确定 (android.R.id.button1) 和取消 (android.R.id.button2)
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ExitDialogListener listener;
    private Button confirmButton;

    public ConfirmDialog(Context context, String message, ExitDialogListener listener) {
        super(context);
        this.listener = listener;
        // Back presses and outside touches do not close it; only the listener can.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are in pixels.
        layout.setPadding(40, 40, 40, 40);
        TextView messageText = new TextView(context);
        // Fixed platform ids let subclasses find views, as NoticeDialog does for button2.
        messageText.setId(android.R.id.message);
        messageText.setText(message);
        layout.addView(messageText);
        confirmButton = addButton(layout, android.R.id.button1, "确定");
        addButton(layout, android.R.id.button2, "取消");
        setContentView(layout);
    }

    private Button addButton(LinearLayout layout, int id, String text) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this);
        layout.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the kept confirm button; any other clicked view counts as
        // cancel.
        if (v == confirmButton) {
            listener.onConfirm(this);
        } else {
            listener.onCancel(this);
        }
    }
}
