/*
 * Holds a token key and token secret as strings, extending BaseError.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseError;

public class RegisterInfo extends BaseError {

    public String token_key;
    public String token_secret;

}
