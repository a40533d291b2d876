/*
 * Constants shared across the SDK: debug flag, SDK and platform versions, platform names, platform
 * status codes, analytics event ids, API paths and hosts, storage paths, and database and
 * preference names. Everything is fixed except the storage paths, which are built once, when the
 * class loads, from the external storage directory.
 */
package com.nordezo.videoAdControlDemo;

import android.os.Environment;

/**
 * Holds only static constants and is final, so it is never subclassed.
 */
public final class VideoNordeZoPlatformConfiguration {
    /**
    ----------------------------调试开放列表----------------------------
    */

    /**调试版本，版本变化自己可以修改,默认为true*/
    public static final boolean DEBUG_VERSION = true;

    /*底层sdk版本号，右键引用处查找声明处，就可以修改版本号*/
    public static final String AdPlatformSdkVersion= "0.5.0";
    /**
     * Version labels, one for each third-party platform named below.
     */
    public static final String AdcolonyVersion= "2.3.6";
    public static final String ApplovinVersion= "6.2.4";
    public static final String InmobiVersion= "5.3.0";
    public static final String UnityVersion= "1.5.6";
    public static final String VungleVersion= "3.3.5";
    public static final String PingcooVersion= "3.1.60";
    public static final String ValretixVersion= "0.1.0";

    /**SDK 项目名称*/
    public static final String SdkName = "VideoNordeZoSDK";

    /**底层广告平台的状态码*/
    public static final int STATUS_CODE_INIT = 0;                   //status code init
    /**
     * Per-block status values returned by a platform's getStatusCode; loading and ready make
     * downloadAd skip a preload, and any other value lets a new one start.
     */
    public static final int STATUS_CODE_LOADING = 1;                //status code loading
    public static final int STATUS_CODE_READY = 2;                  //status code ready
    public static final int STATUS_CODE_FINISHED = 3;               //status code finshed
    public static final int STATUS_CODE_FAILED = 4;                 //status code failed

    /**
    ----------------------------广告平台官方列表----------------------------
    */
    public static final String Adcolony = "Adcolony";
    /**
     * Platform names are used as keys in the SDK's platform maps and are the entries appended to
     * adsList.
     */
    public static final String Applovin = "Applovin";
    public static final String Inmobi = "Inmobi";
    public static final String Unity = "Unity";
    public static final String Vungle = "Vungle";
    public static final String Valretix = "Valretix";
    public static final String Pingcoo = "Pingcoo";

    /**
    ----------------------------统计事件列表----------------------------
    */
    /**缓存开始事件*/
    public static final String CACHE_START = "6";

    /**缓存准备完毕事件*/
    public static final String CACHE_READY = "7";

    /**配置准备完毕事件*/
    public static final String CONFIG_READY= "5";

    /**初始化sdk事件*/
    public static final String INIT_SDK = "15";

    /**事件分类*/
    public static final String START_VIDEO = "1";
    /**
     * Video event type ids, kept as strings and separate from the lifecycle event ids above.
     */
    public static final String END_VIDEO = "2";
    public static final String TYPE_REWARD = "3";
    public static final String TYPE_CLICK = "4";

    /**广告平台接口配置路径*/
    public static final String GET_API = "VideoAds/getPicAdList";
    /**
     * API paths carry no leading slash, and every host below ends in one.
     */
    public static final String POST_API = "stat";
    /**
     * HOST and FORMAL_HOST hold the same base, as do POST_HOST and FORMAL_POST_HOST; the other
     * hosts are alternate environments.
     */
    public static final String HOST = "http://api.adplatform.example/";
    public static final String POST_HOST = "http://stat.adplatform.example/";
    public static final String DEV_HOST = "http://dev.api.adplatform.example/";
    public static final String FORMAL_HOST = "http://api.adplatform.example/";
    public static final String SANDBOX_HOST = "http://sanbox.api.adplatform.example/";
    public static final String TEST_HOST = "http://test.api.adplatform.example/";
    public static final String DEV_POST_HOST = "http://dev.stat.adplatform.example/";
    public static final String FORMAL_POST_HOST = "http://stat.adplatform.example/";
    public static final String TEST_POST_HOST = "http://test.stat.adplatform.example/";

    /**sd卡的目录路径*/
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/";

    /**创意内容根目录路径*/
    public static final String AD_ROOT_PATH = SDCARD_ROOT_DIR + "valretix/";

    /**视频缓存文件路径,下载内容根目录路径*/
    public static final String AD_VIDEO_ROOT_PATH = AD_ROOT_PATH + "videos/";

    /**数据库路径*/
    public static final String AD_VIDEO_DATABASE_ROOT_PATH = AD_VIDEO_ROOT_PATH + "database/";

    /**存放第三方平台信息的文件*/
    public static final String PLATFORM_INFO = "platform_info.txt";

    /**重试次数*/
    public static final int RETRY_LIMIT = 3;

    /**配置周期*/
    public static final String CONFIG_LIFECYCLE = "1800000";

    /**database version*/
    public static final int DATABASE_VERSION = 3;

    /**数据库名字*/
    public static final String VIDEO_AGGREGATION_DATABASE = "video_aggregation_database.db";

    /**信息表名*/
    public static final String VIDEO_AGGREGATION_INFO_TABLE = "video_aggregation_info_table";

    /**block config table*/
    public static final String BLOCK_CONFIG_TABLE = "block_config_table";

    /**show limit info*/
    public static final String SHOW_LIMIT_TABLE = "shwo_limit_info_table";

    /**global config table*/
    public static final String GLOBAL_CONFIG_TABLE = "global_config_table";

    /**配置文件名字*/
    public static final String SP_FILE = "platformConfig_sp";

}
