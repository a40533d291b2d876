package com.dornero.android;

import com.s1.lib.internal.MethodDispatcher;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityInterface;

/**
 * Reports a score to the dispatcher when available, then always to the activity plugin.
 */
final class ReportActivityScoreTask implements Runnable {
    final float val$score;
    final String val$leaderboardIdentifier;

    ReportActivityScoreTask(float score, String leaderboardIdentifier) {
        val$score = score;
        val$leaderboardIdentifier = leaderboardIdentifier;
    }

    @Override
    public final void run() {
        MethodDispatcher dispatcher = MethodDispatcher.getInstance();
        if(dispatcher.hasMethod("reportScore", new Class[]{Float.TYPE, String.class})) {
            dispatcher.invoke("reportScore", new Object[]{Float.valueOf(this.val$score), this.val$leaderboardIdentifier});
        }

        ActivityInterface activityPlugin = (ActivityInterface)PluginManager.getDefault(null).findPlugin("activity");
        // The last argument is false here.
        activityPlugin.reportActivityScore(this.val$score, this.val$leaderboardIdentifier, false);
    }
}
