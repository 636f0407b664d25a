/*
 * Carries the new nickname that UpdateUserInfoPresenter sends to the server.
 */
package com.talvinix.vvsdk.api.request;

public class UpdateInfoRequest {
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
