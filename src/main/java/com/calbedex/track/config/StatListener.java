package com.calbedex.track.config;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import com.calbedex.base.ConfigManager;

/**
 * Takes the stat server's domain list ({@link TrackConfig#getDomainListUrl()}, one URL a line) and, in the default
 * server mode, sends to its first domain.
 */
final class StatListener implements ConfigManager.ConfigListener {
    StatListener(Context context) {
    }

    @Override
    public String getConfigUrl() {
        return TrackConfig.getDomainListUrl();
    }

    @Override
    public void onConfigLoaded(String config) {
        // Only the first line that is an http or https URL counts, and later lines are ignored.
        // Outside the default server mode the list is read but the server URL is left as it is.
        for (String line : config.split("\n")) {
            String url = line.trim();
            if (URLUtil.isNetworkUrl(url)) {
                if (TrackConfig.serverMode == TrackConfig.modeDefault) {
                    // A missing trailing slash is added, so statServerUrl plus "sdk/action" forms
                    // a path.
                    TrackConfig.statServerUrl = url.endsWith("/") ? url : url + "/";
                    Log.i(TrackConfig.logTag, "stat server " + TrackConfig.statServerUrl);
                }
                return;
            }
        }
    }
}
