/*
 * Tests YouAiSDKHelper's static bridge between Lua handles, PoolSdkHelper and an SdkStatListener;
 * the tests set PoolSdkHelper's static fields to steer it and read them to see what it received.
 * setUp resets PoolSdkHelper, clears the kept role and logout handle, installs a fresh recording
 * listener and clears the Lua bridge. start builds an AppActivity, which runs SDK init, then wipes
 * what that setup produced. Each result is checked as what Lua received per handle, the handles
 * released, or the events Rec recorded as text.
 */
package com.meldelia.sdk;

import static com.meldelia.sdk.YouAiSDKHelper.*;
import static java.util.Arrays.asList;
import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.released;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.example.AppActivity;
import com.meldelia.sdkstat.SdkStatListener;
import com.meldelia.sdkstat.SdkStatRoleInfo;

import java.util.*;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// a_init must run first: no public member resets YouAiSDKHelper's init flag.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class YouAiSDKHelperTest {
    /**
     * Records each stat event as "name roleId [args]" so asserts compare plain strings; init
     * records its channel id, while onDestroy and onResume carry no role.
     */
    static class Rec extends SdkStatListener {
        final List<String> got = new ArrayList<>();
        /**
         * Empty varargs print as [], as in "enterGame r1 []".
         */
        void add(String e, SdkStatRoleInfo r, Object... a) { got.add(e + " " + r.getRoleId() + " " + asList(a)); }
        public void init(Activity a, String c) { got.add("init " + c); }
        public void enterGame(SdkStatRoleInfo r) { add("enterGame", r); }
        public void createRole(SdkStatRoleInfo r) { add("createRole", r); }
        public void levelUp(SdkStatRoleInfo r) { add("levelUp", r); }
        public void exitGame(SdkStatRoleInfo r) { add("exitGame", r); }
        public void payFailed(SdkStatRoleInfo r, double m, String a, String b, String c) { add("payFailed", r, m, a, b, c); }
        public void paySuccess(Activity x, SdkStatRoleInfo r, String o, String m) { add("paySuccess", r, o, m); }
        public void payForCoins(SdkStatRoleInfo r, String a, String b, String c) { add("payForCoins", r, a, b, c); }
        public void consumeCoins(SdkStatRoleInfo r, String a, String b, String c) { add("consumeCoins", r, a, b, c); }
        public void gainCoins(SdkStatRoleInfo r, String a, String b, String c) { add("gainCoins", r, a, b, c); }
        public void gainItems(SdkStatRoleInfo r, String a, String b, String c) { add("gainItems", r, a, b, c); }
        public void useItems(SdkStatRoleInfo r, String a, String b, String c) { add("useItems", r, a, b, c); }
        public void startActivity(SdkStatRoleInfo r, String a) { add("startActivity", r, a); }
        public void finishActivity(SdkStatRoleInfo r, String a, String b, String c) { add("finishActivity", r, a, b, c); }
        public void onDestroy() { got.add("onDestroy"); }
        public void onResume() { got.add("onResume"); }
    }

    Rec stat = new Rec();

    static List<String> lua(int h) { return Cocos2dxLuaJavaBridge.received(h); }

    /**
     * Builds a single-quoted role JSON, which org.json accepts; calltype picks the event, and
     * roleCTime 1234 is checked in c.
     */
    static String role(String type, String id) {
        return "{'calltype':'" + type + "','roleid':'" + id + "','servername':'S1','rolename':'Ann','rolelevel':'5','roleCTime':'1234'}";
    }

    @Before public void setUp() {
        PoolSdkHelper.reset();
        setLogoutCallback(0); // drops the kept role and logout handle
        initSdkStatListener(stat);
        Cocos2dxLuaJavaBridge.reset();
    }

    void start() {
        // Building AppActivity runs SDK init (g sees "init youai_test"); the bridge and stat
        // records are then cleared so each test sees only its own calls.
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxLuaJavaBridge.reset();
        stat.got.clear();
    }

    @Test public void a_initRetriesThenRunsTheEarlierLogin() {
        // A login made before init gets no answer yet; it is held.
        sdkLogin(7);
        assertEquals(0, lua(7).size());
        // One forced init failure means setup calls init twice, after which the held login on
        // handle 7 gets its answer.
        PoolSdkHelper.initFailures = 1;
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(2, PoolSdkHelper.initCalls);
        assertEquals(1, lua(7).size());
    }

    @Test public void b_loginAnswersLua() throws Exception {
        start();
        // The login answer is a JSON object whose result, openId, token, timestamp and userType
        // all arrive as strings.
        sdkLogin(8);
        JSONObject j = new JSONObject(lua(8).get(0));
        assertEquals("true open-1 sign-1 1700000000 2", j.getString("result") + " " + j.getString("openId") + " "
                + j.getString("token") + " " + j.getString("timestamp") + " " + j.getString("userType"));
        Cocos2dxLuaJavaBridge.reset();
        // A failed login answers only {"result":"false"}; released ends as just [8], so handle 9
        // is answered but not among the released.
        PoolSdkHelper.loginFails = true;
        sdkLogin(9);
        assertEquals(asList("{\"result\":\"false\"}"), lua(9));
        assertEquals(asList(8), released());
    }

    @Test public void c_roleDataReachesChannelAndStat() {
        start();
        // Calltypes 1 to 4 each reach the channel side, whose role ends as the last one sent; only
        // types 1, 2 and 3 become stat events: enterGame, createRole and levelUp.
        for (String t : new String[] {"1", "2", "3", "4"}) submitRoleData(role(t, "r" + t));
        assertEquals("4 r4 1234", PoolSdkHelper.role.callType + " " + PoolSdkHelper.role.roleID + " " + PoolSdkHelper.role.roleCTime);
        assertEquals(asList("enterGame r1 []", "createRole r2 []", "levelUp r3 []"), stat.got);
    }

    @Test public void d_unpaidOrderReportsPayFailed() {
        start();
        // sdkPay takes roleID from the kept role r1, with amount 6 and goodsId g1 as productID.
        submitRoleData(role("4", "r1"));
        sdkPay("{'roleid':'r1','orderid':'o1','amount':'6','goodsId':'g1','ratio':'10'}");
        assertEquals("6 g1 r1", PoolSdkHelper.payInfo.amount + " " + PoolSdkHelper.payInfo.productID + " " + PoolSdkHelper.payInfo.roleID);
        // With paid set, the next sdkPay makes exactly one payFailed event carrying the first
        // order's amount as the double 6.0 (not 7), role r1 and the texts 充值, 人民币 and 支付失败.
        PoolSdkHelper.paid = true;
        sdkPay("{'amount':'7'}");
        assertEquals(asList("payFailed r1 [6.0, 充值, 人民币, 支付失败]"), stat.got);
    }

    @Test public void e_statCallsCarryTheirFields() {
        start();
        submitRoleData(role("4", "r1"));
        // With a kept role, paySuccess reports r1, not the roleid x in its JSON; h shows that x is
        // used when no role is kept.
        paySuccess("{'orderId':'o1','payAmount':'60','roleid':'x'}");
        submitPayForCoins("{'amount':'6','coinType':'gold','number':'60'}");
        submitConsumeCoins("{'destination':'shop','coinType':'gold','number':'5'}");
        submitGainCoins("{'source':'boss','coinType':'gold','number':'9'}");
        // Two itemList entries give two gainItems events, one per item with its count; the empty
        // itemList below gives no useItems event.
        submitGainItems("{'source':'boss','itemList':{'sword':1,'shield':2}}");
        submitUseItems("{'destination':'forge','itemList':{'ore':3}}");
        submitUseItems("{'destination':'forge','itemList':{}}");
        submitStartActivity("{'mission':'T1'}");
        submitFinishActivity("{'mission':'T1','passed':'true','duration':'9s'}");
        // Sorted so the check does not depend on the order in which events were made.
        Collections.sort(stat.got);
        assertEquals(asList("consumeCoins r1 [shop, gold, 5]", "finishActivity r1 [T1, true, 9s]",
                "gainCoins r1 [boss, gold, 9]", "gainItems r1 [boss, shield, 2]", "gainItems r1 [boss, sword, 1]",
                "payForCoins r1 [6, gold, 60]", "paySuccess r1 [o1, 60]", "startActivity r1 [T1]",
                "useItems r1 [forge, ore, 3]"), stat.got);
    }

    @Test public void f_logoutSwitchAndExitDialog() {
        start();
        submitRoleData(role("4", "r1"));
        // Handle 11 is the logout callback when the channel logs out; it is then replaced by 12
        // before switchAccount(13).
        setLogoutCallback(11);
        PoolSdkHelper.logout();
        setLogoutCallback(12);
        switchAccount(13);
        PoolSdkHelper.exitDialog = true;
        // With the exit dialog on, an answer of -1 leaves first handle 14 unanswered and an answer
        // of 1 answers first handle 16; with the dialog off, second handle 19 is answered at once.
        exitGame(14, 15);
        PoolSdkHelper.answerExitDialog(-1);
        submitRoleData(role("4", "r2"));
        exitGame(16, 17);
        PoolSdkHelper.answerExitDialog(1);
        PoolSdkHelper.logout();
        submitRoleData(role("4", "r3"));
        PoolSdkHelper.exitDialog = false;
        exitGame(18, 19);
        // lua(14) is [] because that dialog was answered -1; every other listed handle got one
        // empty JSON object.
        assertEquals("[[{}], [{}], [{}], [], [{}], [{}]]", asList(lua(11), lua(12), lua(13), lua(14), lua(16), lua(19)).toString());
        // In each exit pair the second handle is released before the first; 12, the last logout
        // callback set, is never released.
        assertEquals(asList(11, 13, 15, 14, 17, 16, 19, 18), released());
        // There are three exitGame stat events, one for each role kept in turn: r1, r2 and r3.
        assertEquals(asList("exitGame r1 []", "exitGame r2 []", "exitGame r3 []"), stat.got);
    }

    @Test public void g_lifecycleAndChannelCenter() {
        // Each lifecycle step, plus the new intent and the activity result, reaches the channel in
        // order; the stat listener sees only init, onResume and onDestroy.
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        c.newIntent(new Intent("n"));
        c.get().startActivityForResult(new Intent("r"), 3);
        shadowOf(c.get()).receiveResult(new Intent("r"), Activity.RESULT_OK, null);
        c.pause().stop().restart().destroy();
        // Setting channelCenter makes hasChannelCenter true, and openChannelCenter is the last
        // call the channel records.
        PoolSdkHelper.channelCenter = true;
        assertTrue(hasChannelCenter());
        openChannelCenter();
        // The channel id is youai_test, the same id the stat listener's init received.
        assertEquals("youai_test", getGameChannelId());
        assertEquals(asList("onStart", "onResume", "onNewIntent", "onActivityResult", "onPause", "onStop",
                "onRestart", "onStart", "onDestroy", "openChannelCenter"), PoolSdkHelper.calls);
        assertEquals(asList("init youai_test", "onResume", "onDestroy"), stat.got);
    }

    @Test public void h_payAndStatRoleRules() {
        start();
        // With no kept role, sdkPay and submitStartActivity add no stat event, and paySuccess
        // reports its own roleid x; the role r1 submitted afterwards gives enterGame r1.
        sdkPay("{'amount':'6'}");
        submitStartActivity("{'mission':'T1'}");
        paySuccess("{'orderId':'o1','payAmount':'60','roleid':'x'}");
        submitRoleData(role("1", "r1"));
        assertEquals(asList("paySuccess x [o1, 60]", "enterGame r1 []"), stat.got);
    }

    @Test public void i_badNumbersInRoleData() {
        start();
        // A roleCTime that is not a number throws before any role reaches the channel side, which
        // stays null.
        assertThrows(NumberFormatException.class, () -> submitRoleData("{'calltype':'1','roleid':'r1','roleCTime':'soon'}"));
        assertNull(PoolSdkHelper.role);
        // A calltype that is not a number also throws, but only after r2 has reached the channel
        // side; neither failed submit leaves a role for stat events, so startActivity records
        // nothing.
        assertThrows(NumberFormatException.class, () -> submitRoleData(role("x", "r2")));
        assertEquals("r2", PoolSdkHelper.role.roleID);
        submitStartActivity("{'mission':'T1'}");
        assertEquals(0, stat.got.size());
    }
}
