package com.nordezo.bean;

/**
 * Global config: supportNetworkType "0" preloads on wifi only; lifeCycle is the config refresh period in ms.
 */
public class GlobalConfigBean {
    public String supportNetworkType;
    public String lifeCycle;
    public String timeStamp;
    /**
     * The database finds and updates the global row by this value.
     */
    public String appkey;
}
