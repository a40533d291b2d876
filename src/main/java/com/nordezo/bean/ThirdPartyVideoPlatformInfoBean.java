package com.nordezo.bean;

import com.nordezo.platform.BasePlatform;

/**
 * One third-party video platform of a block; basePlatform is left out of JSON and the database.
 */
public class ThirdPartyVideoPlatformInfoBean {
    public String thirdPartyName;
    public String thirdPartyAppkey;
    public String thirdPartyBlockId;
    public String thirdPartyAppsecret;
    public String rate;
    /**
     * Gson skips this field through the basePlatform exclusion, so it is null after a block is
     * read back.
     */
    public BasePlatform basePlatform;
}
