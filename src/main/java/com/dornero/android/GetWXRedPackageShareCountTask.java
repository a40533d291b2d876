/*
 * Runnable that asks the "weixin" plugin for the share count. It passes a
 * WXRedPackageShareCountResultHandler built from this task, which holds cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class GetWXRedPackageShareCountTask implements Runnable {
	final Skynet.SkynetCallBack cb;

	GetWXRedPackageShareCountTask(Skynet.SkynetCallBack cb) {
		this.cb = cb;
	}

	@Override
	public final void run() {
		WeixinInterface wi = (WeixinInterface)PluginManager.getDefault(null).findPlugin("weixin");

		WXRedPackageShareCountResultHandler handler = new WXRedPackageShareCountResultHandler(this);

		wi.getWeixinShareCount(handler);
	}
}
