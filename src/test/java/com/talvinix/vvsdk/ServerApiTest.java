/*
 * Drives ServerApi calls against the local VVServer after a login and checks that each answer
 * reaches its callback and parses with ResponseParser. call() runs one request with a callback
 * that stores either the success text or the state and message joined by a space, then waits on
 * the main looper until one arrives. get() does the same for HttpHelper.getAsync with the single
 * parameter a=1. The key change comes last because it makes the signed notice request fail.
 */
package com.talvinix.vvsdk;

import static org.junit.Assert.assertEquals;

import com.talvinix.vvsdk.account.SdkUserInfo;
import com.talvinix.vvsdk.api.ApiClient;
import com.talvinix.vvsdk.api.CommonParams;
import com.talvinix.vvsdk.api.HttpHelper;
import com.talvinix.vvsdk.api.ResponseParser;
import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.request.BindMobileRequest;
import com.talvinix.vvsdk.api.request.GiftKeyRequest;
import com.talvinix.vvsdk.api.request.GiftListRequest;
import com.talvinix.vvsdk.api.request.RealNameRequest;
import com.talvinix.vvsdk.api.request.SmsRequest;
import com.talvinix.vvsdk.api.request.UpdatePasswordRequest;
import com.talvinix.vvsdk.constant.UserInfoField;
import com.talvinix.vvsdk.manager.UserManager;

import org.junit.Test;

import java.util.Collections;
import java.util.TreeMap;
import java.util.function.Consumer;

public class ServerApiTest extends VVTestBase {
    private final ServerApi api = ServerApi.getInstance();

    private String call(Consumer<ApiClient.ApiCallback> request) {
        // A one-slot array lets the anonymous callback set the value this method returns. null
        // means no answer yet, so waitFor stops at the first callback, and the method returns null
        // if none came within about 5 s.
        String[] answer = {null};
        request.accept(new ApiClient.ApiCallback() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onFailure(int state, String message, String result) { answer[0] = state + " " + message; }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private String get(String url) {
        String[] answer = {null};
        HttpHelper.getAsync(url, Collections.singletonMap("a", "1"), new HttpHelper.HttpCallback() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onError() { answer[0] = "error"; }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void callsReachTheirCallbacks() throws Exception {
        init(activity);
        register("13800000041", "secret1");
        String id = UserManager.getUser().getUserName();
        GiftListRequest gifts = new GiftListRequest();
        assertEquals(1, ResponseParser.parsePackageList(call(c -> api.getGiftList(gifts, c))).getPackageList().size());
        GiftKeyRequest key = new GiftKeyRequest();
        key.setGiftId("g1");
        assertEquals("KEY-g1", ResponseParser.parseCdKeyResult(call(c -> api.attainGiftKey(key, c))).getCdKey());
        assertEquals(1, ResponseParser.parseNoticeList(call(api::getNotice)).getNoticeList().size());
        assertEquals("p6", ResponseParser.parseProductList(call(api::getBlackBeanList)).getProductList().get(0).getId());
        RealNameRequest realName = new RealNameRequest();
        call(c -> api.realNameAuth(realName, c));
        assertEquals(id, server.last("RealNameAuth.do").get("userId"));
        // The answer also carries realName; although only nickName, idCard and logo are requested,
        // the user gets that realName, and logo becomes the avatar.
        server.answer("GetUserInfo.do", "{\"state\":1,\"nickName\":\"玩家\",\"idCard\":\"1101\",\"realName\":\"张三\",\"logo\":\"l.png\"}");
        call(c -> api.getUserInfo(c, UserInfoField.nickName, UserInfoField.idCard, UserInfoField.logo));
        SdkUserInfo user = UserManager.getUser();
        assertEquals("玩家 张三 l.png", user.getNickName() + " " + user.getRealName() + " " + user.getAvatar());
        UpdatePasswordRequest password = new UpdatePasswordRequest();
        password.setOldPassword("secret1");
        password.setPassword("secret2");
        assertEquals("{\"state\":1}", call(c -> api.updatePassword(password, c)));
        // a state other than 1 reaches onFailure with its message
        BindMobileRequest bind = new BindMobileRequest();
        bind.setUserId(id);
        bind.setPhoneNumber("13800000042");
        bind.setMsgCode("000000");
        // A wrong code returns state 19 through onFailure; after sendSms, the code the server
        // issued makes the same bind succeed.
        assertEquals("19 验证码不匹配!", call(c -> api.bindMobile(bind, c)));
        SmsRequest sms = new SmsRequest();
        sms.setPhoneNumber("13800000042");
        call(c -> api.sendSms(sms, c));
        bind.setMsgCode(server.lastCode("13800000042"));
        assertEquals("{\"state\":1}", call(c -> api.bindMobile(bind, c)));
        // postForm gets the full endpoint URL ending in a question mark, and an empty map.
        assertEquals("{\"state\":1}", call(c -> api.postForm(ServerApi.baseUrl + "SDKLogout.do?", new TreeMap<>(), c)));
        // the sign covers the params and the key
        CommonParams.setSecretKey("other");
        // With a different key the server rejects the sign as state 10001.
        assertEquals("10001 ERROR: 10001", call(api::getNotice));
        // The host is reached through the http.proxyHost that VVTestBase sets, and the query
        // parameter comes back as a=1; a request to port 1 on the loopback address ends in
        // onError.
        assertEquals("a=1", get("http://test.sdk.example/Api/x"));
        assertEquals("error", get("http://127.0.0.1:1/"));
    }
}
