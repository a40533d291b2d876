package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Base of the game plugin: no redeem feature unless a subclass offers one.
 */
public abstract class GameAbstract extends Plugin implements GameInterface {

    /**
     * Does nothing, so the callback is never called. Callers should check isRedeemEnabled first.
     */
    @Override
    public void showRedeemView(Activity activity, PluginResultHandler callback) {
    }

    @Override
    public boolean isRedeemEnabled() {
        return false;
    }
}
