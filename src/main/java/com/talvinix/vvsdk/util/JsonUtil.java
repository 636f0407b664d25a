/*
 * Holds text and input checks: blank tests, a JSON-object test, and validators for password,
 * phone, nickname, emoji and pay data. The check methods toast their own message on failure, so
 * callers only branch on the boolean; the other methods stay silent.
 */
package com.talvinix.vvsdk.util;

import android.text.TextUtils;

import com.talvinix.vvsdk.open.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串与输入校验; check* 校验失败时自己弹出提示
 */
public class JsonUtil {

    /**
     * Null, empty and whitespace-only text all count as empty; e.g. "  " trims to length 0.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || text.trim().length() == 0;
    }

    /**
     * True when the text is not a JSON object.
     */
    public static boolean isInvalid(String json) {
        if (isEmpty(json)) {
            return true;
        }
        try {
            // Only an object passes; an array text such as "[1]" throws here and so counts as
            // invalid.
            new JSONObject(json);
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    public static boolean checkPassword(String password) {
        // Both bounds are inclusive, so 6 and 20 characters pass; password must not be null.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtil.show("密码长度为6-20位");
            return false;
        }
        return true;
    }

    public static boolean checkPhone(String phone) {
        // matches tests the whole string: exactly 11 digits starting with 1, e.g. 13800000000;
        // spaces or a +86 prefix fail.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.show("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    public static boolean checkNickNameLength(String nickName) {
        return nickName.length() <= 12;
    }

    public static boolean containsEmoji(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any surrogate char counts, so every character above U+FFFF matches, emoji or not, as
            // does any char in U+2600 to U+27BF.
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27bf)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fields are checked in order, and only the first failure is toasted: null, blank order
     * id, price not above zero, blank product name.
     */
    public static boolean checkPayInfo(PayInfo payInfo) {
        if (payInfo == null) {
            ToastUtil.show("pay: PayInfo不能为空!");
        } else if (isEmpty(payInfo.getOrderID())) {
            ToastUtil.show("pay: orderID不能为空!");
        } else if (payInfo.getPrice() <= 0) {
            ToastUtil.show("pay: price必须大于0!");
        } else if (isEmpty(payInfo.getProductName())) {
            ToastUtil.show("pay: productName不能为空!");
        } else {
            return true;
        }
        return false;
    }
}
