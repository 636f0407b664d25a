/*
 * Holds a register answer, which LoginResult reuses for logins. It has a state code that can only
 * be set, plus phone number, token, user id and platform id, all Strings that can be set and read
 * back and are null until set.
 */
package com.talvinix.vvsdk.api.model;

public class RegisterResult {
    private int state;
    private String phoneNumber;
    private String token;
    private String userId;
    private String platformId;

    public void setState(int state) {
        this.state = state;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
