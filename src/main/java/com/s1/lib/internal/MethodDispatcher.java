/*
 * Singleton that forwards each call to the shared ReflectHelper, whose bridge is null, so
 * hasMethod gives false and invoke throws IllegalStateException.
 */
package com.s1.lib.internal;

/**
 * {@link ReflectHelper} under the name the score reports use.
 */
public final class MethodDispatcher {

    private static final MethodDispatcher instance = new MethodDispatcher();

    public static MethodDispatcher getInstance() {
        return instance;
    }

    public boolean hasMethod(String name, Class<?>[] parameterTypes) {
        return ReflectHelper.getInstance().hasMethod(name, parameterTypes);
    }

    public Object invoke(String name, Object[] args) {
        return ReflectHelper.getInstance().invokeMethod(name, args);
    }
}
