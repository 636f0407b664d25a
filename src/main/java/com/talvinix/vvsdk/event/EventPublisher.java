/*
 * A single shared publisher that delivers an event code and its arguments to every live
 * BaseReceiver, scanning each receiver's subscriptions on its first event.
 */
package com.talvinix.vvsdk.event;

/**
 * 事件分发器
 * 单例,通过instance方法获取实例
 */
public class EventPublisher implements IEventPublisher {
    private static EventPublisher instance = new EventPublisher();

    public static EventPublisher instance() {
        return instance;
    }

    private BaseReceiver.Visitor<BaseReceiver> mVisitor = new BaseReceiver.Visitor<BaseReceiver>() {
        @Override
        public void visit(BaseReceiver receiver, int eventCode, Object... param) {
            if (!receiver.hasScanned()) {
                receiver.scanSubscriber(receiver);
            }
            // Receivers with no subscriber for the code are passed over silently, because handle's
            // result is ignored.
            receiver.handle(eventCode, param);
        }
    };

    @Override
    public void publish(final int eventCode, final Object... param) {
        BaseReceiver.visit(mVisitor, eventCode, param);
    }

}
