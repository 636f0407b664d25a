/*
 * Checks, under Robolectric, that an APK named in a JSON argument is downloaded from a local
 * HttpServer into the youai folder of external storage and handed to the installer as a started
 * activity intent. It also checks that progress and results reach Lua through the statically
 * imported Cocos2dxLuaJavaBridge calls. setUp mounts external storage, builds the Cocos2dxActivity
 * and calls reset() to clear what the bridge recorded, and the test calls reset() again before
 * each of its three scenarios. The server serves 3000 zero bytes at /g.apk; any other path has no
 * context and fails.
 */
package com.meldelia.utils;

import static java.util.Arrays.asList;
import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.meldelia.devices.DevicesUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    HttpServer server;
    Cocos2dxActivity game;

    @Before public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        reset();
        // Port 0 lets the OS pick a free port, which the test reads back through
        // getAddress().getPort() when building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/g.apk", ex -> {
            // Declaring exactly 3000 bytes lets the download report a fileSize of 3000 and reach
            // 100 percent, which the test asserts.
            ex.sendResponseHeaders(200, 3000);
            try (OutputStream o = ex.getResponseBody()) { o.write(new byte[3000]); }
        });
        server.start();
    }

    @After public void tearDown() { server.stop(0); }

    /**
     * The download runs off the test thread, so this polls up to 100 times at 50 ms, about 5 s,
     * for the started activity. It then idles the main looper so work posted there runs before the
     * caller checks it. It returns null if nothing was started in time.
     */
    Intent installed() throws Exception {
        Intent i = null;
        for (int n = 0; n < 100 && i == null; n++) {
            Thread.sleep(50);
            i = shadowOf(game).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return i;
    }

    @Test public void downloadsInstallsAndReportsProgress() throws Exception {
        // The URL is wrapped in single quotes so it can be spliced into the argument strings
        // below.
        String url = "'http://127.0.0.1:" + server.getAddress().getPort() + "/g.apk'";
        ApkUpdate.downloadApk("{'url':" + url + ",'apkName':'a.apk'}", 5);
        Intent i = installed();
        File apk = new File(Environment.getExternalStorageDirectory(), "youai/a.apk");
        assertEquals(3000, apk.length());
        assertEquals(Uri.fromFile(apk), i.getData());
        assertEquals("application/vnd.android.package-archive", i.getType());
        // More than one message to function 5 shows intermediate progress was sent; the last must
        // read progress 100 of fileSize 3000.
        List<String> lua = received(5);
        assertTrue(lua.size() > 1);
        JSONObject last = new JSONObject(lua.get(lua.size() - 1));
        assertEquals("100 3000", last.getString("progress") + " " + last.getString("fileSize"));
        assertEquals(asList(5), released());

        // updateAppApk gets no apkName, so the file lands as default.apk, and with no function id
        // nothing is sent to or released from Lua.
        reset();
        DevicesUtils.updateAppApk("{'url':" + url + "}");
        apk = new File(Environment.getExternalStorageDirectory(), "youai/default.apk");
        assertEquals(Uri.fromFile(apk), installed().getData());
        assertEquals(3000, apk.length());
        assertEquals(0, received(0).size() + released().size());

        // a failed download tells Lua and releases its function
        reset();
        // Replacing g.apk with none points at a path the server has no context for, so the request
        // fails.
        ApkUpdate.downloadApk("{'url':" + url.replace("g.apk", "none") + "}", 6);
        // No install intent comes here, so the loop waits for the release instead, idling the main
        // looper on each pass.
        for (int n = 0; n < 100 && released().isEmpty(); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[{\"result\":\"false\"}] [6]", received(6) + " " + released());
    }
}
