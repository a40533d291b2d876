package com.ixlavik.android.frame;

import android.content.Context;

import com.ixlavik.lib.plugin.interfaces.StandardInterface;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;

/**
 * Plugin "standard": the switches of the build, by the config "pay" (the payment flavour): a carrier's build pays
 * through the carrier (cm, cm_net, ct, cu), and China Mobile's SDK, when present, says whether music is on.
 */
public class StandardPlugin extends Plugin implements StandardInterface {

    @Override
    protected void onInitialize(Context appContext) {
    }

    @Override
    public boolean isOperaterVersion() {
        return ThirdPartManager.isCarrierPay();
    }

    @Override
    public boolean isSoundEnabled() {
        // Only the "cm" flavour asks the carrier's SDK; getConfig must not return null here.
        if (SkynetCache.get().getConfig("pay").equalsIgnoreCase("cm")) {
            try {
                // Reflection keeps builds without that SDK working; a null result fails unboxing
                // and also ends as true.
                return (Boolean) Class.forName("cn.cmgame.billing.api.GameInterface").getMethod("isMusicEnabled").invoke(null);
            } catch (Exception e) {
                // without the carrier's SDK the sound stays on
            }
        }
        return true;
    }
}
