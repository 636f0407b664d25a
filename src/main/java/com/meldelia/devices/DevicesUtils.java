/*
 * Collects facts about the device and its network on Android and hands each one to a Lua callback
 * as a one-level JSON object. Most public methods read a single value from the platform, such as
 * build fields, the active network, Wi‑Fi info, the telephony ID or interface addresses. Each puts
 * that value in a string map under a fixed key and passes the map, with the caller's callback id,
 * to callLuaFunctionWithString, which converts it and forwards it to Cocos2dxLuaJavaBridgeEx.
 * Methods that need system services take their context from Cocos2dxActivity.getContext(), cast to
 * the activity type. updateAppApk forwards to ApkUpdate, and getDeveiceIDFA returns a random
 * identifier that it creates once and then keeps in shared preferences.
 */
package com.meldelia.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.meldelia.utils.ApkUpdate;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; the only state it keeps is the identifier that getDeveiceIDFA stores in shared
 * preferences.
 */
public class DevicesUtils {
	
	/**
	 * Get the system version.
	 *
	 */
	public static void getSystemVersion(int luaCallback) {
		// Get system version.
		String result = Build.VERSION.RELEASE;
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		// System version.
		data.put("systemVersion", result);
		// Call back lua.
		callLuaFunctionWithString(luaCallback, data);
	}

	/**
	 * Get the mobile phone model .
	 *
	 */
	public static void getDeviceModel(int luaCallback) {
		// Get device model.
		String result = Build.MODEL;
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		// Device model.
		data.put("deviceModel", result);
		// Call back lua.
		callLuaFunctionWithString(luaCallback, data);
	}

	/**
	 * Reports whether the active network is available, as the text "true" or "false" under the key
	 * "state". With no active network (null info) it reports "false" and checks nothing else.
	 * Unlike checkNet, it does not require the connected state.
	 */
	public static void getNetWorkState(int luaCallback){
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		boolean networkState = false;
		if (networkInfo != null){
			networkState = networkInfo.isAvailable();
		}
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		// Network state.
		data.put("state", String.valueOf(networkState));
		// Call back lua.
		callLuaFunctionWithString(luaCallback, data);
	}

