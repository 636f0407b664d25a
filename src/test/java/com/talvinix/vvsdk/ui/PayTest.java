/*
 * Tests payment through AtyPay and the wallet recharge in AtyUserCenter, building each activity
 * from the intent the SDK started and driving its views by resource name through ResourceUtil.
 * pay() opens AtyPay, either closes it or clicks a channel by index, waits for it to finish, and
 * returns the result code, orderId and msg joined by spaces. The field on names the activity the
 * view helpers search, so tests reassign it when moving between screens.
 */
package com.talvinix.vvsdk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvinix.vvsdk.VVTestBase;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class PayTest extends VVTestBase {
    private Activity on;

    private <T extends View> T v(String id) {
        return on.findViewById(ResourceUtil.getId(id));
    }

    private String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(String id) {
        v(id).performClick();
        // Each click settles 200 ms so the network answers and UI updates it triggers can land.
        settle(200);
    }

    private String result(Activity a) {
        ShadowActivity s = shadowOf(a);
        return s.getResultCode() + " " + s.getResultIntent().getStringExtra("orderId") + " " + s.getResultIntent().getStringExtra("msg");
    }

    private String pay(Intent intent, int channel) { // channel -1: closed without paying
        on = Robolectric.buildActivity(AtyPay.class, intent).setup().get();
        if (channel < 0) click("btn_close");
        else ((ViewGroup) v("lyt_payChannels")).getChildAt(channel).performClick();
        // waitFor returns even if the page never finishes; result() would then fail reading a
        // missing result intent.
        waitFor(on::isFinishing);
        return result(on);
    }

    @Test
    public void payEndsUnpaid() {
        init(activity);
        PayInfo info = new PayInfo();
        info.setOrderID("o1");
        info.setProductName("金币");
        SDKParams params = new SDKParams();
        params.put("PAY_INFO", info);
        // Price 0 is rejected first; with price 6 the login check stops the payment, and no
        // activity is started.
        sdk.pay(activity, params);
        settle(0);
        assertEquals("pay: price必须大于0!", ShadowToast.getTextOfLatestToast());
        info.setPrice(6);
        sdk.pay(activity, params);
        settle(0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        register("13800000021", "pw1234");
        sdk.pay(activity, params);
        settle(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String unpaid = "订单未支付：暂不支持在线支付";
        // Channel index 2 sends payChannel 2 with payInside 1 and money 6.0, shown as 6.00; the
        // answer leaves the order unpaid, and result code 0 carries the message that is also
        // toasted.
        assertEquals("0 o1 " + unpaid, pay(intent, 2));
        assertEquals("商品：金币 金额：6.00元", text("tv_productName") + " " + text("tv_price"));
        assertEquals(unpaid, ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.last("PayOrder.do");
        assertEquals("o1 6.0 2 1", sent.get("cpOrderId") + " " + sent.get("money") + " " + sent.get("payChannel") + " " + sent.get("payInside"));
        // State 31 makes channel 0 fail with its own message; both failures also reach the game as
        // the last two payFailed events.
        server.answer("PayOrder.do", "{\"state\":31}");
        assertEquals("0 o1 订单金额不一致", pay(intent, 0));
        assertEquals(Arrays.asList("payFailed o1 " + unpaid, "payFailed o1 订单金额不一致"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void walletRechargeResultAndBack() {
        init(activity);
        register("13800000022", "pw1234");
        // The user info answer carries a blackBean balance of 120 for the wallet tab.
        server.answer("GetUserInfo.do", "{\"state\":1,\"nickName\":\"玩家\",\"blackBean\":\"120\"}");
        sdk.showUserCenter(activity);
        settle(0);
        // AtyUserCenter is built from the intent showUserCenter started; center keeps it while on
        // later moves to AtyPay.
        Activity center = on = Robolectric.buildActivity(AtyUserCenter.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        click("btn_tabWallet");
        // Waits until the balance text has been filled in from the answer.
        waitFor(() -> text("tv_blackBean").startsWith("黑"));
        assertEquals("黑豆余额：120", text("tv_blackBean"));
        click("btn_recharge");
        ViewGroup list = v("lyt_products");
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("6元 → 60黑豆（赠6）", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        // The product click starts AtyPay for a result, and its payInfo carries the order id that
        // the cancel message must name.
        Intent intent = shadowOf(center).getNextStartedActivityForResult().intent;
        String order = ((PayInfo) intent.getSerializableExtra("payInfo")).getOrderID();
        pay(intent, -1);
        // on is still AtyPay here: the item is named by its total beans, the 60 bought plus the 6
        // given, which makes 66.
        assertEquals("商品：66黑豆", text("tv_productName"));
        // Robolectric does not deliver the result by itself, so it is handed to the center with
        // receiveResult.
        shadowOf(center).receiveResult(intent, shadowOf(on).getResultCode(), shadowOf(on).getResultIntent());
        on = center;
        settle(0);
        assertEquals("订单" + order + "：支付已取消", text("tv_payResult"));
        // the answer to a second pay comes after the pop back to the wallet: the page left gets none
        list.getChildAt(0).performClick();
        intent = shadowOf(center).getNextStartedActivityForResult().intent;
        // Keeps the result view of the page being left; lyt_backArea returns to the wallet view,
        // where lyt_products is gone and tv_blackBean is back, and the late result must not change
        // the kept view.
        TextView left = v("tv_payResult");
        click("lyt_backArea");
        assertNull(v("lyt_products"));
        assertNotNull(v("tv_blackBean"));
        shadowOf(center).receiveResult(intent, 0, new Intent().putExtra("orderId", "o2").putExtra("msg", "x"));
        assertEquals("订单" + order + "：支付已取消", left.getText().toString());
    }
}
