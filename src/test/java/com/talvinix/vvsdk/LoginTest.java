/*
 * Tests VVSdk.login in several cases: the toast before init, opening AtyLoginRegister when no
 * account is saved, silent login with a saved account, no request when already logged in, and a
 * refused login. It also covers pull login from a launch intent's pullData extra. opened() pops
 * the next started activity from the shadow and returns its class name, or null if none, so each
 * call consumes one intent.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class LoginTest extends VVTestBase {

    private String opened() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void beforeInitThenNoSavedAccount() {
        // Before init, login only toasts and starts nothing.
        sdk.login(activity, null);
        settle(0);
        assertEquals("SDK还未初始化完成,请稍后再调用login!!!", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        init(activity);
        sdk.login(activity, null);
        settle(0);
        assertEquals(AtyLoginRegister.class.getName(), opened());
    }

    @Test
    public void savedAccountLogin() {
        init(activity);
        register("13800000001", "secret1");
        // getUserName holds the id that the login event repeats; the token in the event is that id
        // prefixed with t.
        String id = UserManager.getUser().getUserName();
        sdk.logout(activity, null);
        settle(0);
        events.clear();
        sdk.login(activity, null);
        waitFor(() -> !events.isEmpty());
        // The saved password is sent already MD5-hashed, and the saved copy is flagged masked and
        // equals what was sent.
        Map<String, String> sent = server.last("SDKLogin.do");
        assertEquals("13800000001 " + Md5Util.md5("secret1"), sent.get("phoneNumber") + " " + sent.get("password"));
        assertEquals(Arrays.asList("login " + id + " t" + id), events);
        assertNull(opened());
        SdkUserInfo saved = AccountManager.getInstance().getLastAccounts().get(0);
        assertTrue(saved.isPasswordMasked() && saved.getPassword().equals(sent.get("password")));
        // already logged in: nothing
        server.reset();
        sdk.login(activity, null);
        // Waiting 200 ms gives any request time to arrive before asserting none did.
        settle(200);
        assertNull(server.last("SDKLogin.do"));
        // refused: the game is told and the login screen opens
        sdk.logout(activity, null);
        settle(0);
        events.clear();
        server.answer("SDKLogin.do", "{\"state\":24}");
        sdk.login(activity, null);
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("loginFailed 该账号不存在"), events);
        assertEquals(AtyLoginRegister.class.getName(), opened());
    }

    @Test
    public void pullLoginFromLaunchIntent() {
        // openType 1 carries recipientId and trusteeUserId for a hosted login; openType 2 later
        // carries a phone number and plain password.
        Activity game = launch("{\"openType\":1,\"recipientId\":\"r1\",\"trusteeUserId\":\"u9\"}");
        init(game);
        // a saved account without password: only a pull can log in
        register("13800000003", "secret3");
        AccountManager.saveLastAccount("13800000003");
        sdk.logout(game, null);
        sdk.login(game, null);
        waitFor(() -> events.contains("login u9 tu9"));
        // The login sends recipientId r1 and userId u9, logs in as u9 with token tu9 and marks the
        // session hosted.
        Map<String, String> sent = server.last("SDKLogin.do");
        assertEquals("r1 u9", sent.get("recipientId") + " " + sent.get("userId"));
        assertTrue(UserManager.isHosted());
        sdk.logout(game, null);
        game = launch("{\"openType\":2,\"phoneNum\":\"13800000003\",\"password\":\"secret3\"}");
        // The second pull logs in with the phone and password it carries, so the session is not
        // hosted.
        sdk.initSdk(game, null);
        sdk.login(game, null);
        waitFor(UserManager::isLoggedIn);
        assertEquals("13800000003", UserManager.getUser().getDisplayName());
        assertFalse(UserManager.isHosted());
    }

    /**
     * Builds a plain Activity whose launch intent holds the JSON as the pullData extra.
     */
    private Activity launch(String pull) {
        return Robolectric.buildActivity(Activity.class, new Intent().putExtra("pullData", pull)).setup().get();
    }
}
