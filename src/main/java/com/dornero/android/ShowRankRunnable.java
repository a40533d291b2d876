package com.dornero.android;

import android.app.Activity;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Runnable that opens the rank view through the "activity" plugin by reflective invoke; an
 * exception from lookup or invoke is printed and the callback hears the view is dismissed.
 */
final class ShowRankRunnable implements Runnable {
	
	final Skynet.RankCallback callback;
	final Activity activity;
	
	ShowRankRunnable(Skynet.RankCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ShowRankResultHandler handler = new ShowRankResultHandler(this);
			PluginManager.getDefault(null).findPlugin("activity")
					.invoke("showRankView", 
					new Class[] { Activity.class,
								PluginResultHandler.class  }, 
					new Object[] { activity, handler});
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				Skynet.sMainHandler.post(new ShowRankDismissRunnable(new ShowRankResultHandler(this)));
			}
		}
	}
	
	
}
