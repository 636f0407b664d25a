package com.talvinix.vvsdk.open;

import java.util.HashMap;

/**
 * 游戏传给SDK的参数, 键: "gameParams" ({@link GameParamInfo}), "PAY_INFO" ({@link PayInfo}),
 * "EXTRA_INFO" ({@link UserExtraData})
 */
public class SDKParams extends HashMap<String, Object> {

    public SDKParams() {
    }

    public SDKParams(SDKParams params) {
        if (params != null) {
            putAll(params);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        // A key mapped to null counts as absent. A value of another type than T fails with
        // ClassCastException where the caller uses it.
        Object value = get(key);
        return value == null ? defaultValue : (T) value;
    }
}
