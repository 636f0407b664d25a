/*
 * Declares publishing an int event code together with any number of untyped arguments.
 */
package com.talvinix.vvsdk.event;

public interface IEventPublisher {
    void publish(int eventCode, Object... param);
}
