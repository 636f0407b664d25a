/*
 * Base for objects that receive published events. Each instance adds a weak reference to itself to
 * a shared static list when it is constructed. The first time an event reaches an instance,
 * reflection scans its class chain for @Subscribe methods and maps each listed event code to a
 * dispatcher. visit walks the list for the publisher, drops entries whose receivers were garbage
 * collected, and passes each live one to a visitor. detach removes an instance so it gets no
 * further events.
 */
package com.talvinix.vvsdk.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseReceiver {

    /**
     * New receivers are inserted at index 0, so visit reaches the newest first. The copy-on-write
     * list lets visit iterate while receivers are added or detached.
     */
    static CopyOnWriteArrayList<WeakReference<BaseReceiver>> mContainer = new CopyOnWriteArrayList<>();
    private WeakReference<BaseReceiver> mThisWeakRef;
    protected Map<Integer, IEventDispatcher> mEvents = new ConcurrentHashMap<>();

    private boolean mScanned = false;

    public BaseReceiver () {
        mThisWeakRef = new WeakReference<>(this);
        mContainer.add(0, mThisWeakRef);
    }

    public void detach() {
        mContainer.remove(mThisWeakRef);
    }

    void scanSubscriber (Object eventReceiver) {
        // Walks from the runtime class up to, but not including, BaseReceiver. Subclass and
        // intermediate methods are found, but none of this class's own.
        List<Method> allMethods = searchDeclaredMethods(getClass(), BaseReceiver.class);
        if (allMethods == null || allMethods.isEmpty()) {
            mScanned = true;
            return;
        }

        for (Method m : allMethods) {
            Subscribe sub = m.getAnnotation(Subscribe.class);
            if (sub == null) {
                continue;
            }
            int[] events = sub.event();
            // One dispatcher is shared by every event code that a single method lists.
            EventDispatcher dispatcher = new EventDispatcher(eventReceiver, m);
            for (int e : events) {
                // When two methods subscribe to the same code, the first one scanned keeps it.
                // Subclass methods come before superclass ones, but the order within one class
                // follows getDeclaredMethods.
                if (!mEvents.containsKey(e)) {
                    mEvents.put(e, dispatcher);
                }
            }
        }
        mScanned = true;
    }

    private static List<Method> searchDeclaredMethods(Class<?> clz, Class<?> stopper) {
        List<Method> allMethods = null;
        while (clz != stopper) {
            Method[] declared = clz.getDeclaredMethods();
            if (declared != null && declared.length > 0) {
                if (allMethods == null) {
                    allMethods = new ArrayList<>(declared.length);
                }
                allMethods.addAll(Arrays.asList(declared));
            }
            clz = clz.getSuperclass();
        }
        return allMethods == null ? Collections.<Method>emptyList() : allMethods;
    }

    boolean hasScanned() {
        return mScanned;
    }

    /**
     * Returns false when no method subscribes to the code. Otherwise it returns true, whatever the
     * dispatcher itself reports.
     */
    protected boolean handle(int eventCode, Object... param) {
        IEventDispatcher dispatcher = mEvents.get(eventCode);
        if (dispatcher == null) {
            return false;
        }
        dispatcher.dispatch(param);
        return true;
    }

    static <T> void visit (Visitor<T> visitor, int e, Object... param) {
        // Dead references are gathered during the loop and removed in one call afterwards.
        Collection<WeakReference<BaseReceiver>> leaks = null;
        BaseReceiver receiver;
        for (WeakReference<BaseReceiver> ref : mContainer) {
            receiver = ref.get();
            if (receiver == null) {
                if (leaks == null) {
                    leaks = new ArrayList<>();
                }
                leaks.add(ref);
                continue;
            }
            visitor.visit((T) receiver, e, param);
        }
        if (leaks != null) mContainer.removeAll(leaks);
    }

    interface Visitor<T> {
        void visit (T receiver, int eventCode, Object... param);
    }
}
