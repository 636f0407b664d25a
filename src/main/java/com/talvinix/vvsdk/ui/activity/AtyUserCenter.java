/*
 * Hosts the user centre tabs in one container. onCreate fixes the orientation from SdkState and
 * looks up the container and both tab views. On a fresh start it shows the me tab; after
 * re-creation it only repaints the tab backgrounds to match the restored fragment. showTab swaps
 * the fragment, and markTab keeps the two backgrounds in step with it.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.ui.fragment.FrgMe;
import com.talvinix.vvsdk.ui.fragment.FrgRecharge;
import com.talvinix.vvsdk.util.ResourceUtil;

/**
 * 用户中心: two tabs, "我的" (FrgMe) and "钱包" (FrgRecharge). Back first pops the shown tab's child pages.
 */
public class AtyUserCenter extends FragmentActivity implements View.OnClickListener {

    private View meTab;
    private View walletTab;
    private int containerId;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyUserCenter.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensor landscape or sensor portrait lets the device flip within the orientation the SDK
        // state asks for.
        setRequestedOrientation(SdkState.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_user_center"));
        containerId = ResourceUtil.getId("flyt_userCenter_container");
        meTab = findViewById(ResourceUtil.getId("btn_tabMe"));
        walletTab = findViewById(ResourceUtil.getId("btn_tabWallet"));
        meTab.setOnClickListener(this);
        walletTab.setOnClickListener(this);
        if (savedInstanceState == null) {
            showTab(true);
        } else {
            // The fragment manager has restored the shown tab.
            markTab(getSupportFragmentManager().findFragmentById(containerId) instanceof FrgMe);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs are registered, so any click other than meTab selects the wallet.
        showTab(v == meTab);
    }

    private void showTab(boolean me) {
        // A new fragment is made on each click, even for the tab already shown, so its child pages
        // start over.
        getSupportFragmentManager().beginTransaction().replace(containerId, me ? new FrgMe() : new FrgRecharge()).commit();
        markTab(me);
    }

    private void markTab(boolean me) {
        meTab.setBackgroundResource(ResourceUtil.getResId(me ? "R.drawable.ml_center_tab_on" : "R.drawable.ml_center_tab_off"));
        walletTab.setBackgroundResource(ResourceUtil.getResId(me ? "R.drawable.ml_center_tab_off" : "R.drawable.ml_center_tab_on"));
    }

    @Override
    public void onBackPressed() {
        Fragment tab = getSupportFragmentManager().findFragmentById(containerId);
        // Pages pushed on the shown tab's child back stack, such as FrgMe's navigator pages, are
        // popped one per back press before the activity itself closes.
        if (tab != null && tab.getChildFragmentManager().getBackStackEntryCount() > 0) {
            tab.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
