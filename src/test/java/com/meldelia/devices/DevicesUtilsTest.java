/*
 * Robolectric test that drives each DevicesUtils query with its own handle number and reads the
 * answer that reached the Lua bridge for that handle with received(h). Between calls it changes
 * the wifi MAC, ANDROID_ID, telephony device id and active network through shadows, so the same
 * query is checked before and after each change. At the end it counts released handles and checks
 * that getDeveiceIDFA is stable.
 */
package com.meldelia.devices;

import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DevicesUtilsTest {
    @Test public void answersEachDeviceQuery() throws Exception {
        // reset runs after the activity is built, so the bridge records start empty for the calls
        // below.
        Cocos2dxActivity a = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        reset();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        DevicesUtils.getSystemVersion(1);
        DevicesUtils.getDeviceModel(2);
        // Before any network is set, handle 3 reports state true and handle 4 reports
        // NETWORK_TYPE_EDGE from the default shadow network.
        DevicesUtils.getNetWorkState(3);
        DevicesUtils.checkNet(4);
        DevicesUtils.getDeviceMacAddress(5);
        // No telephony device id is set yet, so handle 6 answers with the ANDROID_ID aid-1; after
        // setDeviceId, handle 7 answers imei-1.
        DevicesUtils.getDeviceImei(6);
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
        DevicesUtils.getDeviceImei(7);
        // The local IP of handle 8 can't be predicted, so it is left out of the joined text and
        // only checked not to start with 127.
        DevicesUtils.getLocalIpAddress(8);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        // An active wifi network should make handle 11 report TYPE_WIFI; a mobile LTE network then
        // makes handle 12 report NETWORK_TYPE_LTE.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        DevicesUtils.checkNet(11);
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, State.CONNECTED));
        DevicesUtils.checkNet(12);
        // With no active network, handle 9 reports state false and handle 10 reports
        // GET_NET_TYPE_ERROR.
        net.setActiveNetworkInfo(null);
        DevicesUtils.getNetWorkState(9);
        DevicesUtils.checkNet(10);
        StringBuilder all = new StringBuilder();
        // Handles 1 to 10 except 8 are joined in order; each list prints as [json], and double
        // quotes become single ones to keep the expected text short.
        for (int h = 1; h <= 10; h++) if (h != 8) all.append(received(h));
        assertEquals("[{'systemVersion':'" + Build.VERSION.RELEASE + "'}][{'deviceModel':'" + Build.MODEL + "'}][{'state':'true'}]"
                + "[{'networkType':'NETWORK_TYPE_EDGE'}][{'macAddress':'aa:bb:cc:dd:ee:ff'}][{'imei':'aid-1'}]"
                + "[{'imei':'imei-1'}][{'state':'false'}][{'networkType':'GET_NET_TYPE_ERROR'}]", all.toString().replace('"', '\''));
        assertFalse(new JSONObject(received(8).get(0)).getString("localIp").startsWith("127."));
        assertEquals("[{'networkType':'TYPE_WIFI'}][{'networkType':'NETWORK_TYPE_LTE'}]",
                (received(11) + "" + received(12)).replace('"', '\''));
        // Twelve DevicesUtils calls were made with handles 1 to 12, and twelve releases are
        // expected.
        assertEquals(12, released().size());
        // getDeveiceIDFA answers directly, with no handle; it must be over 36 characters and equal
        // on a second call.
        String idfa = DevicesUtils.getDeveiceIDFA();
        assertTrue(idfa.length() > 36);
        assertEquals(idfa, DevicesUtils.getDeveiceIDFA());
    }
}
