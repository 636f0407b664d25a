/*
 * Connects game-side requests to a server login check and to statistics reporting. logincheck
 * shows a progress dialog, sends the login fields as URL-encoded JSON in a GET request on a worker
 * thread, and reports the server's answer through LoginCheckListner on the UI thread. The pay and
 * submit helpers take a flat JSON string, turn it into a Bundle with parseParams and read fixed
 * keys. They forward those values to an SdkStatListener only when a role info object is present.
 * The two item helpers parse a second, nested JSON object and make one listener call per item.
 */
package com.meldelia.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.meldelia.sdkstat.SdkStatListener;
import com.meldelia.sdkstat.SdkStatRoleInfo;
import com.meldelia.utils.HttpHelper;

import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouAiSDKHelperBase {
    /**
     * Title and message of the progress dialog that logincheck shows. Both are public and mutable,
     * so a caller can change the text before calling logincheck.
     */
    public static String sLoadTipTitle = "verify account";
    public static String sLoadTip = "Data loading...Please wait";

    /**
     * The dialog is created on the calling thread before the worker starts. All network and JSON
     * work runs on the worker, and each listener call is posted back with runOnUiThread.
     */
    public static void logincheck(final Activity activity,final  String loginUrl,final String openId,final  String sign,final  String other,
                                  final  String channelId,final int userType,final  String ver,final LoginCheckListner listener) {
        Log.d("youaisdk","logincheck");
        final ProgressDialog proDialog=ProgressDialog.show(activity, sLoadTipTitle, sLoadTip);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Seconds since the epoch, as text; for example, 12345678 ms gives "12345". The
                // same value goes into the request and is later handed to onFinish.
                final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                JSONObject jsonObj = new JSONObject();
                try {
                    // channelId is sent under both channel keys, and ver is sent under the key
                    // "var".
                    jsonObj.put("channelSimpleName", channelId);
                    jsonObj.put("channelKey", channelId);
                    jsonObj.put("timestamp", timestamp);
                    jsonObj.put("var", ver);
                    jsonObj.put("userType", userType);
                    jsonObj.put("sign", sign);
                    jsonObj.put("openId", openId);
                    jsonObj.put("other", other);

                    // The JSON text is URL-encoded as UTF-8 and replaces every "$jsonData" in
                    // loginUrl. For example, "...?data=$jsonData" becomes
                    // "...?data=%7B%22channelSimpleName%22...". A URL without the placeholder is
                    // requested unchanged.
                    String jsonData = URLEncoder.encode(jsonObj.toString(), "UTF-8");
                    String urlPath = loginUrl.replace("$jsonData", jsonData);

                    String response = HttpHelper.doGet(urlPath);

                    JSONObject json = new JSONObject(response);
                    // Only returnCode 1 counts as success. A missing returnCode or a response that
                    // is not JSON throws and ends in the generic failure below.
                    if (json.getInt("returnCode") == 1) {
                        // These locals shadow the parameters of the same names, so onFinish
                        // receives the server's openId and userType, not the ones that were sent.
                        // openId arrives as the listener's username and serverSign as its token.
                        final int userType = json.getInt("userType");
                        final String serverSign = json.getString("serverSign");
                        final String openId = json.getString("openId");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFinish(openId,serverSign,userType, timestamp);
                            }
                        });
                    }
                    else {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If the response has no "msg", the JSONException is only
                                    // printed, and the listener gets no callback for this attempt.
                                    listener.onFailed(json.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }catch (Exception ex) {
                    // Any exception, whether from encoding, the request or parsing, is reported as
                    // "unknown error".
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed("unknown error");
                        }
                    });
                }
                // Runs on the worker right after the result is posted, so the dismiss call can
                // happen before the posted listener code runs.
                proDialog.dismiss();
            }

        }).start();
    }

    /**
     * Flattens the top-level fields of a JSON object into a Bundle of strings, with nested values
     * kept as their JSON text. Returns null on invalid JSON, and an empty Bundle for an empty object
     * (whose names() is null).
     */
    public static Bundle parseParams(String jsonStr){
        try{
            JSONObject jsonObject = new JSONObject(jsonStr);
            Bundle bundle = new Bundle();
            JSONArray names = jsonObject.names();
            for(int i=0, j=names == null ? 0 : names.length(); i<j; i++)
            {
                String name = names.getString(i);
                // getString turns any value into text, so {"count":5,"ok":true} gives "5" and
                // "true".
                String value = jsonObject.getString(name);
                bundle.putString(name, value);
            }
            return bundle;
        }catch(JSONException e){
            e.printStackTrace();
            return null;
        }
    }

    public static void paySuccessHelper(Activity activity,SdkStatListener statListener,
                                        SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","paySuccess");
        // Keys missing from data read back from the Bundle as null and are forwarded as null.
        Bundle params = parseParams(data);
        String orderId = params.getString("orderId");
        String payAmount = params.getString("payAmount"); //充值金币数量
        // roleInfo decides whether anything is reported; statListener is used only on this branch.
        if(roleInfo != null){
            Log.d("youaisdk", "sSdkStatListener  paySuccess start  ");
            statListener.paySuccess(activity, roleInfo, orderId, payAmount);//订单号，充值金币数量
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     支付前调用
     </p>
     如：购买金币
     */
    public static void submitPayForCoinsHelper(SdkStatListener statListener,
                                               SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitPayForCoinsHelper");
        Bundle params = parseParams(data);
        // amount, coinType and number are forwarded to payForCoins as text, in that order.
        String amount = params.getString("amount"); //充值金币数量
        String coinType = params.getString("coinType");
        String number = params.getString("number");
        if(roleInfo != null){
            statListener.payForCoins(roleInfo,amount, coinType, number);
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     消费金币时调用
     */
    public static void submitConsumeCoinsHelper(SdkStatListener statListener,
                                                SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitConsumeCoinsHelper");
        Bundle params = parseParams(data);
        // destination, coinType and number go to consumeCoins in the same way as the pay fields
        // above.
        String destination = params.getString("destination");
        String coinType = params.getString("coinType");
        String number = params.getString("number");
        if(roleInfo != null){
            statListener.consumeCoins(roleInfo,destination, coinType, number);
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     获得金币时调用
     战斗中掉落（如：打完一个大怪物掉落100金币）<p>
     我的皇宫中魔法监狱产出(如:一个小时产出1万)<p>
     任务中获得 (如:打败史莱克森林妖怪任务获得10个金币)<p>
     解锁关卡未打败获得（如:通关噩梦级地狱终点获得500金币）<p>
     */
    public static void submitGainCoinsHelper(SdkStatListener statListener,
                                             SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitGainCoinsHelper");
        Bundle params = parseParams(data);
        // source names where the coins came from, and it is forwarded with coinType and number to
        // gainCoins.
        String source = params.getString("source");
        String coinType = params.getString("coinType");
        String number = params.getString("number");
        if(roleInfo != null){
            statListener.gainCoins(roleInfo,source, coinType, number);
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     获得道具时调用
     精灵祈祷（如：召唤出一个五星精灵）<p>
     战斗中掉落（如：打完一个大怪物掉落普通装备）<p>
     我的皇宫中魔法监狱产出(如:一个小时产出修复石3个)<p>
     任务中获得 (如：打败史莱克森林妖怪任务获得药水*4)<p>
     解锁关卡未打败获得（通关噩梦级地狱终点获得银币*300 & 金币*20）<p>
     */
    public static void submitGainItemsHelper(SdkStatListener statListener,
                                             SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitGainItemsHelper");
        Bundle params = parseParams(data);
        String source = params.getString("source");
        // itemList holds a nested JSON object mapping item name to count, which the first parse
        // keeps as text, e.g. {"potion":4,"stone":3}.
        String itemList = params.getString("itemList");
        if(roleInfo != null){
            // A missing itemList or invalid itemList JSON makes items null, and the loop below
            // then throws.
            Bundle items = parseParams(itemList);
            Set<String> keySet = items.keySet();
            // Makes one gainItems call per item; the list above gives (potion, "4") and (stone,
            // "3"). The order follows the Bundle's key set, not the JSON text.
            for (String key : keySet) {
                Object value = items.get(key);
                statListener.gainItems(roleInfo, source, key, String.valueOf(value));
            }
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     道具消耗时调用
     */
    public static void submitUseItemsHelper(SdkStatListener statListener,
                                            SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitUseItemsHelper");

        Bundle params = parseParams(data);
        String destination = params.getString("destination");
        String itemList = params.getString("itemList");
        if(roleInfo != null){
            // Uses the same per-item fan-out as submitGainItemsHelper, calling useItems with
            // destination in place of source.
            Bundle items = parseParams(itemList);
            Set<String> keySet = items.keySet();
            for (String key : keySet) {
                Object value = items.get(key);
                statListener.useItems(roleInfo, destination, key, String.valueOf(value));
            }
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     打开任务/特殊关卡时调用
     打开任务/特殊关卡时调用<p>
     创建角色：submitCreateRole<p>
     精英战 打开噩梦级禁忌之塔关卡 ：String mission=”噩梦级禁忌之塔”;<p>
     任务 打开 TASK 1-1 ：String mission=”TASK 1-1”;<p>
     */
    public static void submitStartActivityHelper(SdkStatListener statListener,
                                                 SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitStartActivityHelper");
        Bundle params = parseParams(data);
        // mission is the only field read, and any other keys in data are ignored.
        String mission = params.getString("mission");
        if(roleInfo != null){
            statListener.startActivity(roleInfo, mission);
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }
    }
    /**
     完成任务/特殊关卡时调用
     精英战 通关噩梦级禁忌之塔关卡 ：<p>
     String mission=”噩梦级禁忌之塔”;<p>
     String passed=true;<p>
     String duration=”1231s“;<p>
     任务 打开 TASK 1-1 ：取值同上<p>
     */
    public static void submitFinishActivityHelper(SdkStatListener statListener,
                                                  SdkStatRoleInfo roleInfo,String data){
        Log.d("youaisdk","submitFinishActivityHelper");

        Bundle params = parseParams(data);
        String mission = params.getString("mission");
        // passed arrives as text, so a JSON true becomes "true", and duration is forwarded as
        // given, e.g. "1231s".
        String passed = params.getString("passed");
        String duration = params.getString("duration");
        if(roleInfo != null){
            statListener.finishActivity(roleInfo,mission, passed, duration);
        }else{
            Log.d("youaisdk", "sSdkStatRoleInfo is null ");
        }

    }


    /**
     * Receives the outcome of logincheck on the UI thread. onFinish gets the server's openId,
     * serverSign and userType plus the request timestamp, in that parameter order. onFailed gets
     * the server's msg or "unknown error".
     */
    public interface LoginCheckListner {
        public void onFinish(final String username,final String token,final int userType, final String timestamp);
        public void onFailed(String err);
    }

}
