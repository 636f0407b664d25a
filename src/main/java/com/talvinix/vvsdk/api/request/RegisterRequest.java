/*
 * Carries a phone registration's fields: a phone number, a password, an SMS code and a userFrom
 * value, all strings that stay null until set.
 */
package com.talvinix.vvsdk.api.request;

public class RegisterRequest {
    private String phoneNumber;
    private String password;
    private String msgCode;
    private String userFrom;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    /**
     * RegisterPresenter.register copies this password, unhashed, into the LoginRequest whose
     * password saveLogin later stores.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }
}
