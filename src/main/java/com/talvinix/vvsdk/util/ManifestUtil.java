/*
 * Reads one application meta-data value by key as text, falling back to the given default, or to
 * null.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取application的meta-data
 */
public class ManifestUtil {

    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, null);
    }

    public static String getMetaData(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Any value type is stringified, e.g. integer meta-data 5 becomes "5"; a missing
            // bundle, key or package gives the default.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? defValue : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
