package com.s1.lib.internal;

/**
 * Marks types whose method names must be kept as written (they are called by name).
 */
public interface ProguardMethod {
}
