/*
 * Tests YouAiSDKHelperBase.logincheck against a local HTTP server. setUp starts a JDK HttpServer
 * on a free loopback port, and its /check handler records the decoded query and replies with the
 * answer and status fields. Each check builds an Activity, starts the login check with a URL
 * template holding $jsonData, and polls until the progress dialog closes, while the listener's
 * outcomes collect in got.
 */
package com.meldelia.helper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YouAiSDKHelperBaseTest {
    HttpServer server;
    /**
     * query, answer and status are volatile because the handler runs on the server's own thread
     * while the test thread sets and reads them.
     */
    volatile String query;
    volatile String answer;
    volatile int status = 200;
    final List<String> got = new ArrayList<>();

    @Before public void setUp() throws Exception {
        // Port 0 asks the OS for a free port; check reads it back with getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", ex -> {
            // The raw query is decoded once, so query holds "d=" followed by the JSON that
            // replaced $jsonData.
            query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
            byte[] b = answer.getBytes("UTF-8");
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        server.start();
    }

    /**
     * stop(0) shuts down without waiting for open exchanges.
     */
    @After public void tearDown() { server.stop(0); }

    // Runs a check and waits (5 s at most) until its progress dialog is gone.
    void check(String answer) throws Exception {
        this.answer = answer;
        got.clear();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        YouAiSDKHelperBase.logincheck(a, "http://127.0.0.1:" + server.getAddress().getPort() + "/check?d=$jsonData",
                "o1", "sig", "oth", "ch", 3, "1.0", new YouAiSDKHelperBase.LoginCheckListner() {
                    public void onFinish(String u, String t, int type, String ts) { got.add(u + " " + t + " " + type + " " + ts); }
                    public void onFailed(String err) { got.add("failed " + err); }
                });
        // Up to 100 rounds of a 50 ms sleep plus idling the main looper let the background request
        // finish and its main-thread posts run; the assert then fails if the dialog is still up
        // after about 5 s.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void loginCheckAnswersFromTheServer() throws Exception {
        check("{'returnCode':1,'userType':4,'serverSign':'ss','openId':'srv-o'}");
        // substring(2) drops "d="; the timestamp varies, so it is removed here and then used to
        // check that the listener received the same value.
        JSONObject sent = new JSONObject(query.substring(2));
        String ts = (String) sent.remove("timestamp");
        // The request carries the channel ch as both channelSimpleName and channelKey, 1.0 as var,
        // user type 3, the sign, openId o1 and other.
        assertEquals("{'channelSimpleName':'ch','channelKey':'ch','var':'1.0','userType':3,'sign':'sig','openId':'o1','other':'oth'}",
                sent.toString().replace('"', '\''));
        // With returnCode 1, the listener gets the server's openId, serverSign and userType 4, not
        // the values that were sent.
        assertEquals(asList("srv-o ss 4 " + ts), got);
        // returnCode 0 with a msg reaches onFailed with that msg.
        check("{'returnCode':0,'msg':'bad sign'}");
        assertEquals(asList("failed bad sign"), got);
    }

    @Test public void loginCheckErrors() throws Exception {
        // returnCode 0 without a msg calls neither listener method, yet the dialog must still
        // close.
        check("{'returnCode':0}");
        assertEquals(0, got.size());
        // A body that is not JSON, and a 500 status even with a good body, both end in onFailed
        // with "unknown error".
        check("<html>");
        assertEquals(asList("failed unknown error"), got);
        status = 500;
        check("{'returnCode':1,'userType':4,'serverSign':'ss','openId':'srv-o'}");
        assertEquals(asList("failed unknown error"), got);
    }
}
