package com.valretix.interstitialaggregationad.bean;

import com.valretix.interstitialaggregationad.platform.BasePlatform;

/**
 * One third-party platform of a block; basePlatform is left out of JSON and the database.
 */
public class ThirdPartyInfoBean {
    public String thirdPartyName;
    public String thirdPartyAppkey;
    public String thirdPartyBlockId;
    public String thirdPartyAppsecret;
    public String rate;
    /**
     * Set from the SDK's adapter map on the first preload, and null until then.
     */
    public BasePlatform basePlatform;
}
