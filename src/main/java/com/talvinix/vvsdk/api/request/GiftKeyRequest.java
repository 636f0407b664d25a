/*
 * Carries a gift id and a user id, both Strings with a getter and setter, and both null until set.
 */
package com.talvinix.vvsdk.api.request;

public class GiftKeyRequest {
    private String giftId;
    private String userId;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
