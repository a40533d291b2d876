package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * Notice checks and the notice view; all results are delivered through the handler.
 */
public interface NoticeInterface extends PluginInterface {

	/**
	 * <br>Description: notice check result
	 * @param    prh    {open:false/true} , if enabled to open notice,must refreshed the timestamp of notices
	 * @param    check    check is enabled:true  or no check:false
	 * @throws  
	 */
	public abstract void showNotice(Boolean check, PluginResultHandler prh);
	
	/**
	 * <br>Description: notice view
	 * @param    activity
	 * @param    prh
	 * @throws  
	 */
	public abstract void showNoticeDialog(Activity activity, PluginResultHandler prh);
	
	
	/**
	 * Content arrives asynchronously through prh; it does not depend on showNotice having been
	 * called first.
	 */
	public abstract void getNoticeContent(PluginResultHandler prh);

}
