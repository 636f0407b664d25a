/*
 * Phone-number registration screen: the user asks for an SMS code for the number, then submits the
 * number, code and password. VerifyCodePresenter sends the code and reports through onCodeSending
 * and onCodeSendFailed. RegisterPresenter submits the RegisterRequest and reports through
 * showToast and onRegisterSuccess. A CodeCountDown created with the fragment drives the send
 * button: onCreateView hands it each new button and onDestroyView cancels it. Password visibility
 * is saved in onDestroyView and restored by bindViews, and the password is visible by default.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.api.request.RegisterRequest;
import com.talvinix.vvsdk.api.request.SmsRequest;
import com.talvinix.vvsdk.contract.RegisterContract;
import com.talvinix.vvsdk.contract.VerifyCodeContract;
import com.talvinix.vvsdk.presenter.RegisterPresenter;
import com.talvinix.vvsdk.presenter.VerifyCodePresenter;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.CodeCountDown;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.LoginCheck;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;

public class FrgRegister extends FrgBase implements View.OnClickListener, RegisterContract.View, VerifyCodeContract.View {

    private EditText accountInput;
    private EditText verifyCodeInput;
    private EditText passwordInput;
    private Button registerButton;
    private Button sendCodeButton;

    private View backArea;
    private TextView titleText;

    private RegisterContract.Presenter presenter = new RegisterPresenter(this);
    /**
     * Typed as the concrete presenter class, unlike the register presenter, which is typed as its
     * contract.
     */
    private VerifyCodePresenter codePresenter = new VerifyCodePresenter(this);

    private ImageView showPasswordToggle;

    private TextView clauseText;

    //fragment销毁时记录密码的显隐状态,下次视图重建时,默认恢复
    private Boolean passwordVisible = null;

    private CodeCountDown codeTimer;

    public FrgRegister() {
        // Created in the constructor rather than with the view, so one timer serves every view
        // this fragment instance builds.
        codeTimer = new CodeCountDown();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResId("R.layout.ml_fragment_register"), null);
        bindViews(view);

        // Hands the newly bound send button to the timer, so the timer's current state is applied
        // to this view's button.
        codeTimer.refresh(sendCodeButton);

        return view;
    }

    private void bindViews(View view) {
        accountInput = (EditText) view.findViewById(ResourceUtil.getResId("R.id.edit_account"));
        verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getResId("R.id.edit_verifyCode"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getResId("R.id.edit_password"));
        showPasswordToggle = (ImageView) view.findViewById(ResourceUtil.getResId("R.id.iv_showOrHidePassword"));
        registerButton = (Button) view.findViewById(ResourceUtil.getResId("R.id.btn_register"));
        sendCodeButton = (Button) view.findViewById(ResourceUtil.getResId("R.id.btn_sendVerifyCode"));
        clauseText = (TextView) view.findViewById(ResourceUtil.getId("tv_clause"));
        clauseText.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);


        backArea = view.findViewById(ResourceUtil.getId("lyt_backArea"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId("tv_title"));
        titleText.setText(AppContext.getContext().getResources().getString(ResourceUtil.getStringId("ml_registerVVAccount")));
        backArea.setOnClickListener(this);

        if (passwordVisible == null) {
            showPassword();
        } else {
            if (passwordVisible) {
                showPassword();
            } else {
                hidePassword();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == showPasswordToggle) {
            togglePasswordVisibility();
        } else if (v == registerButton) {
            submitRegister();
        } else if (v == sendCodeButton) {
            sendVerifyCode();
        } else if (v == clauseText) {
            AtyMLH5.start(activity, 0, null);
        } else if (v == backArea) {
            activity.onBackPressed();
        }
    }

    private void sendVerifyCode() {
        // Taps that LoginCheck reports as too quick are ignored entirely, including the clearing
        // of the code field.
        if (!LoginCheck.isFastClick()) {
            // The old code is cleared before the number is even validated, so a rejected number
            // still empties the field.
            verifyCodeInput.setText("");

            String account = accountInput.getText().toString();
            if (JsonUtil.isEmpty(account)) {
                ToastUtil.showRes(ResourceUtil.getStringId("ml_phone_can_not_be_empty"));
            } else if (JsonUtil.checkPhone(account)) {
                SmsRequest request = new SmsRequest();
                request.setSmsType(1);
                request.setPhoneNumber(account);
                codePresenter.sendVerifyCode(request);
                // The countdown starts as soon as the request is handed to the presenter, not when
                // sending succeeds. onCodeSendFailed gives the button back to the timer.
                codeTimer.start(sendCodeButton);
            }
        }
    }

    private void submitRegister() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        // All three fields are required, and one shared toast covers any empty one. The phone
        // check runs first, and because && stops early, checkPassword is skipped when the phone
        // check fails.
        if (JsonUtil.isEmpty(account) || JsonUtil.isEmpty(password) || JsonUtil.isEmpty(verifyCode)) {
            ToastUtil.showRes(ResourceUtil.getStringId("ml_phone_pwd_verifyCode_can_not_be_empty"));
        } else if (JsonUtil.checkPhone(account) && JsonUtil.checkPassword(password)) {
            RegisterRequest request = new RegisterRequest();
            request.setPassword(password);
            request.setPhoneNumber(account);
            // The user source is always "mobile" for this screen.
            request.setUserFrom("mobile");
            request.setMsgCode(verifyCode);
            presenter.register(request);
        }
    }

    private void togglePasswordVisibility() {
        if (showPasswordToggle.isSelected()) {
            hidePassword();
        } else {
            showPassword();
        }
    }

    private void showPassword() {
        showPasswordToggle.setSelected(true);
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void hidePassword() {
        showPasswordToggle.setSelected(false);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(text);
    }

    @Override
    public void onRegisterSuccess(String text) {
        ToastUtil.showLong(text);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled and the toggle read before super.onDestroyView, while the fields
        // still refer to this view's widgets.
        codeTimer.cancel();
        passwordVisible = showPasswordToggle.isSelected();
        super.onDestroyView();
    }

    @Override
    public void onCodeSending() {
        // Shown when the presenter reports that the code request is under way.
        ToastUtil.showLong("验证码发送中,请稍等!");
    }

    @Override
    public void onCodeSendFailed(String error) {
        ToastUtil.show(error);
        // After a failed send, the button is handed back to the timer, as on view creation, so its
        // state is applied again.
        codeTimer.refresh(sendCodeButton);
    }
}
