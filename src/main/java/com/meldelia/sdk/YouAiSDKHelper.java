/*
 * Connects a Cocos2d-x Lua game to the PoolSdkHelper channel SDK and to a statistics listener, all
 * through static methods and static state. Lua passes integer function handles; Java keeps them in
 * fields and answers through Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet with a string map,
 * releasing handles it replaces or will not call. initSDK must run first, since it stores the
 * activity that init retries and stats setup use. A login requested before init succeeds is
 * remembered and replayed on success. Submitted role data feeds both the channel SDK and a stats
 * role snapshot that later pay and exit events reuse until an exit clears it.
 */
package com.meldelia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gzyouai.fengniao.sdk.framework.PoolExitDialogListener;
import com.gzyouai.fengniao.sdk.framework.PoolLoginInfo;
import com.gzyouai.fengniao.sdk.framework.PoolLoginListener;
import com.gzyouai.fengniao.sdk.framework.PoolLogoutListener;
import com.gzyouai.fengniao.sdk.framework.PoolPayInfo;
import com.gzyouai.fengniao.sdk.framework.PoolPayListener;
import com.gzyouai.fengniao.sdk.framework.PoolRoleInfo;
import com.gzyouai.fengniao.sdk.framework.PoolRoleListener;
import com.gzyouai.fengniao.sdk.framework.PoolSDKCallBackListener;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.gzyouai.fengniao.sdk.framework.PoolSdkLog;
import com.meldelia.helper.YouAiSDKHelperBase;
import com.meldelia.lua.Cocos2dxLuaJavaBridgeEx;
import com.meldelia.sdkstat.SdkStatListener;
import com.meldelia.sdkstat.SdkStatRoleInfo;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 壳的使用者调用这个类实现接口
 */
public class YouAiSDKHelper extends YouAiSDKHelperBase {

	/**
	 * Set by initSDK and used by the init retry and stats init, so initSDK must run before any
	 * path that reaches poolSdkInit.
	 */
	private static Activity activity = null;

	/**
	 * Lua handle fired on each SDK logout; 0 means none registered. Only setLogoutCallback changes
	 * it, releasing the previous handle first.
	 */
	private static int switchCallBack = 0;
	// -------------------- 初始化sdk----------------------//
	// 是否初始化成功
	private static boolean initSdkSuccess = false;

	// -------------------- 登录 ----------------------//
	// 封装一个登录回调
	private static int loginCallBack = 0;

	// -------------------- 角色信息 ----------------------//
	// 当前登录用户类型
	private static String loginUserType = "";
	/**
	 * Rebuilt from scratch on every submitRoleData call and only read there.
	 */
	private static PoolRoleInfo poolRoleInfo = null;

	/**
	 * Starts as a default instance; a replacement set through initSdkStatListener must come before
	 * initSDK, because initSDK is where the listener's init is called.
	 */
	private static SdkStatListener sSdkStatListener = new SdkStatListener();

	/**
	 * Current role for stats events; null means no active role. Set by submitRoleData, or by
	 * paySuccess when empty, and cleared right after exitGame is reported so one session is never
	 * reported as exited twice.
	 */
	private static SdkStatRoleInfo sSdkStatRoleInfo = null;

	// 设置统计sdk的监听器
	public static void initSdkStatListener(SdkStatListener listener) {
		sSdkStatListener = listener;
	}

