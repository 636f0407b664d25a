/*
 * Drives the SDK's user centre activity under Robolectric: refusals before init and login, the
 * personal page and wallet tab, and the auto-login switch. It also covers switching account, a
 * password change followed by login with the new password, hosted accounts and nickname edits. The
 * remaining flows are the password, certification and contact pages and phone binding. open()
 * optionally initialises the SDK and registers a phone with pw1234, asks the SDK to show the
 * centre and builds AtyUserCenter from the intent it started into c, which every helper reads, so
 * open must run before them.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvinix.vvsdk.VVTestBase;
import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.account.AccountManager;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class UserCenterTest extends VVTestBase {
    private AtyUserCenter c;

    /**
     * open(null) keeps the current init and login state, for tests that set up the user or
     * SdkState first.
     */
    private void open(String phone) {
        if (phone != null) {
            init(activity);
            register(phone, "pw1234");
        }
        sdk.showUserCenter(activity);
        settle(0);
        c = Robolectric.buildActivity(AtyUserCenter.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle(0);
    }

    private <T extends View> T v(String id) {
        return c.findViewById(ResourceUtil.getId(id));
    }

    /**
     * Gives null when the view is not on the current page, so waitFor conditions can poll while
     * pages change without a NullPointerException.
     */
    private String text(String id) {
        return v(id) == null ? null : ((TextView) v(id)).getText().toString();
    }

    private void click(String id) {
        v(id).performClick();
        settle(0);
    }

    private void type(String id, String text) {
        ((TextView) v(id)).setText(text);
    }

    /**
     * It compares with the latest toast, so a toast with the same text left from an earlier step
     * satisfies it at once; callers reset ShadowToast where one message repeats.
     */
    private void check(String id, String toast) {
        click(id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalPageShowsUserAndLoadsNickname() {
        // Before init the centre is refused with a toast, and after init it is refused again until
        // someone is logged in.
        sdk.showUserCenter(activity);
        settle(0);
        assertEquals("SDK未初始化完成!", ShadowToast.getTextOfLatestToast());
        init(activity);
        sdk.showUserCenter(activity);
        settle(0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        register("13900000001", "pw1234");
        // Portrait mode is set only while the centre is created; switching back afterwards leaves
        // the orientation it requested unchanged.
        SdkState.setLandscape(false);
        open(null);
        SdkState.setLandscape(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, c.getRequestedOrientation());
        // 玩家 is the nickname the test server's GetUserInfo.do returns, so this waits for that
        // answer to fill the page.
        waitFor(() -> "玩家".equals(text("tv_nickName")));
        // Nickname, user id, logged-in phone and SDK version, joined by spaces.
        assertEquals("玩家 " + UserManager.getUser().getUserName() + " 已登录账号: 13900000001 V1.1.5 外测",
                text("tv_nickName") + " " + text("tv_userId") + " " + text("tv_loginAccount") + " " + text("tv_sdkVersion"));
        // the wallet tab shows the recharge page, "我的" the personal page again
        click("btn_tabWallet");
        // The wallet tab replaces the personal page: its user id view is gone and the recharge
        // container is present.
        assertTrue(v("tv_userId") == null && v("flyt_recharge_container") != null);
        click("btn_tabMe");
        assertEquals("玩家", text("tv_nickName"));
    }

    @Test
    public void autoLoginRowSavesTheFlag() {
        init(activity);
        register("13900000002", "pw1234");
        // The flag is set before the centre opens so the row shows checked; one tap clears it for
        // this phone.
        AccountManager.getInstance().setAutoLogin(true);
        open(null);
        CheckBox box = v("switch_autoLogin");
        assertTrue(v("lyt_autoLogin").isShown() && box.isChecked());
        box.performClick();
        assertFalse(AccountManager.getInstance().isAutoLogin("13900000002"));
    }

    @Test
    public void switchAccountLogsOutAndClosesCentre() {
        open("13900000003");
        // Drops the login event from registration so only the logout remains.
        events.clear();
        click("btn_switchAccount");
        // Switching logs out, tells the game, starts the login screen and finishes the centre.
        assertFalse(UserManager.isLoggedIn());
        assertEquals(Arrays.asList("logout"), events);
        assertEquals(AtyLoginRegister.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
        register("13900000004", "pw1234");
        // With the init flag at 0, a freshly opened centre hides the switch button.
        SdkState.setInitFlag(0);
        open(null);
        assertEquals(View.GONE, v("btn_switchAccount").getVisibility());
    }

    @Test
    public void changedPasswordLogsInOnTheLoginScreen() {
        open("13900000010");
        click("llyt_modifyPassword");
        type("edit_oldPassword", "pw1234");
        type("edit_newPassword", "newpw99");
        check("btn_confirm", "密码修改成功!");
        // The page change after the success toast is awaited before tapping switch.
        waitFor(() -> v("btn_switchAccount") != null);
        click("btn_switchAccount");
        events.clear();
        // The login screen started by the switch is built from its intent and shows the account
        // prefilled.
        AtyLoginRegister screen = Robolectric.buildActivity(AtyLoginRegister.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView account = screen.findViewById(ResourceUtil.getId("edit_loginAccount"));
        TextView password = screen.findViewById(ResourceUtil.getId("edit_loginPassword"));
        View login = screen.findViewById(ResourceUtil.getId("btn_login"));
        assertEquals("13900000010", account.getText().toString());
        // The old password reaches the server, which after UpdatePwd.do stores the new password's
        // MD5 for this user id and answers state 25; an empty password is refused locally. Each
        // round resets server and toasts so a stale toast cannot pass the wait.
        String[][] refused = {{"pw1234", "登录失败，请检查账号和密码"}, {"", "账号和密码都不能为空"}};
        for (String[] r : refused) {
            server.reset();
            ShadowToast.reset();
            password.setText(r[0]);
            login.performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // After the last reset only the empty-password round ran, so this shows that round sent no
        // login request.
        assertNull(server.last("SDKLogin.do"));
        assertFalse(screen.isFinishing() || UserManager.isLoggedIn());
        password.setText("newpw99");
        login.performClick();
        waitFor(screen::isFinishing);
        // The login sends the phone and the new password's MD5; the game receives one login event
        // with the token t plus the user id.
        assertEquals("13900000010 " + Md5Util.md5("newpw99"), server.last("SDKLogin.do").get("phoneNumber") + " " + server.last("SDKLogin.do").get("password"));
        String id = UserManager.getUser().getUserName();
        assertEquals(Arrays.asList("login " + id + " t" + id), events);
        sdk.logout(activity, null);
        settle(0);
        server.reset();
        // The silent login after logout sends the new password, so the saved credentials were
        // updated, and no login screen is started.
        sdk.login(activity, null);
        waitFor(UserManager::isLoggedIn);
        assertEquals(Md5Util.md5("newpw99"), server.last("SDKLogin.do").get("password"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hostedAccountIsRefused() {
        init(activity);
        // A hosted user is set directly, without the server, with login type trusteeship.
        SdkUserInfo hosted = new SdkUserInfo();
        hosted.setUserName("77");
        hosted.setNickName("托管");
        hosted.setLoginType("trusteeship");
        UserManager.setCurrentUser(hosted);
        open(null);
        // Hosted accounts get no auto-login row, and each editable row refuses with the same
        // toast; toasts are reset before each so check cannot pass on the previous row's message.
        assertEquals(View.GONE, v("lyt_autoLogin").getVisibility());
        for (String row : new String[]{"llyt_nickName", "llyt_modifyPassword", "llyt_certification", "llyt_modifyPhone"}) {
            ShadowToast.reset();
            check(row, "托管订单的账号信息无法修改!");
        }
    }

    @Test
    public void nicknameChecksSaveAndLateAnswer() {
        open("13900000006");
        waitFor(() -> "玩家".equals(text("tv_nickName")));
        click("llyt_nickName");
        assertEquals("玩家", text("edit_nickName"));
        // Clears the prefilled nickname; each bad value is then refused locally with its own
        // message: empty, a space, 13 characters against the 12 limit, and an emoji written as a
        // surrogate pair.
        click("iv_clearInput");
        String[][] bad = {{"", "新昵称不能为空!"}, {"a b", "昵称不可使用空格"}, {"1234567890123", "昵称字数不可超过12个"},
                {"a\uD83D\uDE00", "昵称不能包含emoji表情"}};
        for (String[] b : bad) {
            type("edit_nickName", b[0]);
            check("btn_save", b[1]);
        }
        // None of the refused values were sent.
        assertNull(server.last("UpdateInfo.do"));
        type("edit_nickName", "新名字");
        check("btn_save", "修改成功!");
        waitFor(() -> "新名字".equals(text("tv_nickName")));
        // In this three-argument form the first string is JUnit's failure message, so this
        // compares the nickName sent with the one shown.
        assertEquals("新名字", server.last("UpdateInfo.do").get("nickName") + "", text("tv_nickName"));
        // an answer after the page was left reaches no page: the centre stays open
        click("llyt_nickName");
        type("edit_nickName", "再改");
        ShadowToast.reset();
        // performClick is used instead of click so no settle runs before leaving the page; the
        // wait is on the stored user, which changes when the answer arrives after the page has
        // gone.
        v("btn_save").performClick();
        c.onBackPressed();
        waitFor(() -> "再改".equals(UserManager.getUser().getNickName()));
        assertFalse(c.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordCertificationContactPages() {
        open("13900000007");
        click("llyt_modifyPassword");
        // Both fields empty is refused locally with no request.
        check("btn_confirm", "旧密码和新密码不能为空!");
        assertNull(server.last("VerifyOldPass.do"));
        type("edit_oldPassword", "pw1234");
        type("edit_newPassword", "newpw99");
        // A forced state 25 on the old-password check gives the wrong-password toast and stops
        // before UpdatePwd.do.
        server.answer("VerifyOldPass.do", "{\"state\":25}");
        check("btn_confirm", "旧密码错误!");
        assertNull(server.last("UpdatePwd.do"));
        server.reset();
        // With answers reset both calls succeed, and UpdatePwd.do carries the old and new
        // passwords as MD5.
        check("btn_confirm", "密码修改成功!");
        assertEquals(Md5Util.md5("pw1234") + Md5Util.md5("newpw99"), server.last("UpdatePwd.do").get("oldPwd") + server.last("UpdatePwd.do").get("password"));
        waitFor(() -> v("llyt_certification") != null);
        click("llyt_certification");
        type("edit_realName", "张三");
        // A name without an ID number is refused locally.
        check("btn_submit", "姓名和身份证号不能为空!");
        assertNull(server.last("RealNameAuth.do"));
        type("edit_idCard", "110101199001011234");
        check("btn_submit", "实名认证成功!");
        assertEquals("张三", server.last("RealNameAuth.do").get("realName"));
        waitFor(() -> v("iv_contactUs") != null);
        click("iv_contactUs");
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view on the contact page holds the service-mail label.
        c.getWindow().getDecorView().findViewsWithText(found, "客服邮箱", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("联系我们 1", text("tv_title") + " " + found.size());
        // The back area returns to the personal page, and back there closes the centre.
        click("lyt_backArea");
        assertNotNull(v("llyt_nickName"));
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }

    @Test
    public void bindPhoneSendsCodeThenBinds() {
        open("13900000008");
        // Clearing the phone makes the user unbound so the page offers binding; the reset drops
        // earlier requests so the SendMsg.do check covers only this page.
        UserManager.getUser().setPhone(null);
        server.reset();
        click("llyt_modifyPhone");
        check("btn_bind", "手机号和验证码不能为空!");
        check("btn_sendVerifyCode", "手机号不能为空!");
        assertNull(server.last("SendMsg.do"));
        type("edit_phone", "13900000009");
        check("btn_sendVerifyCode", "验证码已发送!");
        // A sent code disables the send button.
        assertFalse(v("btn_sendVerifyCode").isEnabled());
        // The code the server made for the new phone completes the bind.
        type("edit_verifyCode", server.lastCode("13900000009"));
        check("btn_bind", "绑定成功!");
        assertEquals("13900000009", server.last("BindMobile.do").get("phoneNumber"));
        waitFor(() -> v("llyt_modifyPhone") != null);
        // After binding, the row refuses with the already-bound toast.
        check("llyt_modifyPhone", "您已经绑定手机!");
    }
}
