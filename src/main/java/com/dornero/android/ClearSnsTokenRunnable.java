/*
 * Looks up the "sns" plugin from the default PluginManager when run and asks it to clear the
 * stored token for the type given at construction.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;

final class ClearSnsTokenRunnable implements Runnable {
	
	final int type;
	
	ClearSnsTokenRunnable(int type) {
		this.type = type;
	}

	@Override
	public final void run() {
		PluginManager pluginManager = PluginManager.getDefault(null);
		SnsInterface sns = (SnsInterface)pluginManager.findPlugin("sns");
		sns.clearSnsToken(type);
	}
}
