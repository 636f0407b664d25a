/*
 * Carries the three Strings a mobile binding sends: user id, phone number and message code. Each
 * can be set and read, and each is null until set.
 */
package com.talvinix.vvsdk.api.request;

public class BindMobileRequest {
    private String userId;
    private String phoneNumber;
    private String msgCode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
}
