/*
 * Builds a map that describes the host app and the game to fetch, serializes it to JSON with Gson,
 * and asks the "service" plugin to download the file at url. The map mixes values read from the
 * activity's package info and SkynetCache with fixed literal values.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ServicePluginInterface;

import java.util.HashMap;

final class DownloadGameRunnable implements Runnable {
    final String gameName;
    final String packageName;
    final String version;
    final String url;
    final Activity activity;

    DownloadGameRunnable(Activity activity, String gameName, String packageName, String version, String url) {
        this.activity = activity;
        this.gameName = gameName;
        this.packageName = packageName;
        this.version = version;
        this.url = url;
    }

    @Override
	public final void run() {
    	HashMap<String, Object> adInfo = new HashMap<String, Object>();
    	adInfo.put("gpkg", this.activity.getPackageName());
    	adInfo.put("sdk_version", "2.05");
    	PackageInfo packageInfo = null;
		try {
			// Flags 0 asks PackageManager for basic package info only, and the versionName put
			// below comes from this lookup of the host app's own package.
			packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	adInfo.put("app_version", packageInfo.versionName);
    	adInfo.put("statistics_type", 2);
    	adInfo.put("aid", "");
    	adInfo.put("adtype", -1);
    	adInfo.put("consumerkey", SkynetCache.get().getConsumerKey());
    	adInfo.put("cid", SkynetCache.get().getChannelId());
    	adInfo.put("pid", "");
    	adInfo.put("show_type", 0);
    	adInfo.put("request_type", -1);
    	adInfo.put("request_subtype", 0);
    	adInfo.put("block_id", "block_id");

    	adInfo.put("product_name ", this.gameName);
    	adInfo.put("product_package_name", this.packageName);
    	adInfo.put("product_v", this.version);

    	Gson gson = new Gson();
    	// The whole map becomes one JSON string, which is passed to the download call as its last
    	// argument.
    	String extra = gson.toJson(adInfo);

        PluginManager pm = PluginManager.getDefault(this.activity);
        ServicePluginInterface service = (ServicePluginInterface) pm.findPlugin("service");
        String tag = this.gameName;
        if (TextUtils.isEmpty(tag)) {
        	tag = this.url.substring(
        			this.url.lastIndexOf("/") + 1,
        			this.url.length()
        		);
        }
        service.download(this.packageName, this.url, tag, 1, this.url, extra);
    }
}
