/*
 * Exposes the SDK's public calls through one eagerly created instance and forwards each to a
 * SdkApi implementation. Calls that take an activity, apart from the two permission calls, first
 * reject a null one with an error toast. pay, submitRoleData, logout and showUserCenter also
 * require SdkState to report that initialization is done. Most calls are posted to the main thread
 * through MainThread with a new SDKParams built from the caller's, while submitRoleData runs on
 * the caller's thread.
 */
package com.talvinix.vvsdk;

import android.app.Activity;

import com.talvinix.vvsdk.manager.SdkState;
import com.talvinix.vvsdk.manager.UserManager;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.core.EventTracker;
import com.talvinix.vvsdk.core.SdkApi;
import com.talvinix.vvsdk.core.VVSdkImpl;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.util.MainThread;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SDK主类，使用单例模式设计
 * 
 *
 */
public class VVSdk  {
	/**
	 * Created when the class loads, so defaultSdk needs no locking.
	 */
	static final VVSdk instance = new VVSdk();
	/**
	 * Synchronized so receivers can be added and removed from any thread; duplicates are kept.
	 */
	private List<SDKEventReceiver> listSdkEventReceivers = Collections
			.synchronizedList(new ArrayList<SDKEventReceiver>());
	private SdkApi sdkImpl;
	private VVSdk() {
		sdkImpl = new VVSdkImpl();

	}

	/**
	 * 获取Sdk单例的唯一入口
	 * 
	 * @return
	 */
	public static final VVSdk defaultSdk() {
		return instance;
	}
	
	/**
	 * 注册SDKEventReceiver
	 * 
	 * @param
	 */
	public void registerSDKEventReceiver(SDKEventReceiver receiver){
		// Null is ignored; the same receiver added twice is stored twice.
		if (receiver != null) {
			listSdkEventReceivers.add(receiver);
		}
	}

	/**
	 * 解除已经注册的SDKEventReceiver
	 * 
	 * @param
	 */
	public void unregisterSDKEventReceiver(SDKEventReceiver
												   receiver){
		if (receiver != null) {
			// remove drops one occurrence; detach is called even if the receiver was never
			// registered.
			listSdkEventReceivers.remove(receiver);
			receiver.detach();
		}
	}

	/**
	 * 初始化sdk
	 * 
	 * @param activity
	 * @param sdkParams
	 */
	public void initSdk(final Activity activity, final SDKParams sdkParams){
		if(!isActivityNotNull(activity)){
			return;
		}

		sdkImpl.initSdk(activity, sdkParams);
	}

	/**
	 * 开启登录界面
	 * @param activity
	 */	
	public void login(final Activity activity,final SDKParams sdkParams) {
		// 未初始化时由sdkImpl.login提示
		if (!isActivityNotNull(activity)) {
			return;
		}
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.login(activity, new SDKParams(sdkParams));
			}
		});
	}

	/**
	 * 支付
	 *
	 * @param
	 */
	public void pay(final Activity activity,final SDKParams sdkParams){
		// An uninitialized SDK returns silently here, before the parameter check below can throw.
		if (!isActivityNotNull(activity)				
				|| !hasInit()) {
			return;
		}
		if (sdkParams == null || sdkParams.isEmpty()) {
			 throw new IllegalArgumentException("sdkParams不能为空");
		}
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.pay(activity,new SDKParams(sdkParams));
			}
		});
	}

	/**
	 * 提交玩家信息
	 *
	 *            字段值全部为字符串类型的key-value参数 参考键值请参考：{@link SDKParams} 注意不能传值为空
	 *            的字段
	 */
	public void submitRoleData(Activity activity,final SDKParams sdkParams){
		if (!isActivityNotNull(activity)				
				|| !hasInit()) {
			return;
		}
		if (sdkParams == null || sdkParams.isEmpty()) {
			throw new IllegalArgumentException("sdkParams不能为空");
		}
		// Runs on the caller's thread, unlike the posted calls.
		sdkImpl.submitRoleData(activity,new SDKParams(sdkParams));
	}
	
	/**
	 * 注销事件
	 * 
	 * @param
	 */
	public void logout(final Activity activity,final SDKParams sdkParams) {
		if (!isActivityNotNull(activity)				
				|| !hasInit()) {
			return;
		}
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.logout(activity,new SDKParams(sdkParams));
			}
		});
		// Runs right away on the caller's thread, not inside the posted logout task.
		EventTracker.getInstance().stop();
	}

	/**
	 *弹出退出界面
	 * @param
	 */
	public void exit(final Activity activity,final SDKParams sdkParams){
		// No initialization check, unlike pay and logout.
		if (!isActivityNotNull(activity)) {
			return;
		}//退出游戏
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.exit(activity, new SDKParams(sdkParams));
			}
		});
	}

	/**
	 * 显示用户中心
	 */
	public void showUserCenter(final Activity activity){
		if (!isActivityNotNull(activity)) {
			return;
		}
		// Each failed condition only shows a toast; the user center opens only when the SDK is
		// initialized and the user is logged in.
		if (!hasInit()) {
			ToastUtil.show("SDK未初始化完成!");
		} else if (!UserManager.isLoggedIn()) {
			ToastUtil.show("请先登录");
		} else {
			AppContext.setActivity(activity);
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					AtyUserCenter.start(activity);
					EventTracker.getInstance().onUserCenterOpened();
				}
			});
		}
	}
	
	/**
	 * 系统权限请求
	 *
	 * @param activity
	 */
	public void requestSDKPermission(final Activity activity){
		// No null-activity or initialization check; the activity goes straight to the
		// implementation.
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.requestPermission(activity);
			}
		});
	}
	
	/**
	 * 请求权限响应
	 *
	 * @param activity
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults){
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				sdkImpl.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
			}
		});
	}

	/**
	 * 检查activity是否为空
	 *
	 * @param activity
	 *            宿主activity
	 * @return 返回true表示执行成功
	 */
	private boolean isActivityNotNull(Activity activity) {
		if (activity == null) {
			ToastUtil.showError("VVSdk: Activity参数不能为null");
			return false;
		}
		return true;
	}

	/**
	 * sdk初始化完成标识
	 *
	 * @return 返回true标识sdk初始化完成
	 */
	private boolean hasInit() {
		return SdkState.isInitialized();
	}
}
