package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

/**
 * Runnable that requests Weixin user info from the "weixin" plugin.
 */
final class Skynet$95 implements Runnable {
	final Skynet.IdsSingleCallback val$cb;

	Skynet$95(Skynet.IdsSingleCallback cb) {
		this.val$cb = cb;
	}

	@Override
	public final void run() {
		((WeixinInterface)PluginManager.getDefault(null).findPlugin("weixin")).getWXUserInfo(new Skynet$95$1(this));
	}
}
