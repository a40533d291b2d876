package com.s1.lib.plugin.interfaces;

import android.content.Context;

/**
 * <br>Description: base interface of all the plugins
 */
public interface PluginInterface {
	/**
	 * <br>Description: get the version of this plugin
	 * @return
	 */
	public String getVersion();
	
	/**
	 * <br>Description: get the description of this plugin
	 */
	public String getDescription();
	
	/**
	 * <br>Description: 
	 * @param    methodName      the method name
	 * @param    parameterTypes  the parameter types 
	 * @param    arguments       the parameter real value
	 * @return
	 * @throws  
	 */
	public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] arguments);
	
	/**
	 * <br>Description: show a toast ui with the message
	 * @param    message
	 */
	public void makeToast(CharSequence message);
	
	/**
	 * <br>Description: get the application context
	 * @return
	 * @throws  
	 */
	public Context getApplicationContext();
}