	/**
	 * Check the net.
	 *
	 */
	public static void checkNet(int luaCallback){
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// This label remains the result whenever a check below fails: there is no connectivity
		// service, no active network, the network is unavailable or not yet connected, or neither
		// switch matches the type.
		String networkType = "GET_NET_TYPE_ERROR";
		try {
			ConnectivityManager connectivity = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {

				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {

						// When the type is mobile, the subtype decides the result. Any other type
						// is matched by its own value in the second switch. Each value reports the name
						// of its constant.
						if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

							switch (info.getSubtype()) {

								case TelephonyManager.NETWORK_TYPE_GPRS:
									networkType = "NETWORK_TYPE_GPRS";
									break;
								case TelephonyManager.NETWORK_TYPE_EDGE:
									networkType = "NETWORK_TYPE_EDGE";
									break;
								case TelephonyManager.NETWORK_TYPE_UMTS:
									networkType = "NETWORK_TYPE_UMTS";
									break;
								case TelephonyManager.NETWORK_TYPE_CDMA:
									networkType = "NETWORK_TYPE_CDMA";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
									networkType = "NETWORK_TYPE_EVDO_0";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
									networkType = "NETWORK_TYPE_EVDO_A";
									break;
								case TelephonyManager.NETWORK_TYPE_1xRTT:
									networkType = "NETWORK_TYPE_1xRTT";
									break;
								case TelephonyManager.NETWORK_TYPE_HSDPA:
									networkType = "NETWORK_TYPE_HSDPA";
									break;
								case TelephonyManager.NETWORK_TYPE_HSUPA:
									networkType = "NETWORK_TYPE_HSUPA";
									break;
								case TelephonyManager.NETWORK_TYPE_HSPA:
									networkType = "NETWORK_TYPE_HSPA";
									break;
								case TelephonyManager.NETWORK_TYPE_IDEN:
									networkType = "NETWORK_TYPE_IDEN";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
									networkType = "NETWORK_TYPE_EVDO_B";
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									networkType = "NETWORK_TYPE_LTE";
									break;
								case TelephonyManager.NETWORK_TYPE_EHRPD:
									networkType = "NETWORK_TYPE_EHRPD";
									break;
								case TelephonyManager.NETWORK_TYPE_HSPAP:
									networkType = "NETWORK_TYPE_HSPAP";
									break;
								case TelephonyManager.NETWORK_TYPE_GSM:
									networkType = "NETWORK_TYPE_GSM";
									break;
								case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
									networkType = "NETWORK_TYPE_TD_SCDMA";
									break;
								case TelephonyManager.NETWORK_TYPE_IWLAN:
									networkType = "NETWORK_TYPE_IWLAN";
									break;
								case TelephonyManager.NETWORK_TYPE_NR:
									networkType = "NETWORK_TYPE_NR";
									break;
								// A subtype outside this list keeps the default label.
								case TelephonyManager.NETWORK_TYPE_UNKNOWN:
									networkType = "NETWORK_TYPE_UNKNOWN";
									break;

							}

						} else {

							// Non-mobile types are named after their ConnectivityManager constant,
							// and a type that is not listed keeps the default label.
							switch (info.getType()) {

								case ConnectivityManager.TYPE_WIFI:
									networkType = "TYPE_WIFI";
									break;
								case ConnectivityManager.TYPE_MOBILE_MMS:
									networkType = "TYPE_MOBILE_MMS";
									break;
								case ConnectivityManager.TYPE_MOBILE_SUPL:
									networkType = "TYPE_MOBILE_SUPL";
									break;
								case ConnectivityManager.TYPE_MOBILE_DUN:
									networkType = "TYPE_MOBILE_DUN";
									break;
								case ConnectivityManager.TYPE_MOBILE_HIPRI:
									networkType = "TYPE_MOBILE_HIPRI";
									break;
								case ConnectivityManager.TYPE_WIMAX:
									networkType = "TYPE_WIMAX";
									break;
								case ConnectivityManager.TYPE_BLUETOOTH:
									networkType = "TYPE_BLUETOOTH";
									break;
								case ConnectivityManager.TYPE_ETHERNET:
									networkType = "TYPE_ETHERNET";
									break;
								case ConnectivityManager.TYPE_VPN:
									networkType = "TYPE_VPN";
									break;

							}

						}

					}
				}
			}
		} catch (Exception e) {
			// Any exception during the lookup, including one thrown by a service call, replaces
			// the label with "GET_NET_TYPE_EXCEPTION", so the callback is still made with a value.
			e.printStackTrace();
			networkType = "GET_NET_TYPE_EXCEPTION";
		}
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		data.put("networkType", networkType);
		callLuaFunctionWithString(luaCallback, data);

	}

	/**
	 * Get the mac address.
	 *
	 */
	public static void getDeviceMacAddress(int luaCallback) {

		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// Request param.
		String param = "macAddress";
		// If there is no Wi‑Fi service or no connection info, the value sent is the literal text
		// "macAddress", which is param's initial value. If getMacAddress returns null,
		// callLuaFunctionWithString leaves the key out.
		WifiManager wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;
		if (wifiManager != null)
		{
			wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null)
				param = wifiInfo.getMacAddress();

		}

		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		//macAddress.
		data.put("macAddress", param);

		callLuaFunctionWithString(luaCallback, data);
	}
	
	/**
	 * Get the phone imei.
	 *
	 */
	public static void getDeviceImei(int luaCallback) {				
		
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();

		// Request param.
		String param = "imei";
		
		TelephonyManager tm = null;
		

		// A null context sends an empty "imei" at once and returns, since every later step needs
		// the activity.
		if (activity == null)
		{
			// The data params.
			HashMap<String, String>  data=new HashMap<String, String>();
			//imei.
			data.put("imei", "");
			callLuaFunctionWithString(luaCallback, data);
			return;
		}
		
		tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// param is replaced only when a telephony service exists. Without one it stays the literal
		// "imei", which is not empty, so the Android ID fallback below is skipped.
		if (tm != null)
			param = tm.getDeviceId();

		if (param == null || param.isEmpty())
		{
			// Fall back to the Android ID.
			param = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		//imei.
		data.put("imei", param);
		
		callLuaFunctionWithString(luaCallback, data);
	}

	/**
	 * Walks every address of every network interface and keeps the last one that is neither
	 * loopback nor link-local. With both an IPv4 and a global IPv6 address present, the result is
	 * whichever the enumeration yields later. It sends "" under "localIp" when no address
	 * qualifies or when listing interfaces throws SocketException.
	 */
	public static void getLocalIpAddress(int luaCallback) {
		String ipaddress = "";
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements())
			{
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements())
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress())
					{
						ipaddress = inetAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException ex)

		{

			System.out.println(ex.toString());

		}

		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		// ip.
		data.put("localIp", ipaddress);

		callLuaFunctionWithString(luaCallback, data);

	}
	
	/**
	 * Copies each map entry into a JSONObject and passes it, with the callback id, to
	 * Cocos2dxLuaJavaBridgeEx.callLuaFunction. A put that throws is logged, and only that entry is
	 * dropped. A null value also leaves its key out, because JSONObject.put removes the mapping
	 * when given null.
	 */
	public static void callLuaFunctionWithString(int luaCallback, HashMap<String, String> data) {
		JSONObject jsonObject = new JSONObject();
		for (Map.Entry<String, String> item : data.entrySet()) {
			try {
				jsonObject.put(item.getKey(), item.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		Cocos2dxLuaJavaBridgeEx.callLuaFunction(luaCallback, jsonObject, true);
	}

	/*
	Update APP.
	 */
	public static void updateAppApk(String jsonStr){
		// Passes the JSON text through unchanged, with 0 as the second argument.
		ApkUpdate.downloadApk(jsonStr, 0);
	}
	
	/**
	 * Returns a per-install identifier kept in the private preference file "IDFA_DATA". The first
	 * call finds the sentinel "no_exist", builds a random UUID string followed by the current
	 * millisecond count, stores it under "idfa" and returns it. Later calls return the stored
	 * text. Clearing the app's data removes the file, so a new identifier is made on the next
	 * call.
	 */
	public static String getDeveiceIDFA(){
		
		String rs = "";
		
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		SharedPreferences sp = activity.getBaseContext().getSharedPreferences("IDFA_DATA", Context.MODE_PRIVATE);
				
		String idfa = sp.getString("idfa", "no_exist");

		if (idfa.equals("no_exist")){
			
			String id = UUID.randomUUID().toString() + System.currentTimeMillis();
			
			SharedPreferences.Editor shareEdit = sp.edit();
			shareEdit.putString("idfa", id);
			// commit writes the preference on this thread before returning, so the identifier is
			// saved by the time it is handed back.
			shareEdit.commit();
			
			rs = id;

		}else{
			
			rs = idfa;
			
		}
		
		return rs;
		
	}
	
}
