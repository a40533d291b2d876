/*
 * Converts the friend-leaderboard reply for FriendLeaderboardRunnable into listener calls. OK
 * decodes the "list" array into SkynetFriendRank entries and the "my_info" object into the
 * caller's own entry before calling the success method. CANCEL calls the cancel method, and any
 * other status calls the fail method with the plugin's message. Each call is guarded against a
 * null listener.
 */
package com.dornero.android;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.List;

class FriendLeaderboardResultHandler implements PluginResultHandler {
    final FriendLeaderboardRunnable runnable;

    FriendLeaderboardResultHandler(FriendLeaderboardRunnable runnable) {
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
                // When a key is absent, the matching argument to the success callback stays null
                // rather than becoming an empty value.
                if (resultObject != null && resultObject.has("list")) {
                    JsonElement listElement = resultObject.get("list");
                    JsonArray listJsonArray = (JsonArray)listElement;
                    String jsonListString = listJsonArray.toString();                  
                    // The TypeToken subclass gives Gson the element type, so each array item
                    // becomes a SkynetFriendRank.
                    FriendRankListType friendTypeTag = new FriendRankListType(this);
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
                // Any exception from decoding, or from the success callback itself, turns the
                // outcome into a fail callback with the plugin's message.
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
