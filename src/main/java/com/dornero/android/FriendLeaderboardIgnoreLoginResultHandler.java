/*
 * Turns the contact plugin's friend-leaderboard reply into typed objects for the listener of
 * FriendLeaderboardIgnoreLoginRunnable. On OK it reads the raw JSON object, decodes the "list"
 * array into SkynetFriendRank items and the "my_info" object into one SkynetFriendRank, then calls
 * the success method. CANCEL maps to the cancel method, and every other status maps to the fail
 * method with the plugin's message. Each listener call is skipped when the listener is null.
 */
package com.dornero.android;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.List;

class FriendLeaderboardIgnoreLoginResultHandler implements PluginResultHandler {
    final FriendLeaderboardIgnoreLoginRunnable runnable;

    FriendLeaderboardIgnoreLoginResultHandler(FriendLeaderboardIgnoreLoginRunnable runnable) {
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
                // Either key may be absent, in which case its value stays null and the listener
                // receives null for it, not an empty list.
                if (resultObject != null && resultObject.has("list")) {
                    JsonElement listElement = resultObject.get("list");
                    JsonArray listJsonArray = (JsonArray)listElement;
                    String jsonListString = listJsonArray.toString();                  
                    // The TypeToken subclass carries the generic element type, so Gson builds
                    // SkynetFriendRank objects instead of untyped maps.
                    FriendRankListTypeIgnoreLogin friendTypeTag = new FriendRankListTypeIgnoreLogin(this);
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
                // A "list" that is not an array, a "my_info" that is not an object, malformed
                // data, or an exception thrown by the success callback itself all end here and are
                // reported as a failure.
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
