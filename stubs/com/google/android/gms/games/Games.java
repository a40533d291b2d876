/*
 * Stand-in for Google Play Games' Games: leaderboards and achievements of the signed-in player. Scores, unlocks and
 * steps sent through a connected client are kept here and printed (nothing is kept from a client that is not
 * connected); the leaderboard and achievements screens are intents for the Games app.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private Games() {
    }

    public static final class LeaderboardsApi {
        /** Every score submitted, per leaderboard id, in order. */
        public final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }

        /**
         * A client that is not connected is ignored here, as in unlock and setSteps; Play Games
         * throws IllegalStateException instead.
         */
        public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!client.isConnected()) {
                return;
            }
            List<Long> list = scores.get(leaderboardId);
            if (list == null) {
                list = new ArrayList<Long>();
                scores.put(leaderboardId, list);
            }
            list.add(score);
            System.out.println("Play Games: score " + score + " kept on " + leaderboardId);
        }
    }

    public static final class AchievementsApi {
        public final Set<String> unlocked = new LinkedHashSet<String>();
        public final Map<String, Integer> steps = new HashMap<String, Integer>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public synchronized void unlock(GoogleApiClient client, String achievementId) {
            if (client.isConnected()) {
                unlocked.add(achievementId);
                System.out.println("Play Games: " + achievementId + " unlocked");
            }
        }

        /** Steps only grow, as Play Games keeps the highest count set. */
        public synchronized void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
            if (!client.isConnected()) {
                return;
            }
            Integer now = steps.get(achievementId);
            if (now == null || numSteps > now) {
                steps.put(achievementId, numSteps);
            }
            System.out.println("Play Games: " + achievementId + " at " + steps.get(achievementId) + " steps");
        }
    }
}
