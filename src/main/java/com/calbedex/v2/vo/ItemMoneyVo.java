/*
 * Plain holder for an ItemMoneyFlow log's columns, extending RequestVo for the player and game
 * ids. AssembleHandler.getItemMoneyFlowMap reads the getters in field order, item id through
 * iAddOrReduce, so each value lands in its column by position. The int fields stay 0 when no
 * setter ran.
 */
package com.calbedex.v2.vo;

/**
 * Values of an ItemMoneyFlow log: an item bought or sold for virtual money.
 */
public class ItemMoneyVo extends RequestVo {
    private String vItemId;
    private int iItemType;
    private int iCount;
    private int iMoneyType;
    /**
     * The setters store any int; this class does no range check.
     */
    private int iMoney;
    /** 0 bought (money spent), 1 sold (money gained) */
    private int iAddOrReduce;

    public String getvItemId() {
        return vItemId;
    }

    public void setvItemId(String vItemId) {
        this.vItemId = vItemId;
    }

    public int getiItemType() {
        return iItemType;
    }

    public void setiItemType(int iItemType) {
        this.iItemType = iItemType;
    }

    public int getiCount() {
        return iCount;
    }

    public void setiCount(int iCount) {
        this.iCount = iCount;
    }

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
}
