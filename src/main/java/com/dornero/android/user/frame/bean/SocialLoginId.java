/*
 * Holds an openid and a sessionid as strings, extending BaseError.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseError;

public class SocialLoginId extends BaseError {

    public String openid;
    public String sessionid;
}
