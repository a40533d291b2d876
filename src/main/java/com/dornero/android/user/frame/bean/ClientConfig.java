package com.dornero.android.user.frame.bean;

/**
 * Settings of the client that come with the list of login methods.
 */
public class ClientConfig {

    /** The default_flag of the methods list. */
    public int defaultFlag;
}
