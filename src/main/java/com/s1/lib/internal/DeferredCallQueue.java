package com.s1.lib.internal;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls put aside until something is ready, then made in the order they came.
 */
public class DeferredCallQueue {

    private static final String TAG = "DeferredCallQueue";

    private final List<Object[]> calls = new ArrayList<Object[]>();

    public synchronized void add(Class<?> cls, Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        // Stored as class, target, name, parameter types and args. The method is looked up only
        // when the call is made.
        calls.add(new Object[] { cls, target, methodName, parameterTypes, args });
    }

    /** Makes every queued call once and empties the queue; a failing call is logged. */
    public void invokeAll() {
        List<Object[]> pending;
        // Copies and clears under the lock, then calls outside it. A call that queues new calls
        // leaves them for the next invokeAll.
        synchronized (this) {
            pending = new ArrayList<Object[]>(calls);
            calls.clear();
        }
        for (Object[] call : pending) {
            try {
                // getMethod finds public methods only. A null target suits static methods.
                Method method = ((Class<?>) call[0]).getMethod((String) call[2], (Class<?>[]) call[3]);
                method.invoke(call[1], (Object[]) call[4]);
            } catch (Exception e) {
                // One failing call does not stop the rest.
                Log.e(TAG, "deferred call " + call[2] + " failed", e);
            }
        }
    }
}
