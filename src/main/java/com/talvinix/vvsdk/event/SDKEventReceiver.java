package com.talvinix.vvsdk.event;

/**
 * 游戏继承此类, 用 {@link Subscribe} 标注接收事件的方法
 */
public abstract class SDKEventReceiver extends BaseReceiver {
    /** 初始化成功, 无参数 */
    public static final int TYPE_INIT_SUCCEEDED = 1;
    /** 初始化失败 (String msg) */
    public static final int TYPE_INIT_FAILED = 2;
    /** 登录成功 (String userId, String token) */
    public static final int TYPE_LOGIN_SUCCEEDED = 3;
    /** 登录失败 (String msg) */
    public static final int TYPE_LOGIN_FAILED = 4;
    /** 注销成功, 无参数 */
    public static final int TYPE_LOGOUT_SUCCEEDED = 5;
    /** 支付失败 (String orderId, String msg) */
    public static final int TYPE_PAY_FAILED = 6;
    /** 确认退出, 无参数 */
    public static final int TYPE_EXIT_SUCCEEDED = 7;
    /** 取消退出, 无参数 */
    public static final int TYPE_EXIT_CANCELED = 8;
}
