/*
 * Gson TypeToken subclass that captures List<SkynetFriendRank> so FriendLeaderboardResultHandler
 * can decode "list" into typed entries.
 */
package com.dornero.android;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FriendRankListType extends TypeToken<List<SkynetFriendRank>> {
    final FriendLeaderboardResultHandler handler;

    FriendRankListType(FriendLeaderboardResultHandler handler) {
        this.handler = handler;
    }
}
