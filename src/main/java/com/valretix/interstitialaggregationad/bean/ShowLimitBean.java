package com.valretix.interstitialaggregationad.bean;

/**
 * Today's show count of a block (month runs 0-11).
 */
public class ShowLimitBean {
    public String blockId;
    /**
     * The count is kept as text, so it must be parsed before comparing.
     */
    public String impression;
    public String year;
    public String month;
    public String day;
}
