/*
 * Looks resources up by name with getIdentifier, always in the package of AppContext's context,
 * whatever context the caller passes; a name that is not found yields id 0. getFormatString
 * formats a named string with its arguments.
 */
package com.talvinix.vvsdk.util;

import android.content.Context;

import com.talvinix.vvsdk.core.AppContext;

/**
 * 按名称在游戏包中查找资源id
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, AppContext.getContext().getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(AppContext.getContext(), name, "id");
    }

    public static int getStringId(String name) {
        return getIdentifier(AppContext.getContext(), name, "string");
    }

    /**
     * @param name "R.type.name", e.g. "R.id.btn_register"
     */
    public static int getResId(String name) {
        // e.g. "R.id.btn_register" splits into R, id and btn_register, giving type id and name
        // btn_register; fewer than three parts throws.
        String[] parts = name.split("\\.");
        return getIdentifier(AppContext.getContext(), parts[2], parts[1]);
    }

    public static String getFormatString(String name, Object... args) {
        return AppContext.getContext().getString(getStringId(name), args);
    }
}
