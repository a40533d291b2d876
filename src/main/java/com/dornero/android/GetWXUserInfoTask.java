/*
 * Runnable that requests user info from the "weixin" plugin, with a WXUserInfoResultHandler built
 * from this task, whose cb it holds.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class GetWXUserInfoTask implements Runnable {
	final Skynet.IdsSingleCallback cb;

	GetWXUserInfoTask(Skynet.IdsSingleCallback cb) {
		this.cb = cb;
	}

	@Override
	public final void run() {
		((WeixinInterface)PluginManager.getDefault(null).findPlugin("weixin")).getWXUserInfo(new WXUserInfoResultHandler(this));
	}
}
