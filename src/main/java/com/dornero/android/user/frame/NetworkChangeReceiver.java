/*
 * Restarts the background login when a connectivity broadcast reports a connected network while
 * the plugin is neither ready nor authorized.
 */
package com.dornero.android.user.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;

final class NetworkChangeReceiver extends BroadcastReceiver
{
    final UserPlugin plugin;

    NetworkChangeReceiver(UserPlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // A broadcast without the networkInfo extra is not a connection.
        NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
        if(!plugin.ready && networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && !plugin.isAuthorized())
        {
            if(SkynetConfig.DEBUG_VERSION)
                Log.i("UserPlugin", "network connected, background login again");
            plugin.resetLogin();
        }
        // The flag is cleared after every broadcast, so one received while ready is true is
        // skipped and later ones can trigger a new login.
        plugin.ready = false;
    }
}
