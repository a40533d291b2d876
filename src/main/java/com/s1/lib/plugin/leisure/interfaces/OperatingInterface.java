/*
 * Extends PluginInterface with get and post calls that take a URL and a String-keyed data map, and
 * a view call whose outcome arrives through the nested ActivitiesBoxListener rather than a
 * PluginResultHandler.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

public interface OperatingInterface extends PluginInterface{
	
	public static interface ActivitiesBoxListener extends ProguardMethod {
		public void onReturnGame();

		public void onComplete(Object result);

		public void onError(int code, String message);
	}	
	
	
	public void get(String url, Map<String, Object> data, PluginResultHandler callback);
	public void post(String url, Map<String, Object> data, PluginResultHandler callback);
	public void showActivitiesBoxView(Activity activity, String url, Map<String, Object> data, ActivitiesBoxListener callback);
}
