package com.s1.lib.internal;

/**
 * {@link ReflectHelper} under its short name: a() is getInstance(), a(name, types) hasMethod,
 * a(name, args...) invokeMethod.
 */
public final class d {

    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    public boolean a(String name, Class<?>[] parameterTypes) {
        return ReflectHelper.getInstance().hasMethod(name, parameterTypes);
    }

    public Object a(String name, Object... args) {
        return ReflectHelper.getInstance().invokeMethod(name, args);
    }
}
