package com.ixlavik.lib.plugin.interfaces;

/**
 * Plugin "standard": the switches of the build.
 */
public interface StandardInterface {

    /** Whether this is a carrier's (operator's) build. */
    boolean isOperaterVersion();

    boolean isSoundEnabled();
}
