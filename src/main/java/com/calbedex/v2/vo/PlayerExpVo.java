/*
 * Carries one experience log as a bean: the inherited ids plus the experience change, the levels
 * before and after it, and a reason, all stored and returned unchanged.
 */
package com.calbedex.v2.vo;

/**
 * Values of a PlayerExpFlow log: experience gained.
 */
public class PlayerExpVo extends RequestVo {
    private int iExpChange;
    private int iBeforeLevel;
    /**
     * Set independently of iBeforeLevel; nothing here compares the two.
     */
    private int iAfterLevel;
    private String vReason;

    public int getiExpChange() {
        return iExpChange;
    }

    public void setiExpChange(int iExpChange) {
        this.iExpChange = iExpChange;
    }

    public int getiBeforeLevel() {
        return iBeforeLevel;
    }

    public void setiBeforeLevel(int iBeforeLevel) {
        this.iBeforeLevel = iBeforeLevel;
    }

    public int getiAfterLevel() {
        return iAfterLevel;
    }

    public void setiAfterLevel(int iAfterLevel) {
        this.iAfterLevel = iAfterLevel;
    }

    public String getvReason() {
        return vReason;
    }

    public void setvReason(String vReason) {
        this.vReason = vReason;
    }
}
