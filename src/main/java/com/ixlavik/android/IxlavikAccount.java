package com.ixlavik.android;

/**
 * The logged-in player's account, handed to the payment SDK by {@link Ixlavik#setAccountInfo}.
 */
public class IxlavikAccount {
    /**
     * Public and mutable. The constructor stores all four values as given, nulls included.
     */
    public String accessToken;
    public String accessTokenSecret;
    public String userId;
    public String gameId;

    public IxlavikAccount(String accessToken, String accessTokenSecret, String userId, String gameId) {
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.userId = userId;
        this.gameId = gameId;
    }
}
