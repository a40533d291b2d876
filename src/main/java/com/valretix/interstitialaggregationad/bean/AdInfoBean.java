package com.valretix.interstitialaggregationad.bean;

/**
 * A row of ad_info_table: a block with its platform list as JSON text.
 */
public class AdInfoBean {
    /**
     * All columns are text; configs must be parsed back into a list.
     */
    public String blockId;
    public String blockIdName;
    public String rate;
    public String showLimit;
    public String configs;
    public String timeStamp;
}
