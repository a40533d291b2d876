package com.dornero.android;

/**
 * The logged-in player, read from the user plugin's result (the fields of its user record).
 */
public class SkynetUser {
    /**
     * Unset fields stay null; there is no constructor and no validation.
     */
    public String userID;
    public String username;
    public String avatarUrl;
    public String openID;
}
