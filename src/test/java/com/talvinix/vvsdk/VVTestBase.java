/*
 * Shared base for the SDK tests: one VVServer runs per test class, and the JVM's HTTP proxy
 * properties route plain HTTP requests to it. Before each test, resetSdk clears the server's
 * records and rebuilds the application metadata. It also resets SdkState, the session and the
 * user, builds a fresh host Activity and registers the receiver that records SDK events as strings
 * in events. init, register, waitFor and settle let subclasses reach states without the UI, and
 * settle is the helper that runs the main looper.
 */
package com.talvinix.vvsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.talvinix.vvsdk.api.ServerApi;
import com.talvinix.vvsdk.api.callback.LoginResultCallback;
import com.talvinix.vvsdk.api.request.LoginRequest;
import com.talvinix.vvsdk.api.request.RegisterRequest;
import com.talvinix.vvsdk.api.request.SmsRequest;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.SessionManager;
import com.talvinix.vvsdk.manager.UserManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import vvserver.VVServer;

/** Starts the VV stand-in server, points the SDK at it and resets the SDK's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class VVTestBase {
    /**
     * The same value starts the server and goes into metadata as VV_APPSIGN_KEY; tests that remove
     * that key put SIGN back.
     */
    protected static final String SIGN = "sign1";
    protected static VVServer server;
    protected final VVSdk sdk = VVSdk.defaultSdk();
    /**
     * A thread-safe list, so appends from any thread are seen by the test thread's reads.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected Activity activity;
    /**
     * Each handler appends one space-joined string, such as login followed by user and token,
     * which tests compare with Arrays.asList.
     */
    protected final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = TYPE_INIT_SUCCEEDED) void onInit() { events.add("init"); }
        @Subscribe(event = TYPE_INIT_FAILED) void onInitFailed(String m) { events.add("initFailed " + m); }
        @Subscribe(event = TYPE_LOGIN_SUCCEEDED) void onLogin(String u, String t) { events.add("login " + u + " " + t); }
        @Subscribe(event = TYPE_LOGIN_FAILED) void onLoginFailed(String m) { events.add("loginFailed " + m); }
        @Subscribe(event = TYPE_LOGOUT_SUCCEEDED) void onLogout() { events.add("logout"); }
        @Subscribe(event = TYPE_PAY_FAILED) void onPayFailed(String o, String m) { events.add("payFailed " + o + " " + m); }
        @Subscribe(event = TYPE_EXIT_SUCCEEDED) void onExit() { events.add("exit"); }
        @Subscribe(event = TYPE_EXIT_CANCELED) void onExitCanceled() { events.add("exitCanceled"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VVServer();
        server.start(SIGN);
        // http.proxyHost and http.proxyPort make plain HTTP connections go through the server's
        // port, so the SDK's URLs reach it unchanged.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetSdk() throws Exception {
        server.reset();
        Bundle meta = new Bundle();
        // The bundle is replaced whole, so keys one test removes or adds are restored for the
        // next.
        meta.putString("VV_ENVIRONMENT", "outer_test");
        meta.putString("VV_APPID_KEY", "1001");
        meta.putString("VV_APPSIGN_KEY", SIGN);
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
        // Clearing initialized by reflection makes each test start uninitialized; otherwise the
        // static flag would carry over from an earlier test in the same JVM.
        Field initialized = SdkState.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        SdkState.setLoginPending(false);
        SessionManager.init(null);
        UserManager.clearUser(null);
        // A fresh Activity per test keeps one test's started activities, dialogs and toasts' host
        // out of the next, and AppContext points at it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setContext(activity);
        // detach unregisters this receiver after each test, so earlier test instances stop
        // appending to their own lists.
        sdk.registerSDKEventReceiver(receiver);
        events.clear();
    }

    @After
    public void detach() {
        sdk.unregisterSDKEventReceiver(receiver);
    }

    /** Inits with the permissions granted. */
    protected void init(Activity host) {
        // Granting both permissions up front means initSdk does not ask for them, so init
        // completes without a permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.initSdk(host, null);
        waitFor(SdkState::isInitialized);
    }

    /** After init: registers as the register screen does, so the player is logged in. */
    protected void register(String phone, String password) {
        // Sends an SMS request, waits for the code the server issued, then registers with it.
        // LoginResultCallback receives the LoginRequest holding the password, and onFinished saves
        // it with UserManager.saveLogin before setting done. onError is empty, so a failed
        // registration shows only as the wait running out.
        SmsRequest sms = new SmsRequest();
        sms.setPhoneNumber(phone);
        ServerApi.getInstance().sendSms(sms, null);
        waitFor(() -> server.lastCode(phone) != null);
        RegisterRequest request = new RegisterRequest();
        request.setPhoneNumber(phone);
        request.setPassword(password);
        request.setMsgCode(server.lastCode(phone));
        LoginRequest login = new LoginRequest();
        login.setPassword(password);
        boolean[] done = {false};
        ServerApi.getInstance().register(request, new LoginResultCallback(login) {
            protected void onFinished() { UserManager.saveLogin(login); done[0] = true; }
            protected void onError(int state, String msg) { }
        });
        waitFor(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    protected void waitFor(BooleanSupplier condition) {
        // Checks up to 100 times with a 50 ms settle between checks, then settles once more so
        // work posted by the last callback also runs. It does not fail on timeout; the caller's
        // asserts do. A condition first true at the fourth check waits three settles, about 150
        // ms.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(50);
        }
        settle(0);
    }

    protected void settle(long millis) {
        // The first idle runs what is already queued, the park lets background threads progress,
        // and the second idle runs what they posted meanwhile; with millis 0 it just idles twice.
        shadowOf(Looper.getMainLooper()).idle();
        LockSupport.parkNanos(millis * 1000000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
