package com.calbedex.v2.vo;

/**
 * The ids every game log carries: the player (user) and the game; the other logs' values extend it.
 */
public class RequestVo {
    /**
     * Both ids are null until set; every log value object inherits these two fields.
     */
    private String vUsersid;
    private String vGameId;

    public String getvUsersid() {
        return vUsersid;
    }

    public void setvUsersid(String vUsersid) {
        this.vUsersid = vUsersid;
    }

    public String getvGameId() {
        return vGameId;
    }

    public void setvGameId(String vGameId) {
        this.vGameId = vGameId;
    }
}
