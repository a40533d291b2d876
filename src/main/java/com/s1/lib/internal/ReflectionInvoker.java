/*
 * Singleton that forwards both calls unchanged to the shared ReflectHelper, so its answers, absent
 * methods and exceptions are exactly that object's.
 */
package com.s1.lib.internal;

/**
 * {@link ReflectHelper} under the name the leaderboard tasks use.
 */
public final class ReflectionInvoker {

    private static final ReflectionInvoker instance = new ReflectionInvoker();

    public static ReflectionInvoker getInstance() {
        return instance;
    }

    public boolean hasMethod(String name, Class<?>[] parameterTypes) {
        return ReflectHelper.getInstance().hasMethod(name, parameterTypes);
    }

    public Object invokeMethod(String name, Object... args) {
        return ReflectHelper.getInstance().invokeMethod(name, args);
    }
}
