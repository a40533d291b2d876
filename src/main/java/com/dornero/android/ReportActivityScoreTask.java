/*
 * Reports a score twice: through the MethodDispatcher's reportScore(float, String) when it has
 * that method, and then always to the "activity" plugin with the flag false.
 */
package com.dornero.android;

import com.s1.lib.internal.MethodDispatcher;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class ReportActivityScoreTask implements Runnable {
    final float score;
    final String leaderboardIdentifier;

    ReportActivityScoreTask(float score, String leaderboardIdentifier) {
        this.score = score;
        this.leaderboardIdentifier = leaderboardIdentifier;
    }

    @Override
    public final void run() {
        MethodDispatcher dispatcher = MethodDispatcher.getInstance();
        // The lookup uses the primitive float type, so the score is boxed for the reflective call;
        // without a match, only the plugin report happens.
        if(dispatcher.hasMethod("reportScore", new Class[]{Float.TYPE, String.class})) {
            dispatcher.invoke("reportScore", new Object[]{Float.valueOf(this.score), this.leaderboardIdentifier});
        }

        ActivityInterface activityPlugin = (ActivityInterface)PluginManager.getDefault(null).findPlugin("activity");
        activityPlugin.reportActivityScore(this.score, this.leaderboardIdentifier, false);
    }
}
