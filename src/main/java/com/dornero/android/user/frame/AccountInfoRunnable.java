/*
 * Fetches the account's basic info with a synchronous GET that carries the app's version name and
 * a fixed SDK version, checks it with AccountInfoValidator, and parses the body into an Account. A
 * ServerError goes to the listener's onError. An Account is cached as JSON and then handed to
 * onSuccess. A null result is only logged in debug builds. On a 401 the validator may start a
 * token refresh, which later requests the account info again.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.HttpResponse2;
import com.s1.lib.utils.DeviceUtil;
import com.dornero.android.user.frame.bean.Account;

import java.util.HashMap;
import java.util.Map;

final class AccountInfoRunnable implements Runnable
{
    final UserPlugin.AccountListener callback;
    /**
     * When true, a 401 starts a token refresh instead of counting as a failure. The validator
     * reads it through its parent reference.
     */
    final boolean retryOnUnauthorized;
    final UserPlugin plugin;

    AccountInfoRunnable(UserPlugin plugin, boolean retryOnUnauthorized, UserPlugin.AccountListener callback)
    {
        this.plugin = plugin;
        this.retryOnUnauthorized = retryOnUnauthorized;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Map arguments = new HashMap();
        arguments.put("game_version", DeviceUtil.getVersionName(plugin.getApplicationContext()));
        arguments.put("sdk_version", "2.0");
        AccountInfoValidator validator = new AccountInfoValidator(this);
        String path = Http.RequestBuilder.buildUrl("account/basic_info", 257);
        Http.RequestBuilder builder = new Http.RequestBuilder();
        builder.setMethod("GET");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(path);
        builder.setParams(arguments);
        builder.setValidator(validator);
        HttpResponse2 response = builder.build().execute();
        Object result = new ResponseParser(response).parse(Account.class);
        // A null result, as when the validator let a 401 through to start a refresh, reaches no
        // callback here; TokenRefreshCallback reports that outcome instead.
        if(result instanceof ServerError)
        {
            if(callback != null)
                callback.onError((ServerError)result);
        } else
        if(result != null)
        {
            Gson gson = new Gson();
            // The parsed object is serialised back to JSON so that the cache holds a string.
            String jsonStr = gson.toJson(result);
            // cache the account info for one day
            DataCache.getInstance().put("account/basic_info", jsonStr, 86400L);
            Account accountinfo = (Account)result;
            if(callback != null)
                callback.onSuccess(accountinfo);
        } else
        if(SkynetConfig.DEBUG_VERSION)
            Log.e("UserPlugin", "\u8FD4\u56DEverify_credentials\u4E3A\u7A7A");
    }
}
