/*
 * Carries one social-action log as a bean: the inherited user and game ids, the action type, the
 * vAcceptorId of the other player and a count, all stored and returned unchanged.
 */
package com.calbedex.v2.vo;

/**
 * Values of a SnsFlow log: a social action between players.
 */
public class SnsVo extends RequestVo {
    private int iSnsType;
    private String vAcceptorId;
    private int iCount;

    public int getiSnsType() {
        return iSnsType;
    }

    public void setiSnsType(int iSnsType) {
        this.iSnsType = iSnsType;
    }

    public String getvAcceptorId() {
        return vAcceptorId;
    }

    public void setvAcceptorId(String vAcceptorId) {
        this.vAcceptorId = vAcceptorId;
    }

    public int getiCount() {
        return iCount;
    }

    public void setiCount(int iCount) {
        this.iCount = iCount;
    }
}
