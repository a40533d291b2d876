/*
 * Gson TypeToken subclass that captures List<SkynetFriendRank> so
 * FriendLeaderboardIgnoreLoginResultHandler can decode the "list" array into typed entries.
 */
package com.dornero.android;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FriendRankListTypeIgnoreLogin extends TypeToken<List<SkynetFriendRank>> {
    final FriendLeaderboardIgnoreLoginResultHandler handler;

    FriendRankListTypeIgnoreLogin(FriendLeaderboardIgnoreLoginResultHandler handler) {
        this.handler = handler;
    }
}
