/*
 * Holds one user's login data as plain fields and derives display values from them. loginType
 * defaults to "mobile" when unset. A loginType of "trusteeship" makes getAccountName return
 * userName instead of the first non-empty of email, phone and userName. The masked flag controls
 * whether the password is shown as asterisks.
 */
package com.talvinix.vvsdk.account;

import android.text.TextUtils;

/**
 * 用户原始登录数据 , 用于SDK内部使用
 * 
 *
 */
public class SdkUserInfo {
	private String userName;
	private String email;
	private String userId;
	private String phone;
	private double amount;
	private String accessToken;
	private String password;
	private String realName;
	private String nickName;
	private String idCard;
	private String avatar;
	private String sessionKey;
	private String openId;
	private String unionId;
	private long timestamp;

	/**
	 * login-type, 默认为mobile
	 */
	private String loginType;

	/* 表示密码是否掩码了 */
	private boolean masked = false;
	private boolean loggedIn = false;

	public String getOpenId() {
		return openId;
	}


	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLoginType() {
		// Null falls back to "mobile"; an empty string is returned as is.
		return loginType == null ? "mobile" : loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Checks only the flag, so a masked null password still returns eight asterisks, whereas
	 * isPasswordMasked reports false for an empty password.
	 */
	public String getMaskedPassword() {
		return masked ? "********" : password;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * Returns the unrounded double product; 2.5 gives 250.0.
	 */
	public double getAmountCents() {
		return amount * 100;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isPasswordMasked() {
		// An empty or null password is never reported as masked, whatever the flag.
		return TextUtils.isEmpty(password) ? false : masked;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	public boolean isTrusteeship() {
		return "trusteeship".equals(getLoginType());
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike; with email "" and phone "p" the result is "p",
	 * and it is null when all three are empty.
	 */
	public String getDisplayName() {
		return !TextUtils.isEmpty(email) ? email
				: !TextUtils.isEmpty(phone) ? phone
						: !TextUtils.isEmpty(userName) ? userName : null;
	}

	public String getAccountName() {
		// Trusteeship accounts return userName as is, even when null, without the email or phone
		// fallback.
		return isTrusteeship() ? getUserName() : getDisplayName();
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
