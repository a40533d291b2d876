/*
 * Turns the two exit-dialog outcomes into plugin results. A confirmed exit reaches the handler as
 * OK and a cancelled one as ERROR, both without a message.
 */
package com.dornero.android.payment.ledou;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class ExitResultListener implements Ixlavik.ExitCallback {
	final LedouPaymentPlugin plugin;
	final PluginResultHandler handler;

	ExitResultListener(LedouPaymentPlugin ledouPaymentPlugin, PluginResultHandler resultHandler) {
		this.plugin = ledouPaymentPlugin;
		this.handler = resultHandler;
	}

	@Override
	public final void onExitConfirmed() {
		// A null handler makes both callbacks no-ops, so the caller may pass none.
		if (this.handler != null) {
			this.handler.onHandlePluginResult(new PluginResult(Status.OK));
		}
	}

	@Override
	public final void onExitCanceled() {
		if (this.handler != null) {
			this.handler.onHandlePluginResult(new PluginResult(Status.ERROR));
		}
	}
}
