/*
 * Final holder of a player's ids, nickname, avatar URL, phone, password flag and current device,
 * extending BaseError.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseError;

public final class Player extends BaseError{
    public String id;
    public String sso_player_id;
    public String nickname;
    public String avatar_url;
    public String phone; //手机号
    public boolean has_password;//是否已设置密码
    public String current_device_udid;
}
