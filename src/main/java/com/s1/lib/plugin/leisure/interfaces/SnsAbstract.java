/*
 * Overrides all six SnsInterface methods with empty bodies, so a Plugin subclass inherits no-op
 * defaults and overrides only the calls it supports; no default ever calls its callback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 微博抽象类
 */
public abstract class SnsAbstract extends Plugin implements SnsInterface {

	/**
	 * Overriding only this deprecated form leaves the seven-argument postSnsMsg silent, and the
	 * reverse holds too.
	 */
	@Override
	public void postSnsMsg(Activity activity, int type, String message,
			byte[] pic, PluginResultHandler callback) {
	}

	@Override
	public void postSnsMsg(Activity activity, int type, String message,
			byte[] pic, String[] friendList, String[] bList,
			PluginResultHandler callback) {
	}
	
	@Override
	public void clearSnsToken(int type){
	}

	@Override
	public void getSinaFollowers(Activity activity,int cursor,PluginResultHandler callback){
		
	}
	@Override
	public void getSinaFriends(Activity activity,int cursor,PluginResultHandler callback){
		
	}
	@Override
	public void getSinaBilateral(Activity activity,int cursor,PluginResultHandler callback){
		
	}
}
