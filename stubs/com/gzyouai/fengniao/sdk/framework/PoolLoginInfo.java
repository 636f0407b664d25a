// Stand-in for the channel SDK (com.gzyouai.fengniao pool SDK): a plain sign-in and billing service.
package com.gzyouai.fengniao.sdk.framework;

public class PoolLoginInfo {
    private final String openId, serverSign, timestamp, userType;

    public PoolLoginInfo(String openId, String serverSign, String timestamp, String userType) {
        this.openId = openId;
        this.serverSign = serverSign;
        this.timestamp = timestamp;
        this.userType = userType;
    }

    public String getOpenID() { return openId; }
    public String getServerSign() { return serverSign; }
    public String getTimestamp() { return timestamp; }
    public String getUserType() { return userType; }
}
