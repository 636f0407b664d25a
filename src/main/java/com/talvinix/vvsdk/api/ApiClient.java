/*
 * Posts signed, form-encoded requests and reports the outcome through ApiCallback. doPost does the
 * blocking work. It adds the shared fields from CommonParams to the caller's map, adds an MD5 sign
 * built from buildSignString plus the secret key, encodes the body with buildQuery, and returns
 * the HTTP code and body. postWithCallback and postForResult both run doPost on a new thread, so
 * their callbacks run on that thread. postWithCallback treats a JSON body as success only when its
 * state is 1, while postForResult leaves validation to JsonUtil.isInvalid. The negative states
 * mark failures: -1 for no network, -2 for a JSON error, and -3 for other network or parse
 * failures.
 */
package com.talvinix.vvsdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ErrorReporter;
import com.talvinix.vvsdk.util.JsonUtil;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.Md5Util;
import com.talvinix.vvsdk.util.ToastUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Each request answers exactly one of these. The state is -1, -2, -3 or the server's own non-1
     * state, and result is the raw body or null.
     */
    public interface ApiCallback {
        void onSuccess(String result);

        void onFailure(int state, String message, String result);
    }

    /**
     * Same as postWithCallback with toasts on, so failures that leave no body, or that find no
     * network, are also shown to the user.
     */
    public static void postAsync(String url, final Map<String, String> params, ApiCallback callback) {

        postWithCallback(url, params, true, callback);
    }


    /**
     * Without a connection, the callback fails with -1 on the calling thread and no request is
     * sent. Otherwise the answer comes later on a worker thread.
     */
    public static void postWithCallback(final String url, final Map<String, String> params, final boolean isToast, final ApiCallback callback) {
        if (!isNetworkAvailable()) {
            if (callback != null) {
                callback.onFailure(-1, ResponseParser.getStatusMessage(-1), null);
            }
            if (isToast) {
                ToastUtil.show(ResponseParser.getStatusMessage(-1));
            }
        } else {

            new Thread() {
                @Override
                public void run() {
                    // Starts as two nulls, so if doPost throws, result[1] stays null and the
                    // no-body branch below handles it.
                    String[] result = new String[2];
                    String message = null;
                    try {
                        result = doPost(url, params);
                        // On a non-200 code, doPost returns a null body. This message is what the
                        // -3 failure below carries.
                        if (!"200".equals(result[0])) {
                            message = "网络错误!";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (e instanceof SocketTimeoutException) {
                            message = "网络连接超时!";
                        } else {
                            message = "网络错误!";
                        }
                    }
                    // No body means doPost either threw or got a non-200 code. message was set by
                    // one of the branches above.
                    if (result[1] == null) {
                        if (callback != null) {
                            callback.onFailure(-3, message, result[1]);
                        }
                        if (isToast)
                            ToastUtil.show(message);
                    } else {
                        boolean flag = false;
                        // Stays -3 when the body is not JSON or has no integer state. For example,
                        // a body of "ok" fails with -3 and the raw body.
                        int state = -3;
                        try {

                            JSONObject jsonObject = new JSONObject(result[1]);
                            state = jsonObject.getInt("state");
                            if (state == 1) {
                                flag = true;
                            }
                        } catch (Exception e) {
                            // Only JSON errors are reported. The other outcome is simply state
                            // left at -3.
                            if (e instanceof JSONException)
                                ErrorReporter.getInstance().report(e);
                        } finally {
                            // Runs in finally so the callback is answered whether or not parsing
                            // succeeded. Exceptions thrown by the callback are logged and reported
                            // instead of escaping the thread.
                            try {
                                if (callback != null) {
                                    if (flag) {
                                        callback.onSuccess(result[1]);
                                    } else {
                                        callback.onFailure(state, ResponseParser.getStatusMessage(state), result[1]);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.info("callback回调中发生异常: " + e.getMessage());
                                ErrorReporter.getInstance().report(e);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Unlike postWithCallback, this skips the connectivity check and ignores the state field. Any
     * body that JsonUtil.isInvalid accepts goes to onSuccess. A non-200 code gives a null body,
     * which is passed to isInvalid as is.
     */
    public static void postForResult(final String url, final Map<String, String> params, final ApiCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // Set once the callback is answered, so an exception thrown by it gets no second
                // answer.
                boolean answered = false;
                try {
                    String result = doPost(url, params)[1];
                    if (callback != null) {
                        answered = true;
                        if (!JsonUtil.isInvalid(result)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(-3, "获取授权失败", result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown by the callback itself arrive here after answered is set,
                    // so they are only printed.
                    if (callback != null && !answered) {
                        if (e instanceof JSONException) {
                            ToastUtil.show("JSON解析错误");
                            callback.onFailure(-2, ResponseParser.getStatusMessage(-2), null);
                        } else {
                            callback.onFailure(-3, "网络错误!", null);
                        }
                    }
                }
            }
        }.start();
    }


    /**
     * Blocking, so it must run off the main thread on Android. It returns {code, body}, and body
     * is null unless the code is 200. IOExceptions pass out unchecked through sneakyThrow, which
     * is why callers catch Exception. The caller's map is changed in place, since common fields
     * and sign are added to it. With null params, an empty body is sent and nothing is signed.
     */
    public static String[] doPost(String url, Map<String, String> params) {
        String query = "";
        HttpURLConnection conn = null;
        String[] response = new String[2];  //返回数据 [0]：http状态 [1]： 返回数据
        InputStreamReader isr = null;
        try {
            if (params != null) {
                //需加入和签名验证的参数
                CommonParams.addCommonParams(params);
                // The common fields are added first, so they are signed too. For example,
                // {appId=a1, x=5} is signed as md5("appId=a1&x=5" + secret key), with pairs in the
                // map's own order.
                params.put("sign", Md5Util.md5(buildSignString(params) + CommonParams.getSecretKey()));

                query = buildQuery(params, "UTF-8");
            }
            Logger.debug("url: " + url + query);
            conn = (HttpURLConnection) new URL(url).openConnection();   //打开链接
            conn.setReadTimeout(6000);   //设置读取超时
            conn.setConnectTimeout(6000);  //设置链接超时
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");
            // writeBytes sends only the low byte of each char. That is enough here because the
            // query is already percent-encoded ASCII.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(query);
            dos.flush();
            dos.close();
            int responseCode = conn.getResponseCode();
            response[0] = String.valueOf(responseCode);
            Logger.info("http state code : " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body is read with the platform default charset, and lines are joined without
                // their line breaks.
                isr = new InputStreamReader(conn.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String readline;
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                response[1] = sb.toString();
                Logger.debug("result: " + response[1]);
                return response;
            } else {
                Logger.error("post connection failed. code:" + responseCode + ";url:" + url);
                return response;
            }
        } catch (IOException e) {
            // The throw keyword tells the compiler no return is needed here; sneakyThrow itself
            // does the throwing.
            throw sneakyThrow(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins non-empty pairs as key=value with '&', without URL-encoding, in the map's iteration
     * order. It skips sign so that a map posted a second time is not signed over its old sign. For
     * example, {a=1, b="", sign=x} gives "a=1".
     */
    private static String buildSignString(Map<String, String> params) {
        String str = "";
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (key.equals("sign"))
                continue;
            str += "&" + key + "=" + value;
        }
        return str.startsWith("&") ? str.substring(1) : str;
    }

    /**
     * URL-encodes each key and value in the given charset and joins them with '&'. Pairs with an
     * empty or null key or value are left out, as buildSignString drops empty values. For example,
     * {q="a b", n=null} gives "q=a+b". Every pair is logged before the check.
     */
    public static String buildQuery(Map<String, String> params, String charset) {
        StringBuilder query = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                String value = params.get(key);
                Logger.debug(key + "=" + value);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                key = URLEncoder.encode(key, charset);
                value = URLEncoder.encode(value, charset);
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(key).append("=").append(value);
            }
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }

        return query.toString();
    }

    /**
     * True only when an active network exists and its state is CONNECTED. It reads the Context
     * from AppContext on every call, so that context must already be set.
     */
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getContext();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception is thrown while call
        // sites infer T as RuntimeException and need no throws clause. The return type only lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
