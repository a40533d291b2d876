/*
 * Plain data holder for one entry in a friend ranking, serialised to JSON with Gson in toString().
 */
package com.dornero.android;

import com.google.gson.Gson;

public class SkynetFriendRank {

    public String uid;
    public int isSelf;
    public String nick_name;
    public String mobile;
    public String avatar_url;
    public int rank;
    public String score;
    public String pkg_name;
    public String game_name;
    public int has_play_game;
    public String download_url;
    public String version;
    public int can_be_invite;
    public String from;

    /**
     * Fields keep Java defaults (strings null, ints 0), and Gson leaves null fields out of the
     * JSON by default.
     */
    public SkynetFriendRank() {

    }

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
