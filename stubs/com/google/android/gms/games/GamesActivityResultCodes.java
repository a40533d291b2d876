/* Stand-in for Google Play Games' GamesActivityResultCodes: result codes of the Games screens. */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    /** The player signed out inside a Games screen: the client must reconnect. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;

    private GamesActivityResultCodes() {
    }
}
