/*
 * Handles cancellation of a login dialog. It dismisses all of the plugin's tracked login dialogs,
 * empties that list, and reports a CANCEL result to the plugin's login handler if one is set.
 */
package com.dornero.android.user.frame;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.frame.dialog.UserLoginDialog;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final UserPlugin plugin;

    
	LoginCancelListener(UserPlugin plugin) {
		this.plugin = plugin;
	}


	@Override
	public final void onCancel(DialogInterface dialogInterface) {
        for (UserLoginDialog dialog : plugin.userLoginDialogs 
        		) {
            dialog.dismiss();
        }
        plugin.userLoginDialogs.clear();
        if (plugin.loginHandler != null) {
            PluginResult result = new PluginResult(PluginResult.Status.CANCEL);
            plugin.loginHandler.onHandlePluginResult(result);
        }
    }
}
