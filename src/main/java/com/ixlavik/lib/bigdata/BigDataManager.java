package com.ixlavik.lib.bigdata;

import android.content.Context;

/**
 * What a big-data service knows of the player's payments elsewhere. No such service is named in this build, so no
 * player is known as a mature user of any method, and method choice rests on the player's history and the payment
 * server's profiles.
 */
public final class BigDataManager {

    private static final BigDataManager instance = new BigDataManager();

    private BigDataManager() {
    }

    public static BigDataManager getInstance() {
        return instance;
    }

    /**
     * Always false for every context and method id, so no method is ever preferred on this ground.
     */
    public boolean isMatureUser(Context context, String methodId) {
        return false;
    }
}
