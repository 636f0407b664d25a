/*
 * Drives the SDK's login and register screen under Robolectric through phone registration and
 * quick registration. It checks the toasts shown, the parameters the test server recorded, the
 * events the game received and the silent login that follows. open() initialises the SDK and calls
 * login so the SDK starts AtyLoginRegister. It then builds that activity from the started intent
 * into the screen field and taps to the wanted page. v, s, click and type all act on that field,
 * so open must run first in each test.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvinix.vvsdk.VVTestBase;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class RegisterTest extends VVTestBase {
    private AtyLoginRegister screen;

    /**
     * Finds a view on the current screen by resource name; the cast to T is unchecked, so asking
     * for the wrong view type fails with ClassCastException where the result is assigned.
     */
    private <T extends View> T v(String id) {
        return screen.findViewById(ResourceUtil.getId(id));
    }

    /**
     * Resolves a string resource by name, so assertions compare with the SDK's own text instead of
     * a copied literal.
     */
    private String s(String name) {
        return screen.getString(ResourceUtil.getStringId(name));
    }

    private String click(String id, int... toasts) {
        settle(id.startsWith("btn_send") ? 1001 : 0); // past LoginCheck.isFastClick
        // The target count is taken before the tap so only toasts raised by this tap count: with 3
        // toasts shown and toasts = {2}, it waits until 5; passing 0 returns at once with whatever
        // toast came last, which may be an older one.
        int n = ShadowToast.shownToastCount() + (toasts.length > 0 ? toasts[0] : 1);
        v(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() >= n);
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(String... idText) {
        // Arguments alternate view id and text, e.g. type("edit_account", "") only clears the
        // account; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idText.length; i += 2) ((EditText) v(idText[i])).setText(idText[i + 1]);
    }

    private void open(String page) {
        init(activity);
        sdk.login(activity, null);
        settle(0);
        // Events raised by init and the login call are dropped so later assertions see only those
        // of the flow under test.
        events.clear();
        // Built from the intent the SDK started, so whatever the SDK put in it reaches the screen.
        screen = Robolectric.buildActivity(AtyLoginRegister.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Switching page shows no toast, hence a wait for zero.
        click(page, 0);
    }

    @Test
    public void phoneRegisterThenSavedLogin() {
        open("btn_toRegister");
        assertEquals(s("ml_phone_pwd_verifyCode_can_not_be_empty"), click("btn_register"));
        type("edit_account", "1380000", "edit_password", "pw1234", "edit_verifyCode", "1");
        // A 7-digit number is refused as a phone number even with password and code filled.
        assertEquals("请输入正确的手机号码", click("btn_register"));
        type("edit_account", "13800000009", "edit_password", "pw");
        // Two characters is below the 6-20 range.
        assertEquals("密码长度为6-20位", click("btn_register"));
        // None of the refused attempts reached the server.
        assertNull(server.last("Register.do"));
        type("edit_account", "");
        assertEquals(s("ml_phone_can_not_be_empty"), click("btn_sendVerifyCode"));
        assertNull(server.last("SendMsg.do"));
        TextView send = v("btn_sendVerifyCode");
        server.answer("SendMsg.do", "{\"state\":16}");
        type("edit_account", "13800000009");
        // With state 16 forced, the tap waits for two new toasts, the last carrying the
        // too-frequent message, and the button stays enabled with no countdown.
        assertEquals("发送短信验证过于频繁，请稍后再试!", click("btn_sendVerifyCode", 2));
        assertTrue(send.isEnabled());
        // Dropping the forced answer lets the server's own SendMsg.do run, which stores a code for
        // the phone.
        server.reset();
        click("btn_sendVerifyCode");
        // click only waits for a toast, so the recorded request is awaited separately.
        waitFor(() -> server.last("SendMsg.do") != null);
        assertEquals("1", server.last("SendMsg.do").get("smsType"));
        // A successful send disables the button and shows a countdown ending in 秒.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒"));
        type("edit_password", "pw1234", "edit_verifyCode", server.lastCode("13800000009"));
        server.answer("Register.do", "{\"state\":22}");
        assertEquals("该账号已被注册", click("btn_register"));
        // The refused registration leaves no one logged in.
        assertFalse(UserManager.isLoggedIn());
        server.reset();
        // With answers reset, Register.do checks the code, creates the account and answers a login
        // for the new user id.
        click("btn_register");
        waitFor(screen::isFinishing);
        Map<String, String> sent = server.last("Register.do");
        // The password travels as its MD5, with user_from set to mobile.
        assertEquals("13800000009 mobile " + Md5Util.md5("pw1234"), sent.get("phoneNumber") + " " + sent.get("user_from") + " " + sent.get("password"));
        String id = UserManager.getUser().getUserName();
        // One login event carrying the new user id and the server's token, which is t followed by
        // the id.
        assertEquals(Arrays.asList("login " + id + " t" + id), events);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        sdk.logout(activity, null);
        settle(0);
        // After logout, login uses the saved phone account: the request carries the phone and no
        // login screen is started.
        sdk.login(activity, null);
        waitFor(UserManager::isLoggedIn);
        assertEquals("13800000009", server.last("SDKLogin.do").get("phoneNumber"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quickRegisterToggleClauseBack() {
        open("btn_toQuickRegister");
        // Quick registration needs only a password, so the empty form is refused with that
        // message.
        assertEquals(s("ml_pwd_can_not_be_empty"), click("btn_register"));
        assertTrue(v("iv_showOrHidePassword").isSelected());
        click("iv_showOrHidePassword", 0);
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment page = fm.findFragmentById(ResourceUtil.getId("flyt_login_container"));
        // Detaching and attaching the page fragment rebuilds its view; afterwards the toggle reads
        // unselected and the password field is masked.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        assertFalse(v("iv_showOrHidePassword").isSelected());
        assertTrue(((EditText) v("edit_password")).getTransformationMethod() instanceof PasswordTransformationMethod);
        click("tv_clause", 0);
        // The clause link starts AtyMLH5; built from that intent it shows the user agreement in
        // tv_content, and back finishes it.
        AtyMLH5 h5 = Robolectric.buildActivity(AtyMLH5.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(s("ml_user_agreement"), ((TextView) h5.findViewById(ResourceUtil.getId("tv_content"))).getText().toString());
        h5.onBackPressed();
        assertTrue(h5.isFinishing());
        type("edit_password", "pw5678");
        click("btn_register");
        waitFor(screen::isFinishing);
        // FastRegister.do gets the MD5 of the password, and the single event is the login.
        assertEquals(Md5Util.md5("pw5678"), server.last("FastRegister.do").get("password"));
        assertEquals(1, events.size());
        assertTrue(UserManager.isLoggedIn());
        // back: page -> first screen -> closed; the game hears login did not complete
        sdk.logout(activity, null);
        settle(0);
        events.clear();
        // A fresh screen built without the SDK's intent, after logout and with events cleared, so
        // the only event left is the cancel.
        screen = Robolectric.buildActivity(AtyLoginRegister.class).setup().get();
        click("btn_toRegister", 0);
        // The back area returns from the register page to the home layout, and back there closes
        // the screen.
        click("lyt_backArea", 0);
        assertEquals(View.VISIBLE, v("lyt_loginHome").getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("loginFailed 登录已取消"), events);
    }
}
