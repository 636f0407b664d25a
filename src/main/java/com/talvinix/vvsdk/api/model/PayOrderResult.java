package com.talvinix.vvsdk.api.model;

import org.json.JSONObject;

public class PayOrderResult {
    private int state;
    private long orderId;
    private JSONObject payChannelData;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public JSONObject getPayChannelData() {
        return payChannelData;
    }

    public void setPayChannelData(JSONObject payChannelData) {
        this.payChannelData = payChannelData;
    }
}
