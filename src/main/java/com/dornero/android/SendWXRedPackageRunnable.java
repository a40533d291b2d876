/*
 * Asks the "weixin" plugin to send a red-package message, passing the share type and red_bag_num
 * through unchanged. The reply goes to a SendWXRedPackageResultHandler, which reads this
 * runnable's cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class SendWXRedPackageRunnable implements Runnable {

	final int shareType;
	final int red_bag_num;
	final Skynet.CallBack cb;

	SendWXRedPackageRunnable(int shareType,int red_bag_num,Skynet.CallBack cb) {
		this.shareType = shareType;
		this.red_bag_num = red_bag_num;
		this.cb = cb;
	}

	@Override
	public final void run() {
		PluginManager manager = PluginManager.getDefault(null);
		WeixinInterface weixinPlugin = (WeixinInterface)manager
				.findPlugin("weixin");
		weixinPlugin.sendWXRedPackageMessage(shareType,red_bag_num, new SendWXRedPackageResultHandler(this));
	}
	
}
