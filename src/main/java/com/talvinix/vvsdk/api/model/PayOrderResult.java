/*
 * Holds a pay order answer: a state code, the order id as a long, and the pay channel's data as a
 * JSONObject. It has setters only.
 */
package com.talvinix.vvsdk.api.model;

import org.json.JSONObject;

public class PayOrderResult {
    private int state;
    private long orderId;
    private JSONObject payChannelData;

    public void setState(int state) {
        this.state = state;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPayChannelData(JSONObject payChannelData) {
        this.payChannelData = payChannelData;
    }
}
