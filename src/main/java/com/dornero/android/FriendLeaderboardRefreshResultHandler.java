/*
 * Decodes the contact plugin's reply to a leaderboard refresh for the listener of
 * FriendLeaderboardRefreshRunnable. An OK reply yields a typed list from "list" and the caller's
 * own rank from "my_info". CANCEL triggers the cancel callback, and any other status triggers the
 * fail callback with the plugin's message. No listener method runs when the listener is null.
 */
package com.dornero.android;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.List;

class FriendLeaderboardRefreshResultHandler implements PluginResultHandler {
    final FriendLeaderboardRefreshRunnable runnable;

    FriendLeaderboardRefreshResultHandler(FriendLeaderboardRefreshRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
	public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            JsonObject resultObject = (JsonObject)result.getRawMessage();
            Gson gson = new Gson();
            List friendRankList = null;
            SkynetFriendRank userInfoRank = null;
            try {
                // A missing "list" or "my_info" key leaves that value null, so the success
                // callback can receive null for either argument or for both.
                if (resultObject != null && resultObject.has("list")) {
                    JsonElement listElement = resultObject.get("list");
                    JsonArray listJsonArray = (JsonArray)listElement;
                    String jsonListString = listJsonArray.toString();                  
                    // Gson needs the full generic type List<SkynetFriendRank>, which this
                    // TypeToken subclass supplies, to create typed entries.
                    FriendRankRefreshListType friendTypeTag = new FriendRankRefreshListType(this);
                    friendRankList = gson.fromJson(jsonListString, friendTypeTag.getType());
                }

                if (resultObject != null && resultObject.has("my_info")) {
                    JsonElement myInfoElement = resultObject.get("my_info");
                    JsonObject myInfoJsonObject = (JsonObject)myInfoElement;
                    String jsonMyinfoString = myInfoJsonObject.toString();                  
                    userInfoRank = gson.fromJson(jsonMyinfoString, SkynetFriendRank.class);
                }
                if (this.runnable.leaderboardListener != null) {
                    this.runnable.leaderboardListener.onLeaderboardListGotSuccess(friendRankList, userInfoRank);
                }
            } catch (Exception e) {
                // Cast failures, Gson syntax errors and exceptions from the listener's success
                // method all land here and become a fail callback carrying the plugin's message.
                e.printStackTrace();
                if (this.runnable.leaderboardListener != null) {
                    this.runnable.leaderboardListener.onLeaderboardListGotFail(result.getMessage());
                }
            }
        } else if (result.getStatus() == PluginResult.Status.CANCEL) {
            if (this.runnable.leaderboardListener != null) {
                this.runnable.leaderboardListener.onLeaderboardListGotCancel();
            }
        } else {
            if (this.runnable.leaderboardListener != null) {
                this.runnable.leaderboardListener.onLeaderboardListGotFail(result.getMessage());
            }
        }
    }
}
