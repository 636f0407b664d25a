/*
 * Carries a single user id, null until set.
 */
package com.talvinix.vvsdk.api.request;

public class GiftListRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
