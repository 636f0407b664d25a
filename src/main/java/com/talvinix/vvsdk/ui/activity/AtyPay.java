/*
 * Runs a one-shot order screen: start or intent packs the PayInfo, and onCreate reads it back,
 * fills in product and price, and adds one button per PayChannel constant tagged with that
 * channel. A channel click goes through pay, which sends a single payOrder request, and both
 * callbacks go through answer, which posts a toast and close to the main thread. close is the only
 * exit: it fills the shared result intent, publishes the event and finishes. It returns early once
 * the activity is finishing, so an answer that arrives after the player left reports nothing.
 */
package com.talvinix.vvsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.PayOrderRequest;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.pay.PayChannel;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ResourceUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * Shows the order and a button per pay channel; a chosen channel places the order.
 * Billing is not built in: every answer counts as not paid. The screen closes after the answer or
 * when the player leaves; either way the game gets TYPE_PAY_FAILED and the caller RESULT_CANCELED
 * with "orderId" and "msg".
 */
public class AtyPay extends Activity implements View.OnClickListener {

    private PayInfo payInfo;
    /**
     * Result handed back to the caller; onCreate puts the order id in it and close adds the
     * message.
     */
    private Intent result = new Intent();
    /**
     * Set on the first channel click and never reset, even after a failure.
     */
    private boolean paying = false;

    public static void start(Activity activity, PayInfo payInfo) {
        activity.startActivity(intent(activity, payInfo));
    }

    /**
     * Kept apart from start so a caller can use startActivityForResult and read the result extras.
     */
    public static Intent intent(Context context, PayInfo payInfo) {
        return new Intent(context, AtyPay.class).putExtra("payInfo", payInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ml_activity_pay"));
        // The PayInfo extra is required; every later line of onCreate dereferences it.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
        ((TextView) findViewById(ResourceUtil.getId("tv_productName")))
                .setText(ResourceUtil.getFormatString("ml_format_pay_product", payInfo.getProductName()));
        ((TextView) findViewById(ResourceUtil.getId("tv_price")))
                .setText(ResourceUtil.getFormatString("ml_format_pay_price", payInfo.getPrice()));
        ViewGroup channels = (ViewGroup) findViewById(ResourceUtil.getId("lyt_payChannels"));
        for (PayChannel channel : PayChannel.values()) {
            Button button = new Button(this);
            // The label's resource name is ml_pay_ plus the constant's name, so each PayChannel
            // constant needs a matching string.
            button.setText(ResourceUtil.getStringId("ml_pay_" + channel.name()));
            button.setTag(channel);
            button.setOnClickListener(this);
            channels.addView(button);
        }
        findViewById(ResourceUtil.getId("btn_close")).setOnClickListener(this);
        result.putExtra("orderId", payInfo.getOrderID());
    }

    @Override
    public void onClick(View v) {
        // Only channel buttons carry a PayChannel tag; the close button falls through to going
        // back.
        if (v.getTag() instanceof PayChannel) {
            pay((PayChannel) v.getTag());
        } else {
            onBackPressed();
        }
    }

    private void pay(PayChannel channel) {
        // One order per screen.
        if (paying) {
            return;
        }
        paying = true;
        PayOrderRequest request = new PayOrderRequest();
        request.setPayInfo(payInfo);
        request.setPayMode(0);
        request.setPayChannel(channel);
        ServerApi.getInstance().payOrder(request, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String answer) {
                answer(getString(ResourceUtil.getStringId("ml_pay_unpaid")));
            }

            @Override
            public void onFailure(int state, String message, String answer) {
                // The server's message is shown when it has text, otherwise the generic
                // ml_pay_failed string.
                answer(JsonUtil.isEmpty(message) ? getString(ResourceUtil.getStringId("ml_pay_failed")) : message);
            }
        });
    }

    private void answer(final String msg) {
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
                close(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back and the close button both end here with the canceled text.
        close(getString(ResourceUtil.getStringId("ml_pay_canceled")));
    }

    private void close(String msg) {
        // Only the first of the answer and the player's leaving is reported.
        if (isFinishing()) {
            return;
        }
        result.putExtra("msg", msg);
        // setResult comes before finish so the caller receives orderId and msg.
        setResult(RESULT_CANCELED, result);
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_PAY_FAILED, payInfo.getOrderID(), msg);
        finish();
    }
}
