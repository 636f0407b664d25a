/*
 * Holds process-wide request fields that ApiClient.doPost merges into every signed POST, plus the
 * secret key it appends when signing. The setters must run before requests are sent. A field that
 * is still null is dropped, because ApiClient skips empty values in both the sign string and the
 * query.
 */
package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.util.DeviceUtil;

import java.util.Map;

public class CommonParams {
    private static String appId;
    private static String secretKey;
    private static String scId;
    private static String mcId;
    private static String deviceId;
    private static String sdkVersion;
    
    static {
        deviceId = DeviceUtil.getDeviceId();
        sdkVersion = "1.1.5";
    }

    public static void setMcId(String mcId) {
        CommonParams.mcId = mcId;
    }

    public static void setScId(String scId) {
        CommonParams.scId = scId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        CommonParams.appId = appId;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static void setSecretKey(String secretKey) {
        CommonParams.secretKey = secretKey;
    }

    /**
     * Overwrites any same-named keys already in the caller's map.
     */
    public static void addCommonParams(Map<String, String> params) {
        params.put("appId", appId);
        params.put("mcId", mcId);
        params.put("scId", scId);
        params.put("deviceId", deviceId);
        params.put("platformId", "VVSdk");
        params.put("deviceType", "1");
        params.put("version", sdkVersion);
    }


}
