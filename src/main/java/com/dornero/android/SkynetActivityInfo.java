/*
 * Data holder for one activity entry; toString() renders all its public fields as JSON through
 * Gson.
 */
package com.dornero.android;

import com.google.gson.Gson;

/**
 * 活动信息
 */
public class SkynetActivityInfo {

    public String activity_id;
    public String content;
    public int update_info;
    public String leaderboard_url;
    public String name;
    public String phone_number;

    /**
     * Strings start empty rather than null and update_info starts at 2, so a fresh instance
     * serialises every field.
     */
    public SkynetActivityInfo() {
        activity_id = "";
        content = "";
        update_info = 2;
        leaderboard_url = "";
        name = "";
        phone_number = "";
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
