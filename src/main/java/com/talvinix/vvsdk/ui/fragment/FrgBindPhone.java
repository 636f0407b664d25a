/*
 * Binds a phone to the current user in two server steps driven by onClick. The send button
 * validates the phone, requests an SMS code and starts the countdown on that button; the bind
 * button sends the phone and code. codeTimer is shared across view lifecycles: onCreateView hands
 * it the new send button and onDestroyView cancels it. A successful bind stores the phone on the
 * local user before the base done runs.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.BindMobileRequest;
import com.talvinix.vvsdk.api.request.SmsRequest;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.CodeCountDown;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 绑定手机: an SMS code (SendMsg.do) and then BindMobile.do; on success the phone is the user's.
 */
public class FrgBindPhone extends FrgUserCenterTitleBase implements View.OnClickListener {

    private EditText phoneInput;
    private EditText verifyCodeInput;
    private Button sendCodeButton;
    private Button bindButton;
    private CodeCountDown codeTimer = new CodeCountDown();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_bind_phone"), null);
        setupTitleBar(view, "ml_bind_phone", true);
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId("edit_phone"));
        verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getId("edit_verifyCode"));
        sendCodeButton = (Button) view.findViewById(ResourceUtil.getId("btn_sendVerifyCode"));
        bindButton = (Button) view.findViewById(ResourceUtil.getId("btn_bind"));
        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // The new send button is handed to the timer before the view is returned.
        codeTimer.refresh(sendCodeButton);
        return view;
    }

    @Override
    public void onDestroyView() {
        codeTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed for both buttons, so a phone of only spaces counts as empty.
        final String phone = phoneInput.getText().toString().trim();
        if (v == sendCodeButton) {
            if (JsonUtil.isEmpty(phone)) {
                ToastUtil.show("手机号不能为空!");
            } else if (JsonUtil.checkPhone(phone)) {
                SmsRequest request = new SmsRequest();
                request.setPhoneNumber(phone);
                request.setSmsType(2);
                ServerApi.getInstance().sendSms(request, new PageAnswer(this, "验证码已发送!", "验证码发送失败!") {
                    @Override
                    protected void done() {
                    }

                    @Override
                    public void onFailure(int state, String message, String result) {
                        super.onFailure(state, message, result);
                        // The send button is usable again at once.
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                // refresh touches the send button, so it runs in a main-thread
                                // post.
                                codeTimer.refresh(sendCodeButton);
                            }
                        });
                    }
                });
                // The countdown starts as soon as the request is sent, not on success; a failure
                // undoes it through refresh.
                codeTimer.start(sendCodeButton);
            }
        } else if (v == bindButton) {
            String code = verifyCodeInput.getText().toString().trim();
            // Only emptiness is checked here; the phone format is checked only on the send path.
            if (JsonUtil.isEmpty(phone) || JsonUtil.isEmpty(code)) {
                ToastUtil.show("手机号和验证码不能为空!");
            } else {
                BindMobileRequest request = new BindMobileRequest();
                // The user id field carries the current user's user name.
                request.setUserId(UserManager.getUser().getUserName());
                request.setPhoneNumber(phone);
                request.setMsgCode(code);
                ServerApi.getInstance().bindMobile(request, new PageAnswer(this, "绑定成功!", "绑定失败!") {
                    @Override
                    protected void done() {
                        // The local user gets the phone only after the server accepts the bind.
                        UserManager.getUser().setPhone(phone);
                        super.done();
                    }
                });
            }
        }
    }
}
