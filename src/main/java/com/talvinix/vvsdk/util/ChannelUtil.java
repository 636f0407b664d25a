/*
 * Returns the manifest's VV_CHANNEL meta-data as text, or null when it is absent.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;

public class ChannelUtil {

    /**
     * 渠道信息, meta-data VV_CHANNEL, 格式 "mcId=xx;scId=xx"
     */
    public static String getChannelInfo(Context context) {
        return ManifestUtil.getMetaData(context, "VV_CHANNEL");
    }
}
