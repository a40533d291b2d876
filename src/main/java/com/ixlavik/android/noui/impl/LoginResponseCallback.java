/*
 * Adapts an HTTP ResponseCallback to the plugin result channel. A String response becomes an OK
 * PluginResult carrying it, while a non-String success or a server failure becomes an ERROR
 * result; the failure result carries err_detail.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

final class LoginResponseCallback implements ResponseCallback {

    final PluginResultHandler resultHandler;

    final UserLoginPlugin plugin;

    LoginResponseCallback(UserLoginPlugin plugin, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onSuccess(Object result) {

        // Only String payloads count as success; anything else, null included, is logged and
        // reported as ERROR without a message.
        if (result instanceof String){
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (String)result));
        }else {
            LogUtil.e("LD_UserLoginPlugin", "返回数据有误");
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

    @Override
    public final void onFailure(ServerError err) {
        LogUtil.e("LD_UserLoginPlugin", "返回数据有误"+err.toString());
        resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, err.err_detail));

    }
}
