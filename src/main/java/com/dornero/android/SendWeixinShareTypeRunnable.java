/*
 * Asks the "weixin" plugin to send a message for the given share type, with both the second
 * argument and the result handler null, so no outcome is reported back.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class SendWeixinShareTypeRunnable implements Runnable {

	final int shareType;
	
	SendWeixinShareTypeRunnable(int shareType) {
		this.shareType = shareType;
	}	
	
	@Override
	public final void run() {
		PluginManager manager = PluginManager.getDefault(null);
		WeixinInterface weixinPlugin = (WeixinInterface)manager
				.findPlugin("weixin");
		weixinPlugin.sendWeixinMessage(shareType,null,null);
	}
	
	
}
