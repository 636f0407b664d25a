/*
 * Runs GameActivity under Robolectric against a local VVServer, with HTTP routed through it as a
 * proxy. It taps the menu buttons in this order: init with permissions granted, a quick register,
 * role data, a pay through the first channel, user centre, logout, a second login and a confirmed
 * exit. Between steps it polls with waitFor, and open builds the screen the SDK last started from
 * its intent. It ends by printing every event the game received.
 */
package com.talvinix.vvsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import vvserver.VVServer;

/**
 * Plays a game against the SDK and the VV server stand-in: init, a quick register on the login
 * screen, role data, a pay that is not billed, the user centre, logout, a saved-account login and
 * exit. Prints the events the game received.
 * Run: mvn -B test -Dtest=VVSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class VVSdkExample {
    /**
     * Set once in play; tap and open both work on it.
     */
    private GameActivity game;

    @Test
    public void play() throws Exception {
        VVServer server = new VVServer();
        server.start("sign1");
        // These are the standard Java proxy properties, so plain http connections in this JVM go
        // to the local server's port whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Bundle meta = new Bundle();
        meta.putString("VV_ENVIRONMENT", "outer_test");
        // Set before the activity is built, and it replaces any meta-data bundle the application
        // info already held.
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = meta;
        UserManager.clearUser(null); // tests run before in this JVM may have left a player logged in
        game = Robolectric.buildActivity(GameActivity.class).setup().get();

        tap(GameActivity.INIT);
        // the player allows what the SDK asks for
        shadowOf(game).grantPermissions(shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, with one entry for each of the two permissions
        // this answer expects.
        game.onRequestPermissionsResult(shadowOf(game).getLastRequestedPermission().requestCode,
                shadowOf(game).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        waitFor(SdkState::isInitialized);

        tap(GameActivity.LOGIN);
        Activity login = open();
        login.findViewById(ResourceUtil.getId("btn_toQuickRegister")).performClick();
        waitFor(() -> login.findViewById(ResourceUtil.getId("btn_register")) != null);
        ((EditText) login.findViewById(ResourceUtil.getId("edit_password"))).setText("secret1");
        login.findViewById(ResourceUtil.getId("btn_register")).performClick();
        waitFor(UserManager::isLoggedIn);

        tap(GameActivity.ROLE);
        waitFor(() -> server.last("SyncData.do") != null);
        tap(GameActivity.PAY);
        Activity pay = open();
        ((ViewGroup) pay.findViewById(ResourceUtil.getId("lyt_payChannels"))).getChildAt(0).performClick();
        waitFor(pay::isFinishing);
        tap(GameActivity.USER_CENTER);
        System.out.println("user centre opened: " + open().getClass().getSimpleName());
        tap(GameActivity.LOGOUT);
        // No screen is opened this time; the login completes from the account saved by the
        // register above.
        tap(GameActivity.LOGIN);
        waitFor(UserManager::isLoggedIn);
        tap(GameActivity.EXIT);
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(game::isFinishing);

        for (String event : game.received) {
            System.out.println("game got: " + event);
        }
        server.stop();
    }

    private void tap(int button) {
        game.findViewById(button).performClick();
        // The condition is already true, so the loop is skipped and only the final idle runs,
        // which flushes what the click posted.
        waitFor(() -> true);
    }

    /** Starts the screen the SDK opened. */
    private Activity open() {
        // The intent is taken off the game's queue, so each call to open consumes one started
        // screen.
        Intent intent = shadowOf(game).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) {
        // It runs at most 100 rounds, each idling the main looper and parking for 50 ms, so about
        // 5 seconds in all. It returns without failing if the condition never holds, after one
        // last idle.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(50000000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
