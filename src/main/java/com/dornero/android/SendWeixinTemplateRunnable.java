/*
 * Sends a template message through the "weixin" plugin with the share type, templetType and extra
 * map passed unchanged. The reply goes to SendWeixinTemplateResultHandler, which reads this
 * runnable's cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.Map;

final class SendWeixinTemplateRunnable implements Runnable {

	final int shareType;
	final String templetType;
	/**
	 * extra is a raw Map, so no key or value types are checked before it reaches the plugin.
	 */
	final Map extra;
	final Skynet.CallBack cb;

	SendWeixinTemplateRunnable(int shareType,String templetType,Map extra, Skynet.CallBack cb) {
		this.shareType = shareType;
		this.templetType = templetType;
		this.extra = extra;
		this.cb = cb;
	}

	@Override
	public final void run() {
		PluginManager manager = PluginManager.getDefault(null);
		WeixinInterface weixinPlugin = (WeixinInterface)manager
				.findPlugin("weixin");
		weixinPlugin.sendWeixinMessage(shareType,templetType,extra, new SendWeixinTemplateResultHandler(this));
	}
	
}
