/*
 * Ties the YouAi SDK to the Cocos2d-x activity's lifecycle. onCreate starts the SDK with initSDK,
 * and each later lifecycle step, new intent and activity result is passed on to the matching
 * static YouAiSDKHelper method. Every override calls the base class first, so Cocos2d-x has
 * handled the event before the SDK sees it.
 */
package com.meldelia.example;

import android.content.Intent;
import android.os.Bundle;

import com.meldelia.sdk.YouAiSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity, as a Cocos2d-x Lua game's shell has it: it starts the SDK and forwards its lifecycle. */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the activity itself, after the Cocos2d-x base has run its onCreate; by the
        // Android lifecycle, onStart and onResume reach the helper only after this.
        YouAiSDKHelper.initSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YouAiSDKHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YouAiSDKHelper.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YouAiSDKHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        YouAiSDKHelper.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YouAiSDKHelper.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YouAiSDKHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YouAiSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YouAiSDKHelper.onActivityResult(requestCode, resultCode, data);
    }
}
