/*
 * Gives service plugins a base whose every method does nothing, so a subclass extends Plugin and
 * overrides only the push, logging, ad, payment and download calls it supports; the rest are
 * silently ignored, and a registered download listener is neither stored nor called.
 */
package com.s1.lib.plugin.interfaces;

import com.s1.lib.plugin.Plugin;

public abstract class AbstractServicePlugin extends Plugin implements ServicePluginInterface{

	@Override
	public void push(int subType, String bid, String packageName, String channel, String appKey) {}
	
	@Override
	public void updateGameLog(String packageName, String gameName, String appKey, String channel) {}
	
	@Override
	public void adAnalysis(int action, String extras) {}
	
	@Override
	public void adAnalysis(int action, String packageName, String version) {}
	
	@Override
	public void recordPayment(String packageName, String amount) {}

	@Override
	public void download(String packageName, String url, String name,int downloadType, String md5, String extras) {}
	
	@Override
	public void download(String packageName, String url, String name,int downloadType, String md5,
			int statisticsType, String extras) {}
	
	@Override
	public void registerDownloadListener(DownloadListener downloadListener) {}


}
