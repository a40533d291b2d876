/*
 * Reports the score and leaderboard identifier to the "contact" plugin's reportScore with the flag
 * true. Nothing is caught, so a failing lookup or call propagates from run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ContactInterface;

final class ReportContactsScoreTask implements Runnable {
    final float score;
    final String leaderboardIdentifier;

    ReportContactsScoreTask(float score, String leaderboardIdentifier) {
        this.score = score;
        this.leaderboardIdentifier = leaderboardIdentifier;
    }

    @Override
    public final void run() {
        ContactInterface contact = (ContactInterface)PluginManager.getDefault(null).findPlugin("contact");
        contact.reportScore(this.score, this.leaderboardIdentifier, true);
    }
}
