/*
 * Opens the "norm" game plugin's about page; nothing is returned and nothing is caught.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class ShowAboutPageTask implements Runnable {
	@Override
	public final void run() {
		((GameInterface)PluginManager.getDefault(null).findPlugin("norm")).showAboutPage();
	}
}
