/*
 * Carries every field a login can send, as one flat object: phone number, password and a
 * passwordMd5 flag, login type, user source, open id, access token, nick name, uid, recipient id,
 * user id, email, union id and session key. Each field is set on its own, and the rest stay null,
 * or false for the flag, so a caller fills only the fields its login uses.
 */
package com.talvinix.vvsdk.api.request;

public class LoginRequest {
    private String phoneNumber;
    private String password;
    /**
     * A primitive boolean, so it reads false unless setPasswordMd5(true) is called.
     */
    private boolean passwordMd5;
    private String loginType;
    private String userFrom;
    private String openId;
    private String accessToken;
    private String nickName;
    /**
     * uid can be read through getUid, but this class offers no setter for it.
     */
    private String uid;
    private String recipientId;
    private String userId;
    private String email;
    private String unionId;
    private String sessionKey;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(boolean passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
