/*
 * Data holder that pairs a Game with a Player, extending BaseError.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseError;

public class Account extends BaseError {

    public Game game;
    public Player player;

}
