package com.ixlavik.android.frame.sms;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ixlavik.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

/**
 * Keeps the payment server's SMS limits (config/config_sms_limit) where SmsConfig reads them: encrypted, under
 * "server_m_config" in the default preferences. A failed request keeps the limits held before.
 */
final class SmsConfigCallback implements RequestCallback {
    final Context context;

    SmsConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object response) {
        // commit() writes synchronously on the calling thread. The whole answer is stored as text,
        // so a null response is stored as "null".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("server_m_config", SmsConfig.configCache.encrypt(String.valueOf(response))).commit();
    }

    @Override
    public void onFail(ServerError error) {
        // The stored limits are left untouched, so SmsConfig keeps reading the last ones saved.
        LogUtil.i("SmsConfig", "s config not refreshed: " + error);
    }
}
