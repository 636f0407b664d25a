/*
 * Tests SDK init against the local VVServer: the runtime-permission round, where appId and appSign
 * come from when metadata lacks them, and how a missing sign or a server error ends init. It also
 * covers an update notice that must be dismissed before init completes. Each test edits the
 * application metadata that VVTestBase.resetSdk rebuilds, drives VVSdk, then waits on SdkState or
 * on the events list filled by the base receiver. sent() reduces the last request to an endpoint
 * to its appId, mcId and scId.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.VVOrientation;
import com.talvinix.vvsdk.ui.dialog.NoticeDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class InitTest extends VVTestBase {

    /** Init goes on after a denial too; appId/appSign from GameParamInfo. */
    @Test
    public void initAfterPermissionAnswer() {
        Bundle meta = RuntimeEnvironment.getApplication().getApplicationInfo().metaData;
        // Removing both keys forces appId and appSign to come from the GameParamInfo in params,
        // and VV_CHANNEL supplies the channel ids m0 and s0.
        meta.remove("VV_APPID_KEY");
        meta.remove("VV_APPSIGN_KEY");
        meta.putString("VV_CHANNEL", "mcId=m0;scId=s0");
        GameParamInfo game = new GameParamInfo();
        game.setAppId("1001");
        game.setAppSign(SIGN);
        game.setOrientation(VVOrientation.PORTRAIT);
        SDKParams params = new SDKParams();
        params.put("gameParams", game);
        sdk.initSdk(activity, params);
        // Without init(), the permissions are not pre-granted, so initSdk asks for them; the
        // answer is fed back by hand using the request's own code and permission list.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        sdk.onRequestPermissionResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{-1, 0}); // one denied
        waitFor(SdkState::isInitialized);
        assertEquals("1001 m0 s0", sent("SDKInit.do"));
        assertEquals(Arrays.asList("init"), events);
        // PORTRAIT in GameParamInfo means SdkState does not report landscape.
        assertFalse(SdkState.isLandscape());
        // the server's channel ids go with the next requests
        ServerApi.getInstance().getNotice(null);
        // m1 and s1 come from the init answer and replace the metadata's m0 and s0.
        waitFor(() -> server.last("SDKNotice.do") != null);
        assertEquals("1001 m1 s1", sent("SDKNotice.do"));
        // requestSDKPermission asks again, and init goes on from the answer
        server.reset();
        sdk.requestSDKPermission(activity);
        settle(0);
        // assertNotSame proves a new permission request was made; the assignment inside the call
        // swaps request to it for the next line.
        assertNotSame(request, request = shadowOf(activity).getLastRequestedPermission());
        sdk.onRequestPermissionResult(activity, request.requestCode, request.requestedPermissions, new int[]{0, 0});
        waitFor(() -> server.last("SDKInit.do") != null);
        assertNotNull(server.last("SDKInit.do"));
    }

    /**
     * Throws NullPointerException if no request to endpoint was recorded, so callers wait for one
     * first.
     */
    private String sent(String endpoint) {
        Map<String, String> p = server.last(endpoint);
        return p.get("appId") + " " + p.get("mcId") + " " + p.get("scId");
    }

    @Test
    public void noAppIdThenFailedInit() {
        Bundle meta = RuntimeEnvironment.getApplication().getApplicationInfo().metaData;
        // With the sign gone, init only toasts; the 200 ms settle gives any request time to arrive
        // before asserting none did.
        meta.remove("VV_APPSIGN_KEY");
        init(activity);
        settle(200);
        assertNull(server.last("SDKInit.do"));
        assertEquals("appId和appSign不能为空,请检查参数", ShadowToast.getTextOfLatestToast());
        meta.putString("VV_APPSIGN_KEY", SIGN);
        // SDKInit.do now answers with the text 500, which init reports as TYPE_INIT_FAILED and
        // leaves SdkState uninitialized.
        server.answer("SDKInit.do", "500");
        init(activity);
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("initFailed SDK初始化失败,请检查网络后重试!"), events);
        assertFalse(SdkState.isInitialized());
    }

    @Test
    public void updateNoticeCompletesInit() {
        // A state 1 answer carrying downloadUrl and versionCode makes init show a NoticeDialog and
        // hold back initialization until the dialog is closed.
        server.answer("SDKInit.do", "{\"state\":1,\"downloadUrl\":\"http://d.example/g.apk\",\"versionCode\":\"2\"}");
        init(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertFalse(SdkState.isInitialized());
        // Clicking the negative button completes init synchronously, so the next assertion needs
        // no wait.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertTrue(SdkState.isInitialized());
        assertEquals(Arrays.asList("init"), events);
    }
}
