/*
 * One-key registration screen: the user enters only a password, which is checked and sent to the
 * presenter as a FastRegisterRequest. Password visibility lives in the toggle's selected state.
 * passwordVisible carries that state from one view to the next, and the password starts visible
 * the first time a view is built. The presenter reports through showToast and onRegisterSuccess,
 * and success finishes the hosting activity.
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

import com.talvinix.vvsdk.api.request.FastRegisterRequest;
import com.talvinix.vvsdk.contract.QuickRegisterContract;
import com.talvinix.vvsdk.presenter.QuickRegisterPresenter;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;

public class FrgQuickRegister extends FrgBase implements View.OnClickListener, QuickRegisterContract.View {

    private TextView clauseText;
    private EditText passwordInput;
    private Button registerButton;
    private ImageView showPasswordToggle;

    private View backArea;
    private TextView titleText;

    /**
     * The presenter holds this fragment as its view, so its results return through this class's
     * contract methods.
     */
    private QuickRegisterContract.Presenter presenter = new QuickRegisterPresenter(this);

    //fragment销毁时记录密码的显隐状态,下次视图重建时,默认恢复
    private Boolean passwordVisible = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "ml_fragment_quick_register"), null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void bindViews(View view) {
        passwordInput = (EditText) view.findViewById(ResourceUtil.getResId("R.id.edit_password"));
        showPasswordToggle = (ImageView) view.findViewById(ResourceUtil.getResId("R.id.iv_showOrHidePassword"));
        registerButton = (Button) view.findViewById(ResourceUtil.getResId("R.id.btn_register"));
        clauseText = (TextView) view.findViewById(ResourceUtil.getId("tv_clause"));
        clauseText.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(this);
        registerButton.setOnClickListener(this);


        backArea = view.findViewById(ResourceUtil.getId("lyt_backArea"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId("tv_title"));
        // The title string is read through the application context's resources, using an id
        // resolved from the resource name.
        titleText.setText(AppContext.getContext().getResources().getString(ResourceUtil.getStringId("ml_oneKeyRegister")));
        backArea.setOnClickListener(this);

        // A null value means no view has been destroyed yet, so the first view starts with the
        // password visible.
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
        if (v == this.showPasswordToggle) {
            togglePasswordVisibility();
        } else if (v == this.registerButton) {
            register();
        } else if (v == this.clauseText) {
            AtyMLH5.start(activity, 0, null);
        } else if (v == this.backArea) {
            // The back area defers to the activity's own back handling instead of popping anything
            // here.
            activity.onBackPressed();
        }
    }

    private void register() {
        String password = passwordInput.getText().toString();
        // An empty password gets a resource toast. Otherwise JsonUtil.checkPassword decides, and
        // when it returns false no request is sent and this method shows nothing of its own.
        if (JsonUtil.isEmpty(password)) {
            ToastUtil.showRes(ResourceUtil.getStringId("ml_pwd_can_not_be_empty"));
        } else if (JsonUtil.checkPassword(password)) {
            FastRegisterRequest request = new FastRegisterRequest();
            request.setPassword(password);
            presenter.quickRegister(request);
        }
    }

    private void togglePasswordVisibility() {
        // The toggle's selected flag is the only record of visibility: selected means the password
        // is shown.
        if (showPasswordToggle.isSelected()) {
            hidePassword();
        } else {
            showPassword();
        }
    }

    private void showPassword() {
        showPasswordToggle.setSelected(true);
        // HideReturnsTransformationMethod shows the typed characters, while
        // PasswordTransformationMethod in hidePassword masks them.
        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Puts the cursor after the last character after each switch, e.g. at index 6 for a
        // six-character password, so typing continues at the end.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    private void hidePassword() {
        showPasswordToggle.setSelected(false);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Read after super.onDestroyView; the field still refers to the old toggle, so its
        // selected state is available to save for the next view.
        passwordVisible = showPasswordToggle.isSelected();

    }

    @Override
    public void showToast(String text) {
        ToastUtil.show(text);
    }

    @Override
    public void onRegisterSuccess(String text) {
        ToastUtil.showLong(text);

        // Success closes the whole hosting activity, not just this fragment.
        activity.finish();
    }
}
