/*
 * Sends a Skynet.WeixinMessage through the "weixin" plugin in one of two forms, chosen by
 * isUserDefaultModule. Each form pairs with its own result handler, and both handlers report to
 * cb.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

final class SendWeixinMessageCallbackRunnable implements Runnable {

	final Skynet.WeixinMessage msg;
	final Skynet.CallBack cb;
	
	SendWeixinMessageCallbackRunnable(Skynet.WeixinMessage msg, Skynet.CallBack cb) {
		this.msg = msg;
		this.cb = cb;
	}	
	
	@Override
	public final void run() {
		PluginManager manager = PluginManager.getDefault(null);
		WeixinInterface weixinPlugin = (WeixinInterface)manager
				.findPlugin("weixin");
		
		//如果是默认模式，附带微信授权参数
		if (msg.isUserDefaultModule) {
			// The message's own extras map is created if absent and then changed in place, so the
			// caller's WeixinMessage keeps the added entry after this runs.
			if(msg.extras == null) {
				msg.extras = new HashMap<String, Object>();
			}
			msg.extras.put("is_weixin_authorize", msg.isAuthorize);
			weixinPlugin.sendWeixinMessage(msg.msgShareType, msg.extras, new SendWeixinAuthorizeResultHandler(this));
		} else {
			// In the other branch, a fresh map is filled from the message fields, and neither
			// isAuthorize nor extras is sent.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("title", msg.msgTitle);
			data.put("desc", msg.msgDescription);
			data.put("share_type", msg.msgShareType);
			data.put("msg_type", msg.msgType);
			data.put("text", msg.fieldText);
			data.put("imageBYTE", msg.image);
			weixinPlugin.sendWeixinMessage(data, new SendWeixinMessageResultHandler(this));
		}
		
	}
	
	
}
