/*
 * Runs a send-code button through a 60-second countdown: start disables it and shows the whole
 * seconds left on each tick, and finish or refresh enables it again with its send label.
 */
package com.talvinix.vvsdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时
 */
public class CodeCountDown {
    /**
     * At most one timer is live; start cancels the old one first, so a second start restarts the
     * count.
     */
    private CountDownTimer timer;

    public void start(final Button button) {
        cancel();
        button.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, e.g. 59400 ms left shows 59.
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                refresh(button);
            }
        }.start();
    }

    /**
     * Stops any countdown and makes the button ready to send again.
     */
    public void refresh(Button button) {
        cancel();
        button.setEnabled(true);
        button.setText("获取验证码");
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
