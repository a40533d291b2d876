/*
 * Runnable that opens the forum through the "forum" plugin using the stored context, with a
 * handler that discards the result.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.ForumApi;

final class EnterForumTask implements Runnable {
	final Context ctx;

	EnterForumTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public final void run() {
		EnterForumResultHandler handler = new EnterForumResultHandler(this);
		final ForumApi fi = (ForumApi)PluginManager.getDefault(null).findPlugin("forum");

		fi.enterForum(this.ctx, handler);
	}
}
