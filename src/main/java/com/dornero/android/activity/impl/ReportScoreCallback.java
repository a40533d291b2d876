package com.dornero.android.activity.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

/**
 * The outcome of a score report to the activity's leaderboard. A failure is toasted to the player
 * unless the report was silent; either way it is logged.
 */
final class ReportScoreCallback implements ResponseCallback {

	final ActivityPlugin plugin;
	/**
	 * When true, a failure is only logged and nothing is shown to the player.
	 */
	final boolean silent;

	ReportScoreCallback(ActivityPlugin plugin, boolean silent) {
		this.plugin = plugin;
		this.silent = silent;
	}

	@Override
	public final void onSuccess(Object data) {
		// Success is only logged, never toasted, whatever silent is.
		LogUtil.d(plugin.tag, "reportScore succeeded");
	}

	@Override
	public final void onFailure(ServerError err) {
		// The log keeps the code and detail apart; the player sees err.toString().
		LogUtil.e(plugin.tag, "reportScore failed, error code=" + err.err_code + "," + err.err_detail);
		if (!silent) {
			plugin.makeToast(err.toString());
		}
	}

}
