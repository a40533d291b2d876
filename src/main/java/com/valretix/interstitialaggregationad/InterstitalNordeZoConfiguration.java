/*
 * Holds the SDK's fixed settings as static constants. These cover server hosts for formal, dev and
 * test use, the on-device cache paths, the database and table names, API paths, event codes for
 * stat records, platform status codes, timing limits, and the names and library versions of the
 * supported ad platforms. BlockConfigManager reads the status codes and the config lifecycle, and
 * AnalysisBuilder reads the SDK version.
 */
package com.valretix.interstitialaggregationad;

import android.os.Environment;

public class InterstitalNordeZoConfiguration {

    // SDK version
    public static final String sdk_version = "0.5.0";
    
    //是否是debug版本
    public static final boolean DEBUG_VERSION = true;
    //正式版本
    public static final String HOST = "http://api.adnet.example/";
    // 开发版本
    public static final String DEV_HOST = "http://dev.api.adnet.example/";
    // 测试版本
    public static final String TEST_HOST = "http://test.api.adnet.example/";

    // 正式版本
    public static final String FORMAL_HOST = "http://api.adnet.example/";
    /**
     * FORMAL_POST_HOST and POST_HOST hold the same value, as do HOST and FORMAL_HOST, so a change
     * to one should be made in its twin if the two are meant to stay in step.
     */
    public static final String FORMAL_POST_HOST = "http://stat.adnet.example/";
    // 开发版本
    public static final String DEV_POST_HOST = "http://dev.stat.adnet.example/";
    // 测试版本
    public static final String TEST_POST_HOST = "http://test.stat.adnet.example/";

    //默认渠道ID
    public static final String DEFAULT_CHANNEL_ID = "CURRENT000";
    //缓存的数据
    public static final String DATA_DIR = Environment.getDataDirectory().getPath();
    /**
     * These paths call Environment and are built once, when the class is initialized. DATA_DIR,
     * SDCARD_ROOT_DIR and the paths derived from it are not compile-time constants, so reading any
     * of them triggers that initialization, while the literal String and int constants are read
     * without it.
     */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";
    //缓存的根目录
    public static final String AD_ROOT_PATH = SDCARD_ROOT_DIR + "valretix/";
    //图片缓存根目录
    public static final String AD_PICTURE_ROOT_PATH = AD_ROOT_PATH + "pictures/";
    //数据库缓存的根目录
    public static final String AD_PICTURE_DATABASE_ROOT_PATH = AD_PICTURE_ROOT_PATH + "database/";

    //广告数据收集的库
    public static final String AD_DATABASE_NAME = "interstital_aggregation_ad.db";
    public static final int DATABASE_VERSION = 3;

    //广告数据的表名
    public static final String AD_INFO_TABLE = "ad_info_table";
    //存放配置信息或者其他信息的表名
    public static final String GLOBAL_CONFIG_TABLE = "global_config_table";
    //存放 block ID 的信息
    public static final String BLOCK_CONFIG_TABLE = "block_config_table";
    //存放 show_limit 的信息
    public static final String SHOW_LIMIT_TABLE = "show_limit_table";

    //请求 GLOBAL URL 的 API
    public static final String GET_GLOBAL_API = "VideoAds/getGlobalConfig";
    //请求广告 URL 的 API
    public static final String GET_API = "VideoAds/getPicAdList";
    //用于发送数据和上报的 API
    public static final String POST_API = "stat";
    // Event 事件
    public static final String POST_ONADSHOW = "8";
    /**
     * The event codes are strings, so they can go straight into the eventType argument of
     * AnalysisBuilder.postEvent, which appends them followed by a '|'.
     */
    public static final String POST_ONADCLOSE = "9";
    public static final String POST_ONADCLICK = "10";
    public static final String POST_REQUEST_CONFIG = "11";
    public static final String POST_CONFIG_FINISHED = "12";
    public static final String POST_CACHE_READY = "13";
    public static final String POST_REQUEST_AD = "14";
    public static final String POST_INIT_SDK = "15";

    // 发送统计的HOST
    public static final String POST_HOST = "http://stat.adnet.example/";
    // 状态码
    public static final int STATUS_CODE_INIT = 0;
    /**
     * BlockConfigManager only tests for STATUS_CODE_READY, so a platform in any other state counts
     * as not ready there.
     */
    public static final int STATUS_CODE_LOADING = 1;
    public static final int STATUS_CODE_READY = 2;
    public static final int STATUS_CODE_FINISHED = 3;
    public static final int STATUS_CODE_FAILED = 4;
    //缓存状态更新的时间
    public static final int duration = 1500;
    //缓存更新的上限
    public static final int RETRY_LIMIT = 3;

    /**
     * BlockConfigManager.saveConfig parses this with Long.valueOf as the resync delay in
     * milliseconds when the server sends no lifeCycle, so it must stay a plain digit string.
     */
    public static final String CONFIG_LIFECYCLE = "1800000"; // 半小时

    //平台的名称
    public static final String Valretix = "Valretix";
    /**
     * The ten platform names pair by position with the ten version strings below.
     */
    public static final String Baidu = "Baidu";
    public static final String Inmobi = "Inmobi";
    public static final String Facebook = "Facebook";
    public static final String AdMob = "AdMob";
    public static final String Applovin = "Applovin";
    public static final String GDT = "GDT";
    public static final String Chartboost = "Chartboost";
    public static final String JinliChannel = "JinliChannel";
    public static final String BaiduChannel = "BaiduChannel";

    //平台的版本信息
    public static final String ValretixVersion = "1.5.8";
    public static final String BaiduVersion = "4.0";
    public static final String InmobiVersion = "5.3.0";
    public static final String FacebookVersion = "4.13.2";
    public static final String AdMobVersion = "8.4.0";
    public static final String ApplovinVersion = "6.2.4";
    public static final String GDTVersion = "4.8";
    public static final String ChartboostVersion = "6.4.2";
    public static final String JinliChannelVersion = "1.0.7.e";
    public static final String BaiduChannelVersion = "1.1.0";
}
