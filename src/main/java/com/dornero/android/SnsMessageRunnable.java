/*
 * Logs a tracking event, then sends the activity, type, message, image bytes and a
 * PostSnsMsgResultHandler built from this runnable to one of two posting paths. Only the "sns"
 * plugin path also receives the keys and values arrays.
 */
package com.dornero.android;

import android.app.Activity;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ReflectHelper;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;

final class SnsMessageRunnable implements Runnable {
	
	final String msg;
	final Activity activity;
	final int type;
	final Skynet.PostSnsCallback callback;
	final byte[] image;
	final String[] keys;
	final String[] values;
	
	SnsMessageRunnable(Skynet.PostSnsCallback callback, Activity activity, int type, String msg, byte[] image, String[] keys, String[] values) {
		this.callback = callback;
		this.activity = activity;
		this.type = type;
		this.msg = msg;
		this.image = image;
		this.keys = keys;
		this.values = values;
	}

	@Override
	public final void run() {
		// The event is reported before either path runs, so it is logged even if posting then
		// fails.
		CalbeDexAPI.onActionReportEvent(160054);
		PostSnsMsgResultHandler handler = new PostSnsMsgResultHandler(this);
		ReflectHelper internal = ReflectHelper.getInstance();
		// Prefers ReflectHelper's "postSnsMsg" when ReflectHelper reports a method with this exact signature; that path
		// takes no keys or values.
		if (internal.hasMethod("postSnsMsg", new Class[] { Activity.class, int.class, String.class, byte[].class, PluginResultHandler.class })) {
			// The callback field is not passed on; results reach it only through the handler,
			// which holds this runnable.
			internal.invokeMethod("postSnsMsg", activity, type, msg, image, handler);
		} else {
			PluginManager pluginManager = PluginManager.getDefault(null);
			SnsInterface sns = (SnsInterface)pluginManager.findPlugin("sns");
			sns.postSnsMsg(activity, type, msg, image, keys, values, handler);
		}
	}
}
