/*
 * Declares one dispatch call that takes any number of untyped arguments and returns a boolean.
 */
package com.talvinix.vvsdk.event;

public interface IEventDispatcher {
    boolean dispatch(Object... param);
}
