package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.ForumApi;

/**
 * Runnable that opens the forum for the given context.
 */
final class Skynet$83 implements Runnable {
	final Context val$ctx;

	Skynet$83(Context ctx) {
		super();
		this.val$ctx = ctx;
	}

	@Override
	public final void run() {
		Skynet$83$1 handler = new Skynet$83$1(this);
		// A missing "forum" plugin makes fi null and enterForum throws.
		final ForumApi fi = (ForumApi)PluginManager.getDefault(null).findPlugin("forum");

		fi.enterForum(this.val$ctx, handler);
	}
}
