/*
 * Gson TypeToken subclass that captures List<SkynetFriendRank> so
 * FriendLeaderboardRefreshResultHandler can decode the "list" array into typed entries.
 */
package com.dornero.android;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FriendRankRefreshListType extends TypeToken<List<SkynetFriendRank>> {
    final FriendLeaderboardRefreshResultHandler handler;

    FriendRankRefreshListType(FriendLeaderboardRefreshResultHandler handler) {
        this.handler = handler;
    }
}
