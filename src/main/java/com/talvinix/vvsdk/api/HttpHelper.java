/*
 * Sends GET requests with the parameters in the URL query and passes the body to HttpCallback.
 * getAsync runs get on a new thread. get builds the URL with buildQuery and waits up to 5000 ms
 * each to connect and to read. It then calls onSuccess with the body on a 200, or onError
 * otherwise. Unlike ApiClient, no common fields or sign are added. get also returns the body, or
 * null on any failure, so it can be called synchronously with a null callback.
 */
package com.talvinix.vvsdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.talvinix.vvsdk.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpHelper {

    public interface HttpCallback {
        void onSuccess(String result);

        void onError();
    }


    /**
     * The callback is answered on the new thread, not on the caller's.
     */
    public static void getAsync(final String url, final Map<String, String> params, final HttpCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    get(url, params, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        }.start();
    }

    /**
     * Blocking. With null params the url is used as given. Otherwise '?' and the encoded query are
     * appended, so {id=7} turns url into url?id=7.
     */
    public static String get(String url, Map<String, String> params, HttpCallback callback) {
        HttpURLConnection conn = null;
        String result = null;
        InputStreamReader isr = null;
        // Set once the callback is answered, so an exception thrown by it gets no second answer.
        boolean answered = false;

        try {
            String fullUrl = url;
            if (params != null) {
                fullUrl += "?" + buildQuery(params, "UTF-8");
            }
            Logger.debug("the fullUrl is " + fullUrl);
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            // Both timeouts are in milliseconds, shorter than the 6000 ms that ApiClient.doPost
            // uses.
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {

                // The body is read with the platform default charset, and line breaks are dropped
                // when the lines are joined.
                isr = new InputStreamReader(conn.getInputStream());

                BufferedReader br = new BufferedReader(isr);
                StringBuffer sb = new StringBuffer();
                String readline;
                while ((readline = br.readLine()) != null) {
                    sb.append(readline);
                }
                result = sb.toString();
                if (callback != null) {
                    answered = true;
                    callback.onSuccess(result);
                }
            } else {
                Log.e("HJW", "get connection failed. code:" + code + ";url:" + fullUrl);
                if (callback != null) {
                    answered = true;
                    callback.onError();
                }
                result = null;

            }
        } catch (Exception ex) {
            // Any failure before the callback was answered calls onError and returns null, so
            // callers of the return value see null for both errors and non-200 codes.
            ex.printStackTrace();
            if (callback != null && !answered) {
                callback.onError();
            }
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

        return result;
    }


    /**
     * Uses the same encoding and skip rule as ApiClient.buildQuery: empty or null keys and values
     * are left out. For example, {a="x y", b=""} gives "a=x+y". Each pair is written to Logcat
     * before it is checked.
     */
    public static String buildQuery(Map<String, String> params, String charset) {
        StringBuilder query = new StringBuilder();

        for (String key : params.keySet()) {
            String value = params.get(key);
            Log.e("HJW", "key :" + key + ";value:" + value);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                key = URLEncoder.encode(key, charset);
                value = URLEncoder.encode(value, charset);
                if (query.length() > 0) {
                    query.append("&");
                }

                query.append(key).append("=").append(value);
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
        }

        return query.toString();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked exception itself is thrown while the
        // compiler treats T as a RuntimeException.
        throw (T) thrown;
    }


}
