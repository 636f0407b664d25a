/*
 * Turns raw JSON response strings from the server into the SDK's result model objects, and maps
 * numeric server status codes to the messages shown to the user. Each parse method builds a new
 * org.json JSONObject from the string, copies fields into a new model instance and returns it.
 * Required keys are read with get* calls, so a missing or mistyped key throws JSONException to the
 * caller; optional keys use opt* defaults (empty string, 0, or null for arrays and objects). The
 * parsers share no state; the only shared data is the static status table, filled once when the
 * class loads.
 */
package com.talvinix.vvsdk.api;

import com.talvinix.vvsdk.api.model.CdKeyResult;
import com.talvinix.vvsdk.api.model.InitResponse;
import com.talvinix.vvsdk.api.model.InitResponse.InitOption;
import com.talvinix.vvsdk.api.model.LoginResult;
import com.talvinix.vvsdk.api.model.NoticeListResult;
import com.talvinix.vvsdk.api.model.PackageListResult;
import com.talvinix.vvsdk.api.model.PayOrderResult;
import com.talvinix.vvsdk.api.model.ProductListResult;
import com.talvinix.vvsdk.api.model.RegisterResult;
import com.talvinix.vvsdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser{

    // Server status codes mapped to the messages shown to the user
    public static final Map<Integer, String> statusMessages = new HashMap<Integer, String>() ;
    static {
        // -2 is the state that JsonResponseCallback and LoginResultCallback pass on when a
        // response string cannot be parsed.
        statusMessages.put(-1, "") ;
        statusMessages.put(-2, "") ;

        statusMessages.put(1, "") ;
        statusMessages.put(2, "") ;
        statusMessages.put(3, "") ;
        statusMessages.put(4, "") ;
        statusMessages.put(5, "") ;
        statusMessages.put(6, "") ;
        statusMessages.put(11,"");
        statusMessages.put(12,"名称过长或含非法字符");
        statusMessages.put(13,"");
        statusMessages.put(14,"");
        statusMessages.put(15,"合作方不存在！");      //合作方不存在
        statusMessages.put(16,"发送短信验证过于频繁，请稍后再试!");      //短信相隔时间还未达到
        statusMessages.put(17,"发送短信验证码失败，请检查您的输入是否有误!");
        statusMessages.put(18,"验证码已过期!");      //验证码已过期
        statusMessages.put(19,"验证码不匹配!");      //验证码不匹配
        statusMessages.put(20,"数据更新失败，就稍后再试!");
        statusMessages.put(21,"");

        statusMessages.put(22,"该账号已被注册");      //该账号已被注册
        statusMessages.put(23,"");
        statusMessages.put(24,"该账号不存在");
        statusMessages.put(25,"");
        statusMessages.put(26,"");
        statusMessages.put(27,"手机号码已被占用");      //该手机号码已被占用
        statusMessages.put(28,"");
        statusMessages.put(29,"");
        statusMessages.put(30,"");
        statusMessages.put(31,"订单金额不一致");

        statusMessages.put(32,"礼包码不存在");      //礼包码不存在
        statusMessages.put(33,"礼包码已领完");      //礼包码已领完
        statusMessages.put(34,"你已领取过该礼包");      //已经领取过该礼包
        statusMessages.put(35,"");
        statusMessages.put(36,"");
        statusMessages.put(37,"该手机号未绑定到任何账号");      //手机号未绑定到任何账号
        statusMessages.put(38,"验证码不存在或已过期,请重新发送验证码");      //验证码不存在或已过期
        statusMessages.put(39,"");
        statusMessages.put(40,"");
        statusMessages.put(41,"");
        statusMessages.put(42,"");
        statusMessages.put(101,"");
        statusMessages.put(102,"游戏还没上线");      //游戏没有上线
        // Codes 10001 to 10010 have no wording of their own; the message is the code itself after
        // an "ERROR: " prefix.
        statusMessages.put(10001, "ERROR: 10001") ;
        statusMessages.put(10002, "ERROR: 10002") ;
        statusMessages.put(10003, "ERROR: 10003") ;
        statusMessages.put(10004, "ERROR: 10004") ;
        statusMessages.put(10005, "ERROR: 10005") ;
        statusMessages.put(10006, "ERROR: 10006") ;
        statusMessages.put(10007, "ERROR: 10007") ;
        statusMessages.put(10008, "ERROR: 10008") ;
        statusMessages.put(10009, "ERROR: 10009") ;
        statusMessages.put(10010, "ERROR: 10010") ;
    }


    /**
     * Looks a code up in statusMessages; an unknown code logs a warning and comes back as its own
     * digits, so 7, which has no entry, returns "7" and never null.
     */
    public static String getStatusMessage(int state) {
        if (!statusMessages.containsKey(state)) {
            Logger.warn("不能获取状态码: " + state + "");
            return "" + state;
        }
        return statusMessages.get(state);
    }

    /**
     * Only "state" is required; every other field falls back to an empty string or 0, so a bare
     * {"state":1} still yields a full InitResponse.
     */
    public static InitResponse parseInitResponse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        InitResponse response = new InitResponse();
        response.setState(jsonObject.getInt("state"));
        response.setMessage(jsonObject.optString(""));
        response.setDescription(jsonObject.optString(""));
        response.setZoneId(jsonObject.optString("zoneId"));
        response.setScId(jsonObject.optString("scId"));
        response.setMcId(jsonObject.optString("mcId"));
        response.setFlag(jsonObject.optInt("flag"));
        // The update option is read from top-level keys of the same object rather than from a
        // nested object, and forceUpdate becomes 0 when absent.
        InitOption option = new InitOption();
        option.setDownloadUrl(jsonObject.optString("downloadUrl"));
        option.setVersionCode(jsonObject.optString("versionCode"));
        option.setForceUpdate(jsonObject.optInt("forceUpdate"));
        response.setOption(option);
        return response;
    }

    /**
     * "state", "token" and "userId" must be present or JSONException is thrown; phoneNumber and
     * platformId default to empty strings.
     */
    public static LoginResult parseLoginResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        LoginResult loginResult = new LoginResult();
        loginResult.setState(jsonObject.getInt("state"));
        loginResult.setPhoneNumber(jsonObject.optString("phoneNumber"));
        loginResult.setToken(jsonObject.getString("token"));
        loginResult.setUserId(jsonObject.getString("userId"));
        loginResult.setPlatformId(jsonObject.optString("platformId"));
        return loginResult;
    }

    /**
     * Reads the same keys, with the same required and optional split, as parseLoginResult, but
     * fills a RegisterResult; LoginResultCallback uses this one for login replies.
     */
    public static RegisterResult parseRegisterResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        RegisterResult registerResult = new RegisterResult();
        registerResult.setState(jsonObject.getInt("state"));
        registerResult.setPhoneNumber(jsonObject.optString("phoneNumber"));
        registerResult.setToken(jsonObject.getString("token"));
        registerResult.setUserId(jsonObject.getString("userId"));
        registerResult.setPlatformId(jsonObject.optString("platformId"));
        return registerResult;
    }

    /**
     * No state is read here; the lowercase "cdkey" key is the only field and it is required.
     */
    public static CdKeyResult parseCdKeyResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        CdKeyResult cdKeyResult = new CdKeyResult();
        cdKeyResult.setCdKey(jsonObject.getString("cdkey"));
        return cdKeyResult;
    }
    public static PackageListResult parsePackageList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        PackageListResult packageListResult = new PackageListResult();
        packageListResult.setState(jsonObject.getInt("state"));
        // A missing "packageList", or one that is not an array, gives an empty list instead of an
        // error, while a missing "state" still throws.
        JSONArray dataJson = jsonObject.optJSONArray("packageList");
        ArrayList<PackageListResult.PackageItem> dataList = new ArrayList<>();
        if (dataJson != null) {
            for (int i = 0; i < dataJson.length(); i++) {
                // getJSONObject throws if an element is not an object, and one bad item aborts the
                // whole parse, so no partial list is returned.
                JSONObject object = dataJson.getJSONObject(i);
                PackageListResult.PackageItem dataItem = new PackageListResult.PackageItem();
                dataItem.setDescs(object.optString("descs"));
                // status, packageid and sole are required per item; the date and count fields
                // default to 0 when absent.
                dataItem.setStatus(object.getInt("status"));
                dataItem.setPackageId(object.getString("packageid"));
                dataItem.setPackageName(object.optString("packagename"));
                dataItem.setSole(object.getInt("sole"));
                dataItem.setCdKey(object.optString("cdkey"));
                dataItem.setStartDate(object.optLong("startdate"));
                dataItem.setEndDate(object.optLong("enddate"));
                dataItem.setRemainNum(object.optInt("remainNum"));
                dataItem.setMaxNum(object.optInt("maxNum"));
                dataList.add(dataItem);
            }
        }
        packageListResult.setPackageList(dataList);
        return packageListResult;
    }

    /**
     * No state is read, and the keys use capitalized names ("NoticeList", "NoticeID", "Title",
     * "Info", "OpenNum") unlike the other parsers.
     */
    public static NoticeListResult parseNoticeList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        NoticeListResult listResult = new NoticeListResult();
        JSONArray dataJson = jsonObject.optJSONArray("NoticeList");
        ArrayList<NoticeListResult.NoticeItem> dataList = new ArrayList<>();
        if (dataJson != null) {
            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject object = dataJson.getJSONObject(i);
                NoticeListResult.NoticeItem dataItem = new NoticeListResult.NoticeItem();
                // NoticeID and Title are required per notice, so a notice missing either makes the
                // whole list fail.
                dataItem.setNoticeId(object.getString("NoticeID"));
                dataItem.setInfo(object.optString("Info"));
                dataItem.setNoticeTitle(object.getString("Title"));
                dataItem.setOpenNum(object.optInt("OpenNum", 0));
                dataList.add(dataItem);
            }
        }
        listResult.setNoticeList(dataList);
        return listResult;
    }
    /**
     * orderId becomes 0 when absent or not numeric, which callers cannot tell apart from a real
     * order id of 0.
     */
    public static PayOrderResult parsePayOrder(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        PayOrderResult resultInfo = new PayOrderResult();
        resultInfo.setState(jsonObject.getInt("state"));
        resultInfo.setOrderId(jsonObject.optLong("orderId"));
        // The channel payload is kept as a raw JSONObject for the payment channel to read; it is
        // null when the key is absent or not an object.
        JSONObject object = jsonObject.optJSONObject("payChannelData");
        resultInfo.setPayChannelData(object);
        return resultInfo;
    }

    public static ProductListResult parseProductList(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        ProductListResult resultInfo = new ProductListResult();
        // Products sit under the generic "data" key; an absent key gives an empty product list.
        JSONArray dataJson = jsonObject.optJSONArray("data");
        ArrayList<ProductListResult.ProductItem> dataList = new ArrayList<>();
        if (dataJson != null) {
            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject object = dataJson.getJSONObject(i);
                ProductListResult.ProductItem info = new ProductListResult.ProductItem();
                info.setId(object.getString("id"));
                info.setPrice(object.getInt("price"));
                // The item's number field is filled from the "blackBean" key, and the bonus amount
                // from "addBlackBean"; both default to 0.
                info.setNumber(object.optInt("blackBean"));
                info.setAddBlackBean(object.optInt("addBlackBean"));
                dataList.add(info);
            }
        }
        resultInfo.setProductList(dataList);
        return resultInfo;
    }
}
