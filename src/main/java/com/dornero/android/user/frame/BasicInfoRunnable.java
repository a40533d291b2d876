/*
 * Fetches the account's basic info with the same GET as AccountInfoRunnable, but without caching
 * or token refresh, and reports every outcome to the listener. BasicInfoValidator lets a 401
 * through, so the parsed result is a ServerError, an Account or null. A null result is turned into
 * ResponseParser.UNAUTHORIZED_ERROR, so a non-null listener hears exactly once per run.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.net.HttpResponse2;
import com.s1.lib.utils.DeviceUtil;
import com.dornero.android.user.frame.bean.Account;

import java.util.HashMap;
import java.util.Map;

final class BasicInfoRunnable implements Runnable
{
    final UserPlugin.AccountListener callback;
    final UserPlugin plugin;

    BasicInfoRunnable(UserPlugin plugin, UserPlugin.AccountListener callback)
    {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Map arguments = new HashMap();
        arguments.put("game_version", DeviceUtil.getVersionName(plugin.getApplicationContext()));
        arguments.put("sdk_version", "2.0");
        BasicInfoValidator validator = new BasicInfoValidator(this);
        String path = Http.RequestBuilder.buildUrl("account/basic_info", 257);
        Http.RequestBuilder builder = new Http.RequestBuilder();
        builder.setMethod("GET");
        builder.setFlags(257);
        builder.setTimeout(15000L);
        builder.setUrl(path);
        builder.setParams(arguments);
        builder.setValidator(validator);
        // Runs on the calling thread, and the listener methods are invoked on that same thread
        // with no posting.
        HttpResponse2 response = builder.build().execute();
        Object result = new ResponseParser(response).parse(Account.class);
        if(result instanceof ServerError)
        {
            if(callback != null)
                callback.onError((ServerError)result);
        } else
        if(result != null)
        {
            Account account = (Account)result;
            if(callback != null)
                callback.onSuccess(account);
        } else
        {
            if(SkynetConfig.DEBUG_VERSION)
                Log.e("UserPlugin", "\u8FD4\u56DEverify_credentials\u4E3A\u7A7A");
            // only the 401 that the validator lets through parses to null
            if(callback != null)
                callback.onError(ResponseParser.UNAUTHORIZED_ERROR);
        }
    }
}
