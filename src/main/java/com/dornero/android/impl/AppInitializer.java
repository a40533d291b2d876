/*
 * Sends the app init request and reacts to its answer. requestAppInit posts the consumer key and
 * the app signature to the init endpoint and expects an InitConfig back through AppInitCallback,
 * which calls showFakeConfigDialog. When the config's fake flag is set and a current activity
 * exists, that method shows a non-cancelable dialog with download and exit buttons, whose text
 * comes from SkynetPlugin's string resources.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public final class AppInitializer {

    /**
     * Needs SkynetPlugin.onInitialize to have run first, because getString reads from the resource
     * helper it loads.
     */
    static void showFakeConfigDialog(InitConfig config) {
        SkynetPlugin plugin = SkynetPlugin.getInstance();

        if (config.fake) {
            Activity activity = SkynetCache.get().getCurrentActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(plugin.getString("dialog_initconfig_msg"));
                builder.setCancelable(false);
                builder.setPositiveButton(plugin.getString("DOWNLOAD"), new DownloadClickListener(config, plugin));
                builder.setNegativeButton(plugin.getString("EXIT"), new ExitClickListener());
                try {
                    // A BadTokenException, raised when the activity's window can no longer host a
                    // dialog, is swallowed, so the dialog is simply skipped.
                    builder.show();
                } catch (WindowManager.BadTokenException e) {
                }
            }
        }
    }

    public static void requestAppInit() {
        SkynetPlugin plugin = SkynetPlugin.getInstance();

        Map<String, Object> extras = new HashMap<String, Object>();
        // The signature comes from DeviceUtil.getSignature using the plugin's application context,
        // so the plugin must already hold that context.
        extras.put("appkey", SkynetCache.get().getConsumerKey());
        extras.put("sign", DeviceUtil.getSignature(plugin.getApplicationContext()));
        Http.request(
                "POST",
                SkynetConfig.APP_INIT_PREFIX + "app/init",
                extras,
                4352,
                InitConfig.class,
                new AppInitCallback());
    }

    /** 弹出初始化配置提示框 */
    private static void showInitConfigConfirmDialog() {
        // No dialog appears when there is no current activity.
        Activity activity = SkynetCache.get().getCurrentActivity();
        if (activity != null) {
            SkynetPlugin plugin = SkynetPlugin.getInstance();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(plugin.getString("dialog_initconfig_msg_2"));
            // With cancel disabled, the confirm button is the only way to close this dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(plugin.getString("confirm"), new ConfirmClickListener(plugin));
            builder.show();
        }
    }
}
