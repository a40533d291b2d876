/*
 * Copies the title, description, share type, message type, text and image from the WeixinMessage
 * into a map under the plugin's keys. It sends the map with a null result handler, so no outcome
 * reaches the caller.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;

final class SendWeixinMessageRunnable implements Runnable {

	final Skynet.WeixinMessage msg;
	
	SendWeixinMessageRunnable(Skynet.WeixinMessage msg) {
		this.msg = msg;
	}	
	
	@Override
	public final void run() {
		PluginManager manager = PluginManager.getDefault(null);
		WeixinInterface weixinPlugin = (WeixinInterface)manager
				.findPlugin("weixin");
		// Uses the same keys as the field-map branch of SendWeixinMessageCallbackRunnable.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("title", msg.msgTitle);
		data.put("desc", msg.msgDescription);
		data.put("share_type", msg.msgShareType);
		data.put("msg_type", msg.msgType);
		data.put("text", msg.fieldText);
		data.put("imageBYTE", msg.image);
		weixinPlugin.sendWeixinMessage(data, null);
	}
	
	
}