	/**
	 * 初始化
	 */
	public static void poolSdkInit() {
		Log.d("youaisdk", "poolSdkInit");
		// Init is asynchronous; the result arrives only as a code in this callback, and codes
		// other than -11 and 11 are ignored.
		PoolSdkHelper.init(activity, new PoolSDKCallBackListener() {

			@Override
			public void poolSdkCallBack(int code, String msg) {
				switch (code) {
				// Each failure schedules another full init on the UI thread, with no retry limit.
				case -11: // 初始化失败，重新初始化
					Log.d("youaisdk", "sdk 初始化失败 再次 初始化");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							poolSdkInit();
						}
					});
					break;
				case 11: // 初始化成功
					// The flag is set before the replay because sdkLogin returns early while it is
					// false. For example, if Lua called sdkLogin(5) before init finished,
					// loginCallBack is 5 and the login starts here.
					initSdkSuccess = true;
					Log.d("youaisdk", "sdk初始化成功");
					if (loginCallBack != 0) {
						sdkLogin(loginCallBack);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化SDK
	 */
	public static void initSDK(final Activity gameActivity) {

		Log.d("youaisdk", "initSDK");
		// Stored before poolSdkInit, because the failure branch of the init callback calls
		// runOnUiThread on this field.
		activity = gameActivity;
		PoolSdkLog.setIsShowLog(true);
		poolSdkInit();
		// 设置登出监听
		PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {

			@Override
			public void onLogoutSuccess() {
				System.out.println("(YouAiSDKHelper.switchCallBack==="
						+ switchCallBack);
				// The handle stays stored after being called, so it fires again on every later
				// logout; this path passes false as the last argument, while the switch and exit
				// paths pass true.
				if (switchCallBack != 0) {
					HashMap<String, String> data = new HashMap<String, String>();
					System.out
							.println("onLogoutSuccess  onLogoutSuccess  onLogoutSuccess");
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(
							switchCallBack, data, false);
				}
				if (sSdkStatRoleInfo != null) {
					sSdkStatListener.exitGame(sSdkStatRoleInfo);
					sSdkStatRoleInfo = null;
				}
			}
		});
		// Stats init receives the channel id from the channel SDK right after init was requested,
		// without waiting for its result.
		sSdkStatListener.init(activity,getGameChannelId());
	}

	public static void setLogoutCallback(int switchAccountCallback) {
		// Registering a new handle also ends the current stats session, so a role must be
		// resubmitted to be reported again.
		if (switchCallBack != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(switchCallBack);
		}
		switchCallBack = switchAccountCallback;
		if (sSdkStatRoleInfo != null) {
			sSdkStatListener.exitGame(sSdkStatRoleInfo);
			sSdkStatRoleInfo = null;
		}
	}

	// 登录
	public static void sdkLogin(int callBack) {
		Log.d("youaisdk", "sdkLogin");
		// 每次sdk登陆要把ui层的登陆回调更新
		if (loginCallBack != 0 && loginCallBack != callBack) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallBack);
		}
		loginCallBack = callBack;

		// The handle is kept, and the init-success callback starts the login later.
		if (!initSdkSuccess) {
			return;
		}
		String openKey = "";
		PoolSdkHelper.login(openKey, new PoolLoginListener() {
			@Override
			public void onLoginFailed(String msg) {
				Log.d("youaisdk", "onLoginFailed");
				System.out.println("msg====" + msg);
				System.out.println("登录失败");

				HashMap<String, String> data = new HashMap<String, String>();
				// On failure Lua receives only result = "false", with no message or code.
				data.put("result", "false");
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(loginCallBack,
						data, false);
			}

			@Override
			public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {
				Log.d("youaisdk", "onLoginSuccess");
				String userType = poolLoginInfo.getUserType();
				String timestamp = poolLoginInfo.getTimestamp();
				String serverSign = poolLoginInfo.getServerSign();
				String openId = poolLoginInfo.getOpenID();

				HashMap<String, String> data = new HashMap<String, String>();
				data.put("timestamp", timestamp);
				// Lua receives the server sign under the key "token"; the login info's own token is
				// not passed on.
				data.put("token", serverSign);
				data.put("openId", openId);
				data.put("userType", userType);
				data.put("result", "true");
				Log.d("youaisdk", " onLoginSuccess userType" + userType);
				Log.d("youaisdk", " onLoginSuccess openId" + openId);
				Log.d("youaisdk", " onLoginSuccess serverSign received");
				Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(loginCallBack,
						data, false);
				// Recorded only after Lua has been called, and only written here.
				loginUserType = userType;
			}
		});
	}

