/*
 * Posted to Skynet.sMainHandler to call the listener's onTemplateGot. The listener must be
 * non-null.
 */
package com.dornero.android;

class WeixinTemplateGotRunnable implements Runnable {

	final WeixinTemplateResultHandler handler;
	WeixinTemplateGotRunnable(WeixinTemplateResultHandler handler) {
		this.handler = handler;
	}
	@Override
	public void run() {
		handler.runnable.weixinListener.onTemplateGot();
	}
	
	
}
