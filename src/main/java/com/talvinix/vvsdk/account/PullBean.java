/*
 * Holds the parameters of an account pull request parsed from JSON, where openType selects which
 * fields apply. fromJson fills recipientId and trusteeUserId for type 1 and phoneNum and password
 * for type 2. It returns null for any other type, a missing key or malformed JSON. equals and
 * hashCode cover openType, the three id fields and phoneNum.
 */
package com.talvinix.vvsdk.account;

import org.json.JSONException;
import org.json.JSONObject;

public class PullBean {
	private int openType;
	private String trusteeUserId;

	private String recipientId;
	/**
	 * No setter exists, so it stays null in every bean built here.
	 */
	private String unionId;

	private String phoneNum;

	private String password;

	public PullBean() {

	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getTrusteeUserId() {
		return trusteeUserId;
	}

	public void setTrusteeUserId(String trusteeUserId) {
		this.trusteeUserId = trusteeUserId;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public static PullBean fromJson(String json) {
		PullBean bean = new PullBean();
		try {
			JSONObject object = new JSONObject(json);
			// getInt throws JSONException when openType is absent, which ends in the null return
			// below; a string "2" is coerced to 2.
			int openType = object.getInt("openType");
			bean.setOpenType(openType);
			switch (openType) {
			case 1:
				bean.setRecipientId(object.getString("recipientId"));
				bean.setTrusteeUserId(object.getString("trusteeUserId"));
				break;
			case 2:
				bean.setPhoneNum(object.getString("phoneNum"));
				bean.setPassword(object.getString("password"));
				break;
			default:
				// Unknown types return null rather than a bean with only openType set.
				return null;
			}
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "PullBean{" + "openType=" + openType + ", trusteeUserId='" + trusteeUserId + '\'' + ", recipientId='"
				+ recipientId + '\'' + ", unionId='" + unionId + '\'' + ", phoneNum='" + phoneNum + '\'' + ", password='" + password  + '\'' + '}';
	}

	/**
	 * Compares openType, then each string field null-safely; password takes no part.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PullBean pullBean = (PullBean) o;

		if (openType != pullBean.openType)
			return false;
		if (trusteeUserId != null ? !trusteeUserId.equals(pullBean.trusteeUserId) : pullBean.trusteeUserId != null)
			return false;
		if (recipientId != null ? !recipientId.equals(pullBean.recipientId) : pullBean.recipientId != null)
			return false;
		if (unionId != null ? !unionId.equals(pullBean.unionId) : pullBean.unionId != null)
			return false;

		return phoneNum != null ? phoneNum.equals(pullBean.phoneNum) : pullBean.phoneNum == null;
	}

	/**
	 * Folds the same fields as equals with the multiplier 31, so equal beans hash equal; for
	 * example, openType 2 with all strings null gives 2*31^4 = 1847042.
	 */
	@Override
	public int hashCode() {
		int result = openType;
		result = 31 * result + (trusteeUserId != null ? trusteeUserId.hashCode() : 0);
		result = 31 * result + (recipientId != null ? recipientId.hashCode() : 0);
		result = 31 * result + (unionId != null ? unionId.hashCode() : 0);
		result = 31 * result + (phoneNum != null ? phoneNum.hashCode() : 0);
		return result;
	}
}
