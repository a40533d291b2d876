/*
 * Runnable that starts the SDK. It stores the key and secret in the cache, checks the config and
 * loads all plugins. Only if loading succeeds does it initialize the data cache and the tracking
 * and log modules, mark initialization done, start collection and initialize the "pay_ledou"
 * plugin. The PaymentInitResultHandler receives this task and an InitLoginResultHandler, which
 * posts the logged-in user to inter. A failed plugin load throws a RuntimeException instead.
 */
package com.dornero.android;

import android.app.Activity;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.DataCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.utils.CacheUtils;

final class InitTask implements Runnable {
    final Activity activity;
    final SkynetSettings settings;
    final Skynet.SkynetInterface inter;
    final boolean autoLogin;

    InitTask(Activity activity, SkynetSettings settings, Skynet.SkynetInterface inter, boolean autoLogin) {
        this.activity = activity;
        this.settings = settings;
        this.inter = inter;
        this.autoLogin = autoLogin;
    }

    @Override
    public final void run() {
        SkynetCache cache = SkynetCache.get(this.activity);
        cache.put("consumer_key", this.settings.key);
        cache.put("consumer_secret", this.settings.secret);
        cache.commit();
        cache.setCurrentActivity(this.activity);
        SkynetConfig.checkConfig(this.activity);
        if(PluginManager.getDefault(this.activity).loadAllPlugins()) {
            DataCache.getInstance().init();
            CalbeDexAPI.initApi(this.activity.getApplicationContext(), this.settings.key, SkynetCache.get().getChannelId(), SkynetCache.get().getSdkVersion());
            SkynetDlog.init(this.activity.getApplicationContext(), CacheUtils.get("skynet_sdk_game_id_cache"), this.settings.key, SkynetCache.get().getChannelId(), SkynetCache.get().getNewUDID(), SkynetCache.get().getSdkVersion());
            PluginResultHandler loginHandler = new InitLoginResultHandler(this);
            // Set only after the plugins have loaded and the tracking and log modules have
            // started, and before the payment plugin is initialized.
            Skynet.sHasInitializingDone = true;
            Skynet.startColl(this.activity);
            if(SkynetConfig.DEBUG_VERSION) {
                Log.i("Skynet", "SDK_VERSION=" + SkynetCache.get().getSdkVersion());
            }
            LedouPaymentInterface payment = (LedouPaymentInterface)PluginManager.getDefault(null).findPlugin("pay_ledou");
            payment.initialize(this.activity, this.settings.key, this.settings.secret, SkynetCache.get().getConfig("channel_id"), new PaymentInitResultHandler(this, loginHandler));
        } else {
            // When loading fails, no module is started and sHasInitializingDone is not set by this
            // run.
            throw new RuntimeException("See logs above");
        }
    }
}
