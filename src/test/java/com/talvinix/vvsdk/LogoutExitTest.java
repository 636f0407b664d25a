/*
 * Tests logout and the exit confirmation dialog. Before any login, logout only toasts; after
 * register() it logs out and emits one logout event. exit() calls VVSdk.exit, settles the main
 * looper and returns the latest dialog, whose button1 confirms and button2 cancels.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.talvinix.vvsdk.manager.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class LogoutExitTest extends VVTestBase {

    @Test
    public void logout() {
        init(activity);
        sdk.logout(activity, null);
        settle(0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        register("13800000011", "secret1");
        events.clear();
        sdk.logout(activity, null);
        settle(0);
        assertFalse(UserManager.isLoggedIn());
        assertEquals(Arrays.asList("logout"), events);
    }

    @Test
    public void exitDialog() {
        Dialog dialog = exit();
        assertEquals("确定要退出游戏吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        // Before init, confirming emits exit without sending SDKLogout.do.
        exit().findViewById(android.R.id.button1).performClick();
        assertNull(server.last("SDKLogout.do"));
        assertEquals(Arrays.asList("exitCanceled", "exit"), events);
        init(activity);
        register("13800000012", "secret1");
        String id = UserManager.getUser().getUserName();
        events.clear();
        // After a login, confirming first sends SDKLogout.do with the user id, so the test waits
        // for the event.
        exit().findViewById(android.R.id.button1).performClick();
        waitFor(() -> !events.isEmpty());
        assertEquals(id, server.last("SDKLogout.do").get("userId"));
        assertEquals(Arrays.asList("exit"), events);
        // With the receiver unregistered, cancelling adds no exitCanceled, so the list stays as it
        // was.
        sdk.unregisterSDKEventReceiver(receiver);
        exit().findViewById(android.R.id.button2).performClick();
        assertEquals(Arrays.asList("exit"), events);
    }

    private Dialog exit() {
        sdk.exit(activity, null);
        settle(0);
        return ShadowDialog.getLatestDialog();
    }
}
