package com.s1.lib.plugin;

/**
 * Receives the result of a plugin call.
 */
public interface PluginResultHandler {
    /**
     * The status tells OK, error or cancel, and the message carries any data.
     */
    void onHandlePluginResult(PluginResult result);
}
