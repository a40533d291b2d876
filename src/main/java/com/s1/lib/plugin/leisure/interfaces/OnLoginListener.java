package com.s1.lib.plugin.leisure.interfaces;

/**
 * Notified when a user has logged in, with the user plugin.
 */
public interface OnLoginListener {
    /**
     * Passes the user plugin that holds the logged-in user.
     */
    void onUserLoggedIn(UserInterface user);
}
