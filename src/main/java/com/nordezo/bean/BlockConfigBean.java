package com.nordezo.bean;

import java.util.List;

/**
 * Config of one ad block (JSON keys are the field names).
 */
public class BlockConfigBean {
    public String blockId;
    public String blockIdName;
    public String rate;
    public String showLimit;
    /**
     * Stored in the database as one JSON text column, without basePlatform.
     */
    public List<ThirdPartyVideoPlatformInfoBean> configs;
}