	// 获取渠道Id
	public static String getGameChannelId()
	{
		return PoolSdkHelper.getGameChannelId();
	}

	// 提交角色数据
	public static void submitRoleData(String roleData) {
		Log.d("youaisdk", "submitRoleData");
		// Every value is read by key from the string the game passes, using parseParams from the
		// base class.
		Bundle params = parseParams(roleData);
		// 调用SDK，上报数据
		poolRoleInfo = new PoolRoleInfo();
		poolRoleInfo.setCallType(params.getString("calltype"));
		poolRoleInfo.setRoleID(params.getString("roleid"));
		poolRoleInfo.setServerID(params.getString("serverid"));
		poolRoleInfo.setServerName(params.getString("servername"));
		poolRoleInfo.setCustom(params.getString("custom"));
		poolRoleInfo.setRoleName(params.getString("rolename"));
		poolRoleInfo.setRoleSex(params.getString("rolesex"));
		poolRoleInfo.setRoleLevel(params.getString("rolelevel"));
		// Money type is fixed, role type is empty and change time is 0 whatever the game sends.
		poolRoleInfo.setMoneyType("元");
		poolRoleInfo.setVipLevel(params.getString("vip"));
		poolRoleInfo.setDiamond(params.getString("diamond"));
		// Long.parseLong throws NumberFormatException when roleCTime is missing or not numeric, so
		// neither the channel submit nor the stats update happens then.
		poolRoleInfo.setRoleCTime(Long.parseLong(params.getString("roleCTime")));
		poolRoleInfo.setPartyName(params.getString("partyName"));
		poolRoleInfo.setRoleType("");
		poolRoleInfo.setRoleChangeTime(0L);

		PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener() {
			@Override
			public void onRoleDataSuccess(String msg) {
				Log.d("youaisdk", "onRoleDataSuccess");
			}
		});
		String roleid = params.getString("roleid");
		// The same calltype string chooses the stats event: 1 enter game, 2 create role, 3 level
		// up; any other number goes to the channel SDK only.
		Integer callType = Integer.parseInt(params.getString("calltype"));
		String rolename = params.getString("rolename");
		String rolelevel = params.getString("rolelevel");
		String servername = params.getString("servername");
		Log.d("youaisdk", "submitRoleData callType " + callType);
		Log.d("youaisdk", "submitRoleData rolename " + rolename);
		Log.d("youaisdk", "submitRoleData roleid " + roleid);
		Log.d("youaisdk", "submitRoleData servername " + servername);
		// Replaced on every call, so later pay and exit events describe the most recently
		// submitted role.
		sSdkStatRoleInfo = new SdkStatRoleInfo();
		sSdkStatRoleInfo.setServerName(servername);
		sSdkStatRoleInfo.setRoleName(rolename);
		sSdkStatRoleInfo.setRoleLevel(rolelevel);
		sSdkStatRoleInfo.setRoleId(roleid);
		switch (callType) {
		case 1:
			sSdkStatListener.enterGame(sSdkStatRoleInfo);
			break;
		case 2:
			sSdkStatListener.createRole(sSdkStatRoleInfo);
			break;
		case 3:
			sSdkStatListener.levelUp(sSdkStatRoleInfo);
			break;
		default:
			break;
		}
	}

	// 支付
	public static void sdkPay(String payParams) {
		Log.d("youaisdk", "sdkPay");
		// The amount and the ratio go to the channel SDK as the strings the game sends.
		Bundle params = parseParams(payParams);
		PoolPayInfo poolPayInfo = new PoolPayInfo();
		final String serverId = params.getString("serverid");
		final String roleId = params.getString("roleid");
		final String roleName = params.getString("rolename");
		final String serverName = params.getString("servername");
		final String roleLevel = params.getString("rolelevel");
		final String orderId = params.getString("orderid");
		final String payAmount = params.getString("amount");
		final String ratio = params.getString("ratio");
		final String custom = params.getString("custom");
		final String goodsId = params.getString("goodsId");
		Log.d("youaisdk", "sdkPay orderId" + orderId);
		Log.d("youaisdk", "sdkPay goodsId" + goodsId);
		Log.d("youaisdk", "sdkPay custom" + custom);
		Log.d("youaisdk", "sdkPay payAmount" + payAmount);

		poolPayInfo.setAmount(payAmount);
		poolPayInfo.setServerID(serverId);
		poolPayInfo.setServerName(serverName);
		poolPayInfo.setRoleID(roleId);
		poolPayInfo.setRoleName(roleName);
		poolPayInfo.setRoleLevel(roleLevel);
		// Product name and description are fixed for every purchase.
		poolPayInfo.setProductName("元宝");
		poolPayInfo.setProductDesc("元宝");
		poolPayInfo.setExchange(ratio);// 比例
		poolPayInfo.setCustom(custom);
		poolPayInfo.setProductID(goodsId);

		PoolSdkHelper.pay(poolPayInfo, new PoolPayListener() {
			@Override
			public void onPaySuccess(String msg) {
				// Success is only logged here; the stats side learns of a payment when the game
				// calls paySuccess.
				Log.d("youaisdk", "onPaySuccess");
			}

			@Override
			public void onPayFailed(String code, String msg) {
				Log.d("youaisdk", "onPayFailed");
				// Reported only while a role is known. Double.valueOf parses the amount, so "6"
				// becomes 6.0, and a non-numeric amount throws inside this callback.
				if (sSdkStatRoleInfo != null) {
					sSdkStatListener.payFailed(sSdkStatRoleInfo,
							Double.valueOf(payAmount), "充值", "人民币", "支付失败");
				}
			}
		});
	}

	// 获取是否有渠道中心
	public static Boolean hasChannelCenter() {
		// The result is boxed to Boolean on return.
		boolean res = PoolSdkHelper.hasChannelCenter();
		Log.d("youaisdk", "hasChannelCenter " + res);
		return res;
	}

	// 打开渠道中心
	public static void openChannelCenter() {
		Log.d("youaisdk", "openChannelCenter ");
		PoolSdkHelper.openChannelCenter();
	}

	// 切换用户
	public static void switchAccount(final int switchAccountCallback) {
		Log.d("youaisdk", "switchAccount ");
		// The channel SDK is not called; the Lua handle runs at once with an empty map, and the
		// stats session then ends.
		HashMap<String, String> data = new HashMap<String, String>();
		Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(switchAccountCallback,
				data, true);
		if (sSdkStatRoleInfo != null) {
			sSdkStatListener.exitGame(sSdkStatRoleInfo);
			sSdkStatRoleInfo = null;
		}
	}

	// sdk是否有退出框
	public static boolean hasSdkExitDialog() {
		return PoolSdkHelper.hasExitDialog();
	}

	// 退出框
	public static void showExitDialog(final int exitDialogCallback) {
		Log.d("youaisdk", "showExitDialog");
		PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
			@Override
			public void onDialogResult(int code, String msg) {
				// Code -1 releases the handle without calling it, and code 1 reports the exit
				// before calling Lua. Any other code neither calls nor releases the handle.
				switch (code) {
				case -1: // 取消退出
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(exitDialogCallback);
					Log.d("youaisdk", "showExitDialog EXIT_CANCEL");
					break;

				case 1: // 确认退出
					Log.d("youaisdk", "showExitDialog EXIT_SUCCESS");
					if (sSdkStatRoleInfo != null) {
						sSdkStatListener.exitGame(sSdkStatRoleInfo);
						sSdkStatRoleInfo = null;
					}
					HashMap<String, String> data = new HashMap<String, String>();
					Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(
							exitDialogCallback, data, true);
					break;
				default:
					break;
				}

			}
		});
	}

	// 退出游戏
	public static void exitGame(final int exitdialogCallback,
			final int noexiterCallback) {
		Log.d("youaisdk", "exitGame");
		// Exactly one of the two handles is used and the other is released at once. With an SDK
		// dialog, the dialog result decides what happens to exitdialogCallback. Without one,
		// noexiterCallback runs immediately after the stats exit.
		boolean res = hasSdkExitDialog();
		if (res) {
			Log.d("youaisdk", "exitGame hasSdkExitDialog = true");
			showExitDialog(exitdialogCallback);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(noexiterCallback);
		} else {
			Log.d("youaisdk", "exitGame hasSdkExitDialog = false");
			if (sSdkStatRoleInfo != null) {
				sSdkStatListener.exitGame(sSdkStatRoleInfo);
				sSdkStatRoleInfo = null;
			}
			Cocos2dxLuaJavaBridgeEx.callLuaFunctionWithSet(noexiterCallback,
					new HashMap<String, String>(), true);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(exitdialogCallback);
		}

	}

	// Activity生命周期转发
	public static void onStart() {
		// Each lifecycle hook forwards to the channel SDK; only onDestroy and onResume also reach
		// the stats listener.
		PoolSdkHelper.onStart();
	}

	public static void onStop() {
		PoolSdkHelper.onStop();
	}

	public static void onDestroy() {
		PoolSdkHelper.onDestroy();
		sSdkStatListener.onDestroy();
	}

	public static void onResume() {
		PoolSdkHelper.onResume();
		sSdkStatListener.onResume();
	}

	public static void onPause() {
		PoolSdkHelper.onPause();
	}

	public static void onRestart() {
		PoolSdkHelper.onRestart();
	}

	public static void onNewIntent(Intent intent) {
		PoolSdkHelper.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
	}

	// 支付成功调用
	public static void paySuccess(String payParams) {
		Log.d("youaisdk", "paySuccess");

		Bundle params = parseParams(payParams);
		String roleid = params.getString("roleid");
		String rolename = params.getString("rolename");
		String rolelevel = params.getString("rolelevel");
		String servername = params.getString("servername");
		// An existing snapshot is kept even when these parameters name another role; one is built
		// only when none exists.
		if (sSdkStatRoleInfo == null) {
			sSdkStatRoleInfo = new SdkStatRoleInfo();
			sSdkStatRoleInfo.setServerName(servername);
			sSdkStatRoleInfo.setRoleName(rolename);
			sSdkStatRoleInfo.setRoleLevel(rolelevel);
			sSdkStatRoleInfo.setRoleId(roleid);
		}
		// The base-class helper receives the raw parameter string along with the activity,
		// listener and role.
		paySuccessHelper(activity, sSdkStatListener, sSdkStatRoleInfo,
				payParams);

	}

	/**
	 * These forwarders pass the current role snapshot, which is null when no role was submitted or
	 * after an exit was reported, together with the raw parameter string.
	 */
	public static void submitPayForCoins(String payParams) {
		submitPayForCoinsHelper(sSdkStatListener, sSdkStatRoleInfo, payParams);
	}

	public static void submitConsumeCoins(String payParams) {
		submitConsumeCoinsHelper(sSdkStatListener, sSdkStatRoleInfo, payParams);
	}

	public static void submitGainCoins(String payParams) {
		submitGainCoinsHelper(sSdkStatListener, sSdkStatRoleInfo, payParams);
	}

	public static void submitGainItems(String payParams) {
		submitGainItemsHelper(sSdkStatListener, sSdkStatRoleInfo, payParams);
	}

	public static void submitUseItems(String payParams) {
		submitUseItemsHelper(sSdkStatListener, sSdkStatRoleInfo, payParams);
	}

	public static void submitStartActivity(String payParams) {
		submitStartActivityHelper(sSdkStatListener, sSdkStatRoleInfo,
				payParams);
	}

	public static void submitFinishActivity(String payParams) {
		submitFinishActivityHelper(sSdkStatListener, sSdkStatRoleInfo,
				payParams);
	}

}
