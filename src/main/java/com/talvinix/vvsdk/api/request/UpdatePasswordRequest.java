/*
 * Bundles what a password change can carry: a user id, a phone number with its SMS code, the old
 * password and the new one. Each is an independent string that stays null until its setter runs,
 * so a caller fills only the fields its flow uses.
 */
package com.talvinix.vvsdk.api.request;

public class UpdatePasswordRequest {
    private String userId;
    private String phoneNumber;
    private String msgCode;
    private String oldPassword;
    /**
     * The new password, kept apart from oldPassword so both can be set on one request.
     */
    private String password;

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

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
