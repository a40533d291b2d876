/*
 * Public-field holder for a notice, rendered as JSON by Gson in toString(); unset string fields
 * are omitted.
 */
package com.dornero.android;

import com.google.gson.Gson;

public class SkynetNotice {

    public String id;
    public String title;
    public String notice_type;
    public int notice_quantity;
    public String content;
    public String start_time;
    public String end_time;
    public String notice_identy;

    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
