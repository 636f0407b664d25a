package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.ui.fragment.FrgQuickRegister;
import com.talvinix.vvsdk.ui.fragment.FrgRegister;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * The login screen: its first screen leads to phone registration and to one-key registration.
 */
public class AtyLoginRegister extends FragmentActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    private View homeView;
    private View toRegisterButton;

    public static void a(Activity activity) {
        activity.startActivity(new Intent(activity, AtyLoginRegister.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(SdkState.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_login_register"));
        homeView = findViewById(ResourceUtil.getId("lyt_loginHome"));
        toRegisterButton = findViewById(ResourceUtil.getId("btn_toRegister"));
        toRegisterButton.setOnClickListener(this);
        findViewById(ResourceUtil.getId("btn_toQuickRegister")).setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        onBackStackChanged();
    }

    @Override
    public void onClick(View v) {
        Fragment page = v == toRegisterButton ? new FrgRegister() : new FrgQuickRegister();
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId("flyt_login_container"), page).addToBackStack(null).commit();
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
        super.onBackPressed();
    }
}
