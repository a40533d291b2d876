/*
 * Carries one round log as a bean: the inherited ids plus battle id and type, score, duration and
 * outcome, each stored and returned unchanged through its accessor pair.
 */
package com.calbedex.v2.vo;

/**
 * Values of a RoundFlow log: one battle or round.
 */
public class RoundVo extends RequestVo {
    private String vBattleId;
    private int iBattleType;
    private int iRoundScore;
    /** seconds */
    private int iRoundTime;
    /** 0 lost, 1 won, 2 draw */
    private int iResult;

    public String getvBattleId() {
        return vBattleId;
    }

    public void setvBattleId(String vBattleId) {
        this.vBattleId = vBattleId;
    }

    public int getiBattleType() {
        return iBattleType;
    }

    public void setiBattleType(int iBattleType) {
        this.iBattleType = iBattleType;
    }

    public int getiRoundScore() {
        return iRoundScore;
    }

    public void setiRoundScore(int iRoundScore) {
        this.iRoundScore = iRoundScore;
    }

    public int getiRoundTime() {
        return iRoundTime;
    }

    public void setiRoundTime(int iRoundTime) {
        this.iRoundTime = iRoundTime;
    }

    public int getiResult() {
        return iResult;
    }

    /**
     * Stores the outcome as given, with no check against the three codes listed on the field.
     */
    public void setiResult(int iResult) {
        this.iResult = iResult;
    }
}
