/*
 * Carries one money log as a bean: the inherited user and game ids plus the money type, amount,
 * direction and reason. Setters store values as given and getters return them unchanged.
 */
package com.calbedex.v2.vo;

/**
 * Values of a MoneyFlow log: virtual money gained or spent.
 */
public class MoneyVo extends RequestVo {
    private int iMoneyType;
    /**
     * Any int is kept; no check ties its sign to iAddOrReduce.
     */
    private int iMoney;
    /** 0 gained, 1 spent */
    private int iAddOrReduce;
    private String vReason;

    public int getiMoneyType() {
        return iMoneyType;
    }

    public void setiMoneyType(int iMoneyType) {
        this.iMoneyType = iMoneyType;
    }

    public int getiMoney() {
        return iMoney;
    }

    public void setiMoney(int iMoney) {
        this.iMoney = iMoney;
    }

    public int getiAddOrReduce() {
        return iAddOrReduce;
    }

    public void setiAddOrReduce(int iAddOrReduce) {
        this.iAddOrReduce = iAddOrReduce;
    }

    public String getvReason() {
        return vReason;
    }

    public void setvReason(String vReason) {
        this.vReason = vReason;
    }
}
