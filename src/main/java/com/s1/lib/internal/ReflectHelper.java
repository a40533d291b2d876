package com.s1.lib.internal;

import java.lang.reflect.Method;

/**
 * Lets a channel build answer a facade call itself: it calls the public methods of the channel's
 * bridge object. This build has no bridge, so every method reads as absent and callers use the plugins.
 */
public class ReflectHelper {

    /**
     * Built without a bridge: hasMethod is always false and invokeMethod always throws.
     */
    private static final ReflectHelper instance = new ReflectHelper(null);

    private final Object bridge;

    ReflectHelper(Object bridge) {
        this.bridge = bridge;
    }

    public static ReflectHelper getInstance() {
        return instance;
    }

    /** Whether the bridge has a public method of that name and exact parameter types. */
    public boolean hasMethod(String name, Class<?>[] parameterTypes) {
        if (bridge == null)
            return false;
        try {
            // Finds public methods, inherited ones too, and only with exactly these parameter
            // types.
            bridge.getClass().getMethod(name, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Calls the bridge's public method of that name that takes these arguments. */
    public Object invokeMethod(String name, Object... args) {
        if (bridge == null)
            throw new IllegalStateException("no bridge for " + name);
        for (Method method : bridge.getClass().getMethods()) {
            // Matches by name and number of parameters only; the first overload that accepts the
            // arguments wins, and getMethods gives no fixed order.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(bridge, args);
                } catch (IllegalArgumentException e) {
                    // another overload with as many parameters
                } catch (Exception e) {
                    // A failure inside the called method arrives wrapped in
                    // InvocationTargetException, so it ends up here rather than trying the next
                    // overload.
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name + " for these arguments");
    }
}
