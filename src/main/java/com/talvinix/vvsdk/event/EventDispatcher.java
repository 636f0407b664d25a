/*
 * Invokes one subscriber method reflectively with the published arguments. The receiver is held
 * only weakly, so a subscription does not keep it alive.
 */
package com.talvinix.vvsdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class EventDispatcher implements IEventDispatcher {
    private Method method;
    private WeakReference<Object> eventReceiverRef;
    private boolean isMethodStatic, hasNoParams;

    EventDispatcher(Object eventReceiver, Method method) {
        eventReceiverRef = new WeakReference<>(eventReceiver);
        this.method = method;
        // Allows private subscriber methods to be called.
        this.method.setAccessible(true);
        this.isMethodStatic = Modifier.isStatic(this.method.getModifiers());
        Class<?>[] paramTypes = this.method.getParameterTypes();
        // A method with no parameters is called with no arguments, ignoring what was published.
        // Otherwise the published array becomes the argument list, so its count and types must
        // match the method.
        this.hasNoParams = paramTypes == null || paramTypes.length == 0;
    }

    public boolean dispatch (Object... param) {
        try {
            // Static methods run with a null target, even after the receiver has been collected.
            if (isMethodStatic) {
                if (hasNoParams) {
                    method.invoke(null);
                } else {
                    method.invoke(null, param);
                }
                return true;
            }
            // Gives false when the receiver has been collected. Reflection failures are printed
            // and also give false.
            Object eventReceiver = eventReceiverRef.get();
            if (eventReceiver != null) {
                if (hasNoParams) {
                    method.invoke(eventReceiver);
                } else {
                    method.invoke(eventReceiver, param);
                }
                return true;
            }
            return false;
        } catch (IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }
}
