/*
 * Shows a vertical menu of seven buttons whose ids 1 to 7 are the INIT to EXIT constants. A tap
 * runs call with that id, which makes one VVSdk request with a fresh SDKParams. The SDK answers
 * through the annotated methods of receiver, and each one appends a line to received in arrival
 * order; the exit event also finishes the activity. The receiver is registered in onCreate before
 * any button exists and unregistered in onDestroy, and permission results are forwarded to the
 * SDK.
 */
package com.talvinix.vvsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvinix.vvsdk.VVSdk;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.open.VVOrientation;

import java.util.ArrayList;
import java.util.List;

/** A game's activity: a menu with one button per SDK call, and a receiver for the SDK's events. */
public class GameActivity extends Activity {
    /**
     * These must match the button ids set in onCreate, which are the label's index plus one, so
     * INIT is the first label and EXIT the seventh.
     */
    static final int INIT = 1, LOGIN = 2, ROLE = 3, PAY = 4, USER_CENTER = 5, LOGOUT = 6, EXIT = 7;
    /**
     * Package-visible so that a test in this package can read the events after a run.
     */
    final List<String> received = new ArrayList<>();
    private final VVSdk sdk = VVSdk.defaultSdk();

    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = TYPE_INIT_SUCCEEDED) void initDone() { received.add("init succeeded"); }
        @Subscribe(event = TYPE_INIT_FAILED) void initFailed(String msg) { received.add("init failed: " + msg); }
        @Subscribe(event = TYPE_LOGIN_SUCCEEDED) void login(String userId, String token) {
            received.add("login: user " + userId + ", token " + token);
        }
        @Subscribe(event = TYPE_LOGIN_FAILED) void loginFailed(String msg) { received.add("login failed: " + msg); }
        @Subscribe(event = TYPE_LOGOUT_SUCCEEDED) void logout() { received.add("logout"); }
        @Subscribe(event = TYPE_PAY_FAILED) void payFailed(String orderId, String msg) {
            received.add("pay of " + orderId + " not done: " + msg);
        }
        // Finishing here is what lets a caller wait on isFinishing after an exit request.
        @Subscribe(event = TYPE_EXIT_SUCCEEDED) void exit() { received.add("exit"); finish(); }
        @Subscribe(event = TYPE_EXIT_CANCELED) void exitCanceled() { received.add("exit canceled"); }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.registerSDKEventReceiver(receiver);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"初始化", "登录", "提交角色", "支付", "用户中心", "注销", "退出"};
        for (int i = 0; i < names.length; i++) {
            Button button = new Button(this);
            // Label i gets id i + 1, so the ids line up with the constants and call can switch on
            // v.getId().
            button.setId(i + 1);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(v.getId());
                }
            });
            menu.addView(button);
        }
        setContentView(menu);
    }

    private void call(int id) {
        SDKParams params = new SDKParams();
        switch (id) {
            case INIT:
                GameParamInfo game = new GameParamInfo();
                game.setAppId("1001");
                game.setAppSign("sign1");
                game.setOrientation(VVOrientation.PORTRAIT);
                // Each request object goes into the params under its own key: gameParams here,
                // EXTRA_INFO for role data and PAY_INFO for a pay.
                params.put("gameParams", game);
                sdk.initSdk(this, params);
                break;
            case LOGIN:
                sdk.login(this, params);
                break;
            case ROLE:
                UserExtraData role = new UserExtraData();
                role.setDataType(1);
                role.setRoleID("1001");
                role.setRoleName("Ann");
                role.setRoleLevel("1");
                role.setServerID(1);
                role.setServerName("S1");
                params.put("EXTRA_INFO", role);
                sdk.submitRoleData(this, params);
                break;
            case PAY:
                PayInfo payInfo = new PayInfo();
                payInfo.setOrderID("o-1");
                payInfo.setPrice(6);
                payInfo.setProductId("gem60");
                payInfo.setProductName("60宝石");
                payInfo.setServerId("1");
                payInfo.setRoleId("1001");
                params.put("PAY_INFO", payInfo);
                sdk.pay(this, params);
                break;
            case USER_CENTER:
                sdk.showUserCenter(this);
                break;
            case LOGOUT:
                sdk.logout(this, params);
                break;
            // Any id outside INIT to LOGOUT falls through to here and asks the SDK to exit.
            default:
                sdk.exit(this, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base class, with the same request code, permissions and grant
        // results.
        sdk.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown runs, which undoes the registration made in
        // onCreate.
        sdk.unregisterSDKEventReceiver(receiver);
        super.onDestroy();
    }
}
