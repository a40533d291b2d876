/*
 * Treats any reply to WeixinTemplateRunnable's request, success or failure, as the template being
 * got. It posts a WeixinTemplateGotRunnable when a listener exists.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WeixinTemplateResultHandler implements PluginResultHandler {
	final WeixinTemplateRunnable runnable;
		
		WeixinTemplateResultHandler(WeixinTemplateRunnable runnable) {
			this.runnable = runnable;
		}
		
		@Override
		public void onHandlePluginResult(PluginResult pluginResult) {
			if (runnable.weixinListener != null) {
				Skynet.sMainHandler.post(new WeixinTemplateGotRunnable(this));
			}
		}
		
		
	}
