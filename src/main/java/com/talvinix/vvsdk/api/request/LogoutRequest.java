/*
 * Carries the user id of the logout, null until set.
 */
package com.talvinix.vvsdk.api.request;

public class LogoutRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
