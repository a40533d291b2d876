/*
 * Calls the "weixin" plugin's one-argument sendWeixinMessage with only a result handler. The
 * reply, whatever its status, reaches weixinListener.onTemplateGot through Skynet.sMainHandler.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class WeixinTemplateRunnable implements Runnable {

	final Skynet.WeiXinListener weixinListener;
	
	WeixinTemplateRunnable(Skynet.WeiXinListener weixinListener) {
		this.weixinListener = weixinListener;
	}	
	
	@Override
	public final void run() {
		WeixinTemplateResultHandler handler = new WeixinTemplateResultHandler(this);
		PluginManager manager = PluginManager.getDefault(null);
		WeixinInterface weixinPlugin = (WeixinInterface)manager
				.findPlugin("weixin");
		weixinPlugin.sendWeixinMessage(handler);
	}
	
	
}
