/*
 * Posted to Skynet.sMainHandler to tell the rank callback that the view was dismissed. The
 * callback must be non-null.
 */
package com.dornero.android;

class ShowRankDismissRunnable implements Runnable{

	final ShowRankResultHandler handler;
		
		ShowRankDismissRunnable(ShowRankResultHandler handler) {
			this.handler = handler;
		}
		
		@Override
		public void run() {
			this.handler.runnable.callback.onDismiss();
		}
		
		
	}
