/*
 * Registers a new account with a synchronous POST to account/register, then hands the parsed
 * result back through plugin.post rather than calling the callback directly. The request sends the
 * optional type, the nickname, password, channel id and device identifier, with an Authorization
 * header computed for the same method and URL. A ServerError goes to RegisterErrorRunnable, and
 * any other result, null included, goes to RegisterSuccessRunnable. A null callback means nothing
 * is posted.
 */
package com.dornero.android.user.frame;

import android.text.TextUtils;

import com.s1.lib.internal.AuthHelper;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.net.HttpResponse2;
import com.s1.lib.utils.DeviceUtil;
import com.dornero.android.user.frame.bean.RegisterInfo;

import java.util.HashMap;
import java.util.Map;

final class RegisterRunnable implements Runnable
{
    final ResponseCallback callback;
    final String nickname;
    final String password;
    final UserPlugin plugin;
    final String type;

    RegisterRunnable(UserPlugin plugin, String type, String nickname, String password, ResponseCallback callback)
    {
        this.plugin = plugin;
        this.type = type;
        this.nickname = nickname;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Map arguments = new HashMap();
        // An empty or null type is left out of the request rather than sent blank.
        if(!TextUtils.isEmpty(type))
            arguments.put("type", type);
        arguments.put("nickname", nickname);
        arguments.put("password", password);
        arguments.put("channel_id", SkynetCache.get().getChannelId());
        arguments.put("device_identifier", DeviceUtil.getDeviceIdentifier(plugin.getApplicationContext()));
        Http.RequestBuilder builder = new Http.RequestBuilder();
        String path = Http.RequestBuilder.buildUrl("account/register", 4352);
        builder.setMethod("POST");
        builder.setUrl(path);
        builder.setFlags(4352);
        builder.setParams(arguments);
        // The header is built from the same path passed to setUrl, so the two must change
        // together.
        builder.addHeader("Authorization", AuthHelper.getAuthorizationHeader("POST", path));
        HttpResponse2 response = builder.build().execute();
        Object result = new ResponseParser(response).parse(RegisterInfo.class);
        // deliver the result on the plugin's thread
        if(result instanceof ServerError)
        {
            if(callback != null)
                plugin.post(new RegisterErrorRunnable(this, result));
        } else
        if(callback != null)
            plugin.post(new RegisterSuccessRunnable(this, result));
    }
}
