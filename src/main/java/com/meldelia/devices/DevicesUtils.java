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
 * Static bridge methods called from Lua. Each reads one device value and hands it to the Lua
 * callback as a JSON object of string fields.
 */
public class DevicesUtils {
	
	/**
	 * Get the system version.
	 *
	 */
	public static void getSystemVersion(int luaCallback) {
		// Request param.
		String param = new String("SystemVersion");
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
		// Request param.
		String param = new String("DeviceModel");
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
	 * Reports "true" only when an active network exists and is available. With no active network
	 * it reports "false".
	 */
	public static void getNetWorkState(int luaCallback){
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		boolean newWorkState = false;
		// getActiveNetworkInfo returns null when there is no active network, so this check keeps
		// the default of false.
		if (mNetworkInfo != null){
			newWorkState = mNetworkInfo.isAvailable();
		}
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		// Network state.
		data.put("state", String.valueOf(newWorkState));
		// Call back lua.
		callLuaFunctionWithString(luaCallback, data);
	}

	/**
	 * Check the net.
	 *
	 */
	public static void checkNet(int luaCallback){
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// This stays the reply unless one of the listed cases below matches. No network, a network
		// that is not connected, or an unlisted type or subtype all report it.
		String newworkType = new String("GET_NET_TYPE_ERROR");
		try {
			ConnectivityManager connectivity = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {

				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {

						// When the type is 0 (mobile), the subtype decides the result. Any other type
						// is matched by its own value in the second switch. Each value reports the name
						// of its constant.
						if (info.getType() == 0) {

							switch (info.getSubtype()) {

								case (1):
									newworkType = "NETWORK_TYPE_GPRS";
									break;
								case (2):
									newworkType = "NETWORK_TYPE_EDGE";
									break;
								case (3):
									newworkType = "NETWORK_TYPE_UMTS";
									break;
								case (4):
									newworkType = "NETWORK_TYPE_CDMA";
									break;
								case (5):
									newworkType = "NETWORK_TYPE_EVDO_0";
									break;
								case (6):
									newworkType = "NETWORK_TYPE_EVDO_A";
									break;
								case (7):
									newworkType = "NETWORK_TYPE_1xRTT";
									break;
								case (8):
									newworkType = "NETWORK_TYPE_HSDPA";
									break;
								case (9):
									newworkType = "NETWORK_TYPE_HSUPA";
									break;
								case (10):
									newworkType = "NETWORK_TYPE_HSPA";
									break;
								case (11):
									newworkType = "NETWORK_TYPE_IDEN";
									break;
								case (12):
									newworkType = "NETWORK_TYPE_EVDO_B";
									break;
								case (13):
									newworkType = "NETWORK_TYPE_LTE";
									break;
								case (14):
									newworkType = "NETWORK_TYPE_EHRPD";
									break;
								case (15):
									newworkType = "NETWORK_TYPE_HSPAP";
									break;
								case (16):
									newworkType = "NETWORK_TYPE_GSM";
									break;
								case (17):
									newworkType = "NETWORK_TYPE_TD_SCDMA";
									break;
								case (18):
									newworkType = "NETWORK_TYPE_IWLAN";
									break;
								case (20):
									newworkType = "NETWORK_TYPE_NR";
									break;
								// A subtype outside this list keeps the default label.
								case (0):
									newworkType = "NETWORK_TYPE_UNKNOWN";
									break;

							}

						} else {

							switch (info.getType()) {

								case (1):
									newworkType = "TYPE_WIFI";
									break;
								case (2):
									newworkType = "TYPE_MOBILE_MMS";
									break;
								case (3):
									newworkType = "TYPE_MOBILE_SUPL";
									break;
								case (4):
									newworkType = "TYPE_MOBILE_DUN";
									break;
								case (5):
									newworkType = "TYPE_MOBILE_HIPRI";
									break;
								case (6):
									newworkType = "TYPE_WIMAX";
									break;
								case (7):
									newworkType = "TYPE_BLUETOOTH";
									break;
								case (9):
									newworkType = "TYPE_ETHERNET";
									break;
								case (17):
									newworkType = "TYPE_VPN";
									break;

							}

						}

					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading the network is reported as its own label instead of the
			// default, so Lua can tell the two apart.
			e.printStackTrace();
			newworkType = "GET_NET_TYPE_EXCEPTION";
		}
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		data.put("networkType", newworkType);
		callLuaFunctionWithString(luaCallback, data);

	}

	/**
	 * Get the mac address.
	 *
	 */
	public static void getDeviceMacAddress(int luaCallback) {

		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		// Request param.
		String param = new String("macAddress");
		// The default "macAddress" is sent only when there is no WifiManager or no connection
		// info. Otherwise whatever getMacAddress returns is sent, even null.
		WifiManager mWifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;
		if (mWifiManager != null)
		{
			wifiInfo = mWifiManager.getConnectionInfo();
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
		String param = new String("imei");
		
		TelephonyManager tm = null;
		

		// With no activity, an empty "imei" is still returned, so the Lua callback is always
		// answered.
		if (activity == null)
		{
			// The data params.
			HashMap<String, String>  data=new HashMap<String, String>();
			//imei.
			data.put("imei", String.valueOf(""));
			callLuaFunctionWithString(luaCallback, data);
			return;
		}
		
		tm = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
		if (tm != null)
			param = tm.getDeviceId();

		// When the device id is null or empty, the Android ID is sent instead. That value may
		// still be null.
		if (param == null || param.isEmpty())
		{
			// Fall back to the Android ID.
			String m_szAndroidID = Settings.Secure.getString(activity.getContentResolver(),
																android.provider.Settings.Secure.ANDROID_ID);
			param = m_szAndroidID;
		}
		// The data params.
		HashMap<String, String>  data=new HashMap<String, String>();
		//imei.
		data.put("imei", param);
		
		callLuaFunctionWithString(luaCallback, data);
	}

	/**
	 * Returns the last non-loopback, non-link-local address found across all interfaces. It is an
	 * empty string when none exists or the scan fails.
	 */
	public static void getLocalIpAddress(int luaCallback) {
		String ipaddress = new String("");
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
						// Later matches overwrite earlier ones, so with several interfaces the
						// final one enumerated is the one sent.
						ipaddress = inetAddress.getHostAddress().toString();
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
	 * Copies every entry into a JSON object and passes it to the Lua function with the given
	 * handle. An entry that fails to convert is logged and skipped, and the rest are still sent.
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
		ApkUpdate.downloadApk(jsonStr, 0);
	}
	
	/**
	 * Returns an id kept in private preferences. On first call it creates a random UUID followed
	 * by the current millis and stores it, so later calls return the same value until app data is
	 * cleared.
	 */
	public static String getDeveiceIDFA(){
		
		String rs = "";
		
		Cocos2dxActivity  activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		SharedPreferences sp = activity.getBaseContext().getSharedPreferences("IDFA_DATA", Context.MODE_PRIVATE);
				
		String idfa = sp.getString("idfa", "no_exist");

		// The stored value "no_exist" cannot be told apart from a missing entry. Because it is the
		// default, it triggers regeneration.
		if (idfa.equals("no_exist")){
			
			String id = UUID.randomUUID().toString() + System.currentTimeMillis();
			
			SharedPreferences.Editor shareEdit = sp.edit();
			shareEdit.putString("idfa", id);
			// commit writes synchronously, so the id is saved before it is returned.
			shareEdit.commit();
			
			rs = id;

		}else{
			
			rs = idfa;
			
		}
		
		return rs;
		
	}
	
}
