/*
 * Holds the game's app id, app sign and orientation as a mutable bean; SDKParams carries it under
 * the "gameParams" key.
 */
package com.talvinix.vvsdk.open;

/**
 * 游戏参数, 未在meta-data中配置时使用
 */
public class GameParamInfo {
    private String appId;
    private String appSign;
    /**
     * Null until set; otherwise LANDSCAPE or PORTRAIT.
     */
    private VVOrientation orientation;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public VVOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(VVOrientation orientation) {
        this.orientation = orientation;
    }
}
