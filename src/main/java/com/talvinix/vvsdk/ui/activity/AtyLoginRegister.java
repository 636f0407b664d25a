package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.callback.LoginResultCallback;
import com.talvinix.vvsdk.api.request.LoginRequest;

import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.ui.fragment.FrgQuickRegister;
import com.talvinix.vvsdk.ui.fragment.FrgRegister;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import java.util.List;

/**
 * The login screen: its first screen logs in with an account (a phone number or a quick register's
 * user id) and a password, and leads to phone registration and to one-key registration.
 */
public class AtyLoginRegister extends FragmentActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    private View homeView;
    private View toRegisterButton;
    private View loginButton;
    private EditText accountInput;
    private EditText passwordInput;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyLoginRegister.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor landscape and sensor portrait still let the device turn to the opposite landscape
        // or portrait.
        setRequestedOrientation(SdkState.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login_register"));
        homeView = findViewById(ResourceUtil.getId("lyt_loginHome"));
        toRegisterButton = findViewById(ResourceUtil.getId("btn_toRegister"));
        toRegisterButton.setOnClickListener(this);
        findViewById(ResourceUtil.getId("btn_toQuickRegister")).setOnClickListener(this);
        accountInput = (EditText) findViewById(ResourceUtil.getId("edit_loginAccount"));
        passwordInput = (EditText) findViewById(ResourceUtil.getId("edit_loginPassword"));
        loginButton = findViewById(ResourceUtil.getId("btn_login"));
        loginButton.setOnClickListener(this);
        // The last saved account is filled in, so a player whose saved password was cleared types only the password.
        List<SdkUserInfo> accounts = AccountManager.getInstance().getLastAccounts();
        // With no saved account the field stays blank. Otherwise the first entry is taken.
        if (!accounts.isEmpty()) {
            accountInput.setText(accounts.get(0).getDisplayName());
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Called once here so homeView has the right visibility from the start, including when a
        // restored back stack already holds a register page.
        onBackStackChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            login();
            return;
        }
        // Only three views have this listener, so a click that is neither login nor btn_toRegister
        // comes from btn_toQuickRegister.
        Fragment page = v == toRegisterButton ? new FrgRegister() : new FrgQuickRegister();
        // Kept on the back stack so that Back returns to the first screen, and onBackStackChanged
        // shows homeView again.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId("flyt_login_container"), page).addToBackStack(null).commit();
    }

    private void login() {
        // Spaces around the account are dropped. The password is sent exactly as typed.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (JsonUtil.isEmpty(account) || JsonUtil.isEmpty(password)) {
            ToastUtil.showRes(ResourceUtil.getStringId("ml_account_pwd_can_not_be_empty"));
            return;
        }
        final LoginRequest request = new LoginRequest();
        // Either kind of account goes into the phone number field.
        request.setPhoneNumber(account);
        request.setPassword(password);
        request.setLoginType("mobile");
        // As LoginTask does: the answer becomes the current user and is saved with its password.
        // A refusal shows the server's message (LoginResultCallback), or ml_login_failed when it has
        // none, and the screen stays open.
        ServerApi.getInstance().login(request, new LoginResultCallback(request) {
            @Override
            protected void onFinished() {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Saved before finish, so the account is stored once the screen is gone.
                        UserManager.saveLogin(request);
                        finish();
                    }
                });
            }

            @Override
            protected void onError(int state, String msg) {
                if (JsonUtil.isEmpty(msg)) {
                    ToastUtil.showRes(ResourceUtil.getStringId("ml_login_failed"));
                }
            }
        });
    }

    @Override
    public void onBackStackChanged() {
        // The first screen shows only while no register page is open.
        homeView.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Leaving from the first screen closes the login screen: the game learns login did not complete.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !UserManager.isLoggedIn()) {
            EventPublisher.instance().publish(SDKEventReceiver.TYPE_LOGIN_FAILED, "登录已取消");
        }
        // Closes the screen, or pops the open register page.
        super.onBackPressed();
    }
}
