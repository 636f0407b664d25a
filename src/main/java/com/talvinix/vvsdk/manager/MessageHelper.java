package com.talvinix.vvsdk.manager;

import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 提示玩家并通知游戏
 */
public class MessageHelper {

    public static void show(String msg) {
        // Only a toast; the game is not told.
        ToastUtil.show(msg);
    }

    /**
     * Init failed: the message (a default one when null) is shown and sent to the game.
     */
    public static void showError(String msg) {
        if (msg == null) {
            msg = "SDK初始化失败,请检查网络后重试!";
        }
        ToastUtil.showLong(msg);
        // msg is never null here, so the game always gets the same text the player saw.
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_INIT_FAILED, msg);
    }

    public static void exitApp() {
        // Only publishes TYPE_EXIT_SUCCEEDED; the app is not closed here.
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_EXIT_SUCCEEDED);
    }

    public static void cancelExit() {
        EventPublisher.instance().publish(SDKEventReceiver.TYPE_EXIT_CANCELED);
    }
}
