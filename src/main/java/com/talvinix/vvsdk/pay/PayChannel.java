/*
 * Enumerates three payment channel constants; no behavior is attached to them in this enum.
 */
package com.talvinix.vvsdk.pay;

public enum PayChannel {
    TYPE_BLACK_BEAN, TYPE_WEIFUTONG_WEIXIN, TYPE_ZFB
}
