/*
 * Bundles the game's PayInfo with an int pay mode and the PayChannel picked for the order. Each
 * part has a getter and setter; the objects start null and payMode starts at 0.
 */
package com.talvinix.vvsdk.api.request;

import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.pay.PayChannel;

public class PayOrderRequest {
    private PayInfo payInfo;
    private int payMode;
    private PayChannel payChannel;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }
}
