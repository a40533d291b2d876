/*
 * Holds one item log as a plain bean: the inherited user and game ids plus the item id, type,
 * count, direction and reason. Each field is read and written only through its getter and setter,
 * which store and return the value unchanged.
 */
package com.calbedex.v2.vo;

/**
 * Values of an ItemFlow log: an item gained or spent.
 */
public class ItemVo extends RequestVo {
    private String vItemId;
    private int iItemType;
    /**
     * Any int is kept; nothing here ties its sign to iAddOrReduce.
     */
    private int iCount;
    /** 0 gained, 1 spent */
    private int iAddOrReduce;
    private String vReason;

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
