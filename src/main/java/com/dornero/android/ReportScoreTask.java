/*
 * Reports the score only through the MethodDispatcher, and only if it has a reportScore method
 * taking a primitive float and a String; otherwise run does nothing.
 */
package com.dornero.android;

import com.s1.lib.internal.MethodDispatcher;

final class ReportScoreTask implements Runnable {
    final float score;
    final String leaderboardIdentifier;

    ReportScoreTask(float score, String leaderboardIdentifier) {
        this.score = score;
        this.leaderboardIdentifier = leaderboardIdentifier;
    }

    @Override
    public final void run() {
        MethodDispatcher dispatcher = MethodDispatcher.getInstance();
        if(dispatcher.hasMethod("reportScore", new Class[]{Float.TYPE, String.class})) {
            // The float is boxed with Float.valueOf because the reflective invoke takes an Object
            // array.
            dispatcher.invoke("reportScore", new Object[]{Float.valueOf(this.score), this.leaderboardIdentifier});
        }
    }
}
