/*
 * Adapts the plugin's wakeup listener to Skynet.MsdkWakeupListener, forwarding the return code and
 * message map unchanged.
 */
package com.dornero.android;

import com.s1.lib.plugin.leisure.interfaces.MSDKPluginApi;

import java.util.Map;

final class MsdkWakeupListenerAdapter implements MSDKPluginApi.WakeupListener {
	final Skynet.MsdkWakeupListener listener;

	MsdkWakeupListenerAdapter(Skynet.MsdkWakeupListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onWakeup(int ret, Map<String, Object> msg) {
		this.listener.onWakeup(ret, msg);
	}
}
