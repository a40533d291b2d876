/*
 * Holds the fields that Gson fills from a decrypted config JSON; SkynetConfig reads only pf from
 * it to choose a URL mode.
 */
package com.s1.lib.config;

import com.s1.lib.internal.BaseError;

/**
 * 配置信息
 */
@SuppressWarnings("unused")
public class InitConfig extends BaseError {
    /**
     * 0.申请测试 1.正式环境(默认) 2.审核环境 3.开发环境 4.开发环境(极性)
     */
    public int pf;
    /**
     * true:审核,false:正常
     */
    public boolean fake;
    public String down_url;

    @Override
    public String toString() {
        return "[pf=" + pf + ", fake=" + fake + ", down_url=" + down_url
                + "]";
    }
}
