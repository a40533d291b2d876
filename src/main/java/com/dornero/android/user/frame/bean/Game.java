/*
 * Plain holder for a game's id and name, extending BaseError.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseError;

public class Game extends BaseError {

    public String id;
    public String name;

}
