/*
 * Chooses the server base URLs the library talks to and publishes them through public static
 * fields. checkConfig first tries an encrypted config.data on external storage. It accepts that
 * file's pf only when the file decrypts and a device value matches a fixed string. Otherwise it
 * uses server_config.data from app storage, then the "pf" entry in ConfigStore, and defaults to
 * official mode. initConfig sets GAME_TYPE, picks URLs by mode, game type and the sns_domain flag,
 * and records CURRENT_MODE. checkConfigIgnoreServer runs the same file check but sets only the DGC
 * ad, stat and push URLs.
 */
package com.s1.lib.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.log.LogSwitch;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.SdkInitializer;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.ConfigKeyUtil;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.FileUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StringCipher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SkynetConfig {
    /**
     * Encrypted local override read from SDCARD_ROOT_DIR; its key comes from ConfigKeyUtil for the
     * given context.
     */
    private static final String CONFIG_FILE_NAME = "config.data";
    /**
     * Read from the app's files directory rather than external storage, and decrypted with
     * CONFIG_CIPHER.
     */
    private static final String SERVER_CONFIG_FILE_NAME = "server_config.data";
    private static final String LOG_TAG = "Skynet";
    public static final String DGC_GAME_CHECK_URL = "http://dl.gamehost.example/sdk/";

    public static String DGC_DEFAULT_CHECK_URL;

    /**
     * getCommonCheckUrl returns one of these three, choosing by sns_domain first and then by
     * GAME_TYPE.
     */
    private static final String ONLINE_DOMAIN_CHECK_URL = DGC_GAME_CHECK_URL
            + "sdk-online-domain.dat";
    private static final String LEISURE_DOMAIN_CHECK_URL = DGC_GAME_CHECK_URL
            + "sdk-leisure-domain.dat";
    private static final String SNS_DOMAIN_CHECK_URL = DGC_GAME_CHECK_URL
            + "sdk-sns-domain.dat";
    /**
     * These two values are also the number embedded in the file name built by getCheckGameUrl,
     * where 3 is used instead when sns_domain is true.
     */
    private static final int ONLINE_GAME_TYPE = 1;
    private static final int CASUAL_GAME_TYPE = 2;
    public static final String LEISURE_FEED_URL_OFFICIAL = "https://usa-feed.intlhost.example:443/";
    public static final String LEISURE_FEED_URL_DEBUG = "http://test.feed.devhost.example:81/";
    /**
     * Set before the load attempt, so a missing native library is logged once and never retried.
     */
    private static boolean LIBRARY_LOADED = false;
    /**
     * Only determineDebug turns this on; initConfig then hands it to LogSwitch.
     */
    public static boolean DEBUG_VERSION = false;
    public static boolean TEST_VERSION = false;
    /**
     * Some switch cases below match modes by the literals 2, 3 and 4 rather than by these names,
     * so the numeric values must stay as they are.
     */
    public static final int OFFICIAL_MODE = 1;
    private static final int CASUAL_MODE = 2;
    private static final int TEST_MODE = 3;
    private static final int DEV_MODE = 4;
    /**
     * Holds the last mode resolved by applyDgcUrls or applySkynetUrls, including values no case
     * matches; a pf of 7 leaves every URL untouched yet sets this to 7.
     */
    public static int CURRENT_MODE = OFFICIAL_MODE;
    /**
     * These initial values equal what applySkynetUrls sets for official mode with a casual game
     * and no SNS domain, so reads before initConfig get that set.
     */
    public static String SKYNET_FEED_URL = LEISURE_FEED_URL_OFFICIAL;
    public static String SKYNET_SECURE_URL = "https://usa-secure.intlhost.example:443/";
    public static String SKYNET_ONLINE_FEED_URL = "https://ol.feed.gamehost.example:443/";
    public static String APP_INIT_PREFIX = "https://usa-v1-feed.intlhost.example/";
    public static String SKYNET_PAYMENT_URL = "https://sdkpay.gamehost.example/";
    public static String SKYNET_SNS_URL = "http://sns.gs.gamehost.example/";
    private static final String TEST_SECURE_URL = "http://test.secure.devhost.example:81/";
    private static final String SANDBOX_FEED_URL = "http://sb1.feed.gamehost.example/";
    private static final String SANDBOX_SECURE_URL = "http://sb1.secure.gamehost.example/";
    private static final String USA_SECURE_URL = "https://usa-secure.intlhost.example:443/";
    private static final String USA_V1_FEED_URL = "https://usa-v1-feed.intlhost.example/";
    private static final String TEST_ONLINE_FEED_URL = "http://test.feed.online.devhost.example:81/";
    private static final String TEST_ONLINE_SECURE_URL = "http://test.secure.online.devhost.example:81/";
    private static final String ONLINE_FEED_URL = "https://ol.feed.gamehost.example:443/";
    private static final String ONLINE_SECURE_URL = "https://ol.secure.gamehost.example:443/";
    /**
     * Same address as ONLINE_FEED_URL; official online games use it as APP_INIT_PREFIX.
     */
    private static final String ONLINE_FEED_SECURE_URL = ONLINE_FEED_URL;
    private static final String TEST_SNS_SECURE_URL = "http://test.secure.sns.devhost.example:81/";
    private static final String ONLINE_SNS_FEED_URL = "http://ol.sns.feed.gamehost.example:80/";
    private static final String SNS_SECURE_URL = "https://sns.secure.gamehost.example:443/";
    private static final String ONLINE_FEED_HTTP_URL = "http://ol.feed.gamehost.example:80/";
    private static final String PAYMENT_URL = "https://sdkpay.gamehost.example/";
    private static final String TEST_PAYMENT_URL = "http://payv2.dev.devhost.example:81/";
    private static final String SANDBOX_PAYMENT_URL = "http://sb1.pay.gamehost.example/";
    private static final String SNS_URL = "http://sns.gs.gamehost.example/";
    private static final String DEV_SNS_URL = "http://dev.sns.sdk.devhost.example/";
    private static final String SANDBOX_SNS_URL = "http://sb.sns.gamehost.example/";
    // DGC广告接口
    private static final String PROD_BASE_URL = new StringBuilder(32).append("h").append("t").append('t').append("p").append(":").append("/").append("/ap").append("i").append(".ad")
            .append(
                    "host")
            .append(".exa").append("mple/").toString();
    /**
     * Like the other StringBuilder-built bases here, assembled once at class load; applyDgcUrls
     * picks the DEV_ set for mode 3 and the TEST_ set for mode 4.
     */
    private static final String DEV_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/de").append("v").append(".api").append(".ad")
            .append(
                    "host.")
            .append("example/").toString();
    private static final String TEST_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/test").append(".").append("ap").append("i.ad")
            .append(
                    "host.example/").toString();

    // DGC统计接口
    private static final String STAT_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/st").append("at").append(".ad").append(
                    "host")
            .append(".exa").append("mple/").toString();
    private static final String TEST_STAT_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/te").append("st").append(".s").append("tat.ad")
            .append(
                    "host")
            .append(".exa").append("mple/").toString();
    private static final String DEV_STAT_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/de").append("v").append(".sta").append("t.ad")
            .append(
                    "host.")
            .append("example/").toString();

    // 推送接口
    private static String CF_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/cf").append(".").append("push").append("host.").append("exa").append("mple/")
            .toString();
    private static String TEST_P8_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/tes").append("t.").append("p").append("8.").append("ad").append("host")
            .append(".exa").append("mple/").toString();
    private static String DEV_P8_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/dev").append(".").append("p").append("8.").append("ad").append("host")
            .append(".exa").append("mple/").toString();

    // 推送域名
    private static String P8_BASE_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/ap").append("i.").append("p").append("8.").append("ad").append("host")
            .append(
                    ".exa")
            .append("mple/").toString();
    private static String TEST_P8_API_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/tes").append("t.").append("ap").append("i.").append("p").append("8.ad").append(
                    "host").append(".exa").append("mple/").toString();
    private static String DEV_P8_API_URL = new StringBuilder().append("h").append("t").append("t").append("p").append(":").append("/").append("/de").append("v.").append("ap").append("i.ad").append("host.e").append(
                    "xample/")
            .toString();

    /**
     * These defaults equal the official case of applyDgcUrls and hold until
     * checkConfigIgnoreServer applies another mode.
     */
    public static String DGC_AD_URL = PROD_BASE_URL;
    public static String DGC_AD_ANALYSIS_URL = STAT_BASE_URL;
    public static String DGC_AD_PUSH_URL = CF_BASE_URL;
    public static String DGC_AD_PUSH_API_URL = P8_BASE_URL;
    /**
     * Stays casual until initConfig reads a game_type of 1 or 2 from ConfigStore.
     */
    private static int GAME_TYPE = CASUAL_GAME_TYPE;

    /**
     * Used only for server_config.data; config.data is decrypted with a per-context key from
     * ConfigKeyUtil instead.
     */
    private static StringCipher CONFIG_CIPHER = new StringCipher("initconfig");

    /**
     * Evaluated during class initialization, so touching any static member of this class resolves
     * the external storage path.
     */
    public static final String SDCARD_ROOT_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/.skynet/v2/";

    static {
        // The mkdirs result is ignored; if the directory cannot be made, later reads of
        // config.data and back_d find nothing and take their fallback paths.
        File rootDir = new File(SDCARD_ROOT_DIR);
        if (!rootDir.exists()) {
            // noinspection ResultOfMethodCallIgnored
            rootDir.mkdirs();
        }
    }

    /**
     * Because the method is synchronized and checks the flag, concurrent first calls attempt the
     * load at most once. Catching Throwable also covers the UnsatisfiedLinkError thrown when the
     * library is absent.
     */
    public static synchronized void initLibrary() {
        Log.i(LOG_TAG, "initLibrary");
        final long init = System.currentTimeMillis();
        if (!LIBRARY_LOADED) {
            LIBRARY_LOADED = true;
            try {
                System.loadLibrary("megjb");
                Log.i(LOG_TAG, "load megjb ok");
            } catch (Throwable e) {
                Log.w("SkynetConfig", "megjb.so not found!");
            }
            // The load time is logged only on the first call; later calls log just the entry line.
            Log.i("tj", "load megjb:" + (System.currentTimeMillis() - init));
        }
    }

    /**
     * Returns false before initConfig runs, since GAME_TYPE starts casual.
     */
    public static boolean isOnlineGame() {
        return GAME_TYPE == ONLINE_GAME_TYPE;
    }

    public static int getOnlineGameType() {
        return ONLINE_GAME_TYPE;
    }

    public static int getCasualGameType() {
        return CASUAL_GAME_TYPE;
    }

    /**
     * Builds a per-package file name under the check base. For package a.b with a casual game the
     * name is "sdk-a.b-2-domain.dat"; sns_domain "true" in any letter case gives
     * "sdk-a.b-3-domain.dat" whatever GAME_TYPE is.
     */
    public static String getCheckGameUrl(Context context) {
        String isSns = ConfigStore.getInstance(context).getString("sns_domain");
        return DGC_GAME_CHECK_URL + "sdk-" + context.getPackageName() + "-"
                + ("true".equalsIgnoreCase(isSns) ? 3 : GAME_TYPE) + "-domain.dat";
    }

    /**
     * sns_domain "true" wins over game type; otherwise a casual game maps to the leisure file and
     * any other GAME_TYPE to the online file.
     */
    public static String getCommonCheckUrl(Context context) {
        String isSns = ConfigStore.getInstance(context).getString("sns_domain");
        if ("true".equalsIgnoreCase(isSns)) {
            return SNS_DOMAIN_CHECK_URL;
        }
        return GAME_TYPE == CASUAL_GAME_TYPE ? LEISURE_DOMAIN_CHECK_URL
                : ONLINE_DOMAIN_CHECK_URL;
    }

    /**
     * 初始化dgc相应url
     *
     * @param context
     * @param mode    1.正式 2.审核环境 3.开发环境 4.测试组环境
     */
    private static void applyDgcUrls(Context context, int mode) {
        // A mode of -1 means reading pf from ConfigStore; a missing, empty or non-numeric value,
        // or a stored -1, becomes official mode. Any other caller value is used as is, without
        // reading the store.
        if (mode == -1) {
            String modeConfig = ConfigStore.getInstance(context).getString(
                    "pf");
            if (!TextUtils.isEmpty(modeConfig)) {
                try {
                    mode = Integer.parseInt(modeConfig);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "unexpected config pf=" + modeConfig);
                    mode = -1;
                }
            } else {
                mode = -1;
            }
            if (mode == -1) {
                mode = OFFICIAL_MODE;
            }
        }
        // Mode 2 sets the same URLs as official; modes outside 1 to 4 change nothing here but
        // still reach CURRENT_MODE below.
        switch (mode) {
            case OFFICIAL_MODE:
                DGC_AD_URL = PROD_BASE_URL;
                DGC_AD_ANALYSIS_URL = STAT_BASE_URL;
                // 推送需要使用
                DGC_AD_PUSH_URL = CF_BASE_URL;
                DGC_AD_PUSH_API_URL = P8_BASE_URL;
                break;
            case 3:
                DGC_AD_URL = DEV_BASE_URL;
                DGC_AD_ANALYSIS_URL = DEV_STAT_BASE_URL;
                DGC_AD_PUSH_URL = DEV_P8_BASE_URL;
                DGC_AD_PUSH_API_URL = DEV_P8_API_URL;
                break;
            case 4:
                DGC_AD_URL = TEST_BASE_URL;
                DGC_AD_ANALYSIS_URL = TEST_STAT_BASE_URL;
                // 推送需要使用
                DGC_AD_PUSH_URL = TEST_P8_BASE_URL;
                DGC_AD_PUSH_API_URL = TEST_P8_API_URL;
                break;
            case 2:
                DGC_AD_URL = PROD_BASE_URL;
                DGC_AD_ANALYSIS_URL = STAT_BASE_URL;
                // 推送需要使用
                DGC_AD_PUSH_URL = CF_BASE_URL;
                // 推送需要使用
                DGC_AD_PUSH_API_URL = P8_BASE_URL;
                break;
            default:
                break;
        }
        // Shares CURRENT_MODE with applySkynetUrls, so whichever of the two runs later decides its
        // value.
        CURRENT_MODE = mode;
    }

    /**
     * 初始化相应url
     *
     * @param context
     * @param mode    1.正式 2.审核环境 3.开发环境 4.测试组环境
     */
    private static void applySkynetUrls(Context context, int mode,
                                        boolean snsDomain) {
        // Same pf fallback as applyDgcUrls: an empty or unparsable stored pf, or a stored -1, ends
        // in official mode.
        if (mode == -1) {
            String modeConfig = ConfigStore.getInstance(context).getString(
                    "pf");
            if (!TextUtils.isEmpty(modeConfig)) {
                try {
                    mode = Integer.parseInt(modeConfig);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "unexpected config pf=" + modeConfig);
                    mode = -1;
                }
            } else {
                mode = -1;
            }
            if (mode == -1) {
                mode = OFFICIAL_MODE;
            }
        }
        // In official mode the SNS flag takes priority over GAME_TYPE, which must already be set.
        // The online-feed, payment and SNS URLs are the same in every official branch.
        switch (mode) {
            case OFFICIAL_MODE:
                if (snsDomain) {
                    SKYNET_FEED_URL = ONLINE_SNS_FEED_URL;
                    SKYNET_SECURE_URL = SNS_SECURE_URL;
                    APP_INIT_PREFIX = ONLINE_FEED_HTTP_URL;
                } else {
                    if (GAME_TYPE == ONLINE_GAME_TYPE) {
                        SKYNET_FEED_URL = ONLINE_FEED_URL;
                        SKYNET_SECURE_URL = ONLINE_SECURE_URL;
                        APP_INIT_PREFIX = ONLINE_FEED_SECURE_URL;
                    } else {
                        SKYNET_FEED_URL = LEISURE_FEED_URL_OFFICIAL;
                        SKYNET_SECURE_URL = USA_SECURE_URL;
                        APP_INIT_PREFIX = USA_V1_FEED_URL;
                    }
                }
                SKYNET_ONLINE_FEED_URL = ONLINE_FEED_URL;
                SKYNET_PAYMENT_URL = PAYMENT_URL;
                SKYNET_SNS_URL = SNS_URL;
                break;
            // Mode 2 leaves SKYNET_ONLINE_FEED_URL untouched, and without the SNS flag also
            // APP_INIT_PREFIX, so those keep the value from an earlier call or their initial
            // value.
            case 2:
                if (snsDomain) {
                    SKYNET_FEED_URL = ONLINE_SNS_FEED_URL;
                    SKYNET_SECURE_URL = SNS_SECURE_URL;
                    APP_INIT_PREFIX = ONLINE_FEED_HTTP_URL;
                    SKYNET_PAYMENT_URL = PAYMENT_URL;
                } else {
                    SKYNET_FEED_URL = SANDBOX_FEED_URL;
                    SKYNET_SECURE_URL = SANDBOX_SECURE_URL;
                    SKYNET_PAYMENT_URL = SANDBOX_PAYMENT_URL;
                }
                SKYNET_SNS_URL = SANDBOX_SNS_URL;
                break;
            // Test and dev share one set. APP_INIT_PREFIX is not assigned here, and with the SNS
            // flag the choice does not depend on GAME_TYPE.
            case TEST_MODE:
            case DEV_MODE:
                if (snsDomain) {
                    SKYNET_SECURE_URL = TEST_SNS_SECURE_URL;
                    SKYNET_FEED_URL = TEST_ONLINE_FEED_URL;
                } else {
                    if (GAME_TYPE == ONLINE_GAME_TYPE) {
                        SKYNET_FEED_URL = TEST_ONLINE_FEED_URL;
                        SKYNET_SECURE_URL = TEST_ONLINE_SECURE_URL;
                    } else {
                        SKYNET_FEED_URL = LEISURE_FEED_URL_DEBUG;
                        SKYNET_SECURE_URL = TEST_SECURE_URL;
                    }
                }
                SKYNET_ONLINE_FEED_URL = TEST_ONLINE_FEED_URL;
                SKYNET_PAYMENT_URL = TEST_PAYMENT_URL;
                SKYNET_SNS_URL = DEV_SNS_URL;
                break;
            default:
                break;
        }
        CURRENT_MODE = mode;
    }

    /**
     * 只检查一次调试标记
     */
    private static boolean debugChecked = false;

    /**
     * Runs its scan once per process and never clears DEBUG_VERSION. Entry names in back_d are
     * summed as integers until the first non-numeric name, so entries "40", "x" and "60" depend on
     * list order: "x" last gives 100, while "x" in the middle stops the sum at 40.
     */
    public static void determineDebug() {
        if (!debugChecked) {
            File backDir = new File(SDCARD_ROOT_DIR, "back_d");
            if (backDir.exists()) {
                String[] names = backDir.list();
                if (names != null) {
                    int sum = 0;
                    try {
                        for (String name : names) {
                            sum += Integer.parseInt(name);
                        }
                    } catch (NumberFormatException e) {

                    }
                    // Requires exactly 100: entries "30" and "70" match, while "30" and "71" do
                    // not.
                    if (sum == 100) {
                        Log.i(LOG_TAG, "found another way to go to happiness"
                                + " or hell");
                        DEBUG_VERSION = true;
                    }
                }
            }
            // The scan is marked done even when back_d is missing, so creating it later in the
            // same process has no effect.
            debugChecked = true;
        }
    }

    /**
     * The debug check and log switch run first. GAME_TYPE is reset and parsed before
     * applySkynetUrls, whose branches read it. A game_type other than 1 or 2, such as "5", or an
     * unparsable one keeps the casual default.
     */
    private static void initConfig(Context ctx, int mode) {
        /**
         * 手动强制初始化
         */
        determineDebug();
        // 初始化日志开关
        LogSwitch.setEnabled(DEBUG_VERSION);

        String gameType = ConfigStore.getInstance(ctx).getString("game_type");
        String isSns = ConfigStore.getInstance(ctx).getString("sns_domain");

        // 初始化游戏类型
        GAME_TYPE = CASUAL_GAME_TYPE;
        if (!TextUtils.isEmpty(gameType)) {
            try {
                int gt = Integer.parseInt(gameType);
                if (gt == CASUAL_GAME_TYPE || gt == ONLINE_GAME_TYPE) {
                    GAME_TYPE = gt;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 初始化url
        if ("true".equalsIgnoreCase(isSns)) {
            applySkynetUrls(ctx, mode, true);
        } else {
            applySkynetUrls(ctx, mode, false);
        }
        Log.i(LOG_TAG, "pf=" + CURRENT_MODE);
        Log.i(LOG_TAG, "gt=" + GAME_TYPE);
        // Only a resolved official mode runs SdkInitializer; a pf of 2, 3 or 4 skips it.
        if (CURRENT_MODE == OFFICIAL_MODE) {
            SdkInitializer.init(ctx);
        }
    }

    /**
     * Reads sns_domain through the current activity held by SkynetCache; an app with the SNS flag
     * never counts as casual, even when GAME_TYPE is casual.
     */
    public static boolean isCasualGameType() {
        String isSns = ConfigStore.getInstance(
                SkynetCache.get().getCurrentActivity()).getString(
                "sns_domain");
        if (GAME_TYPE == CASUAL_GAME_TYPE && !"true".equalsIgnoreCase(isSns)) {
            return true;
        }
        return false;
    }

    /**
     * Only stores the flag; no URL chosen in this class depends on it.
     */
    public static void setTestMode(boolean testMode) {
        TEST_VERSION = testMode;
    }

    /**
     * 忽略服务端的方式
     *
     * @param ctx
     */
    public static void checkConfigIgnoreServer(Context ctx) {
        File f = new File(SkynetConfig.SDCARD_ROOT_DIR, CONFIG_FILE_NAME);
        BufferedReader br = null;
        String data = null;
        StringBuilder jsonBuilder = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(f));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators, so a ciphertext split over several lines is
                // rejoined with nothing between the parts.
                jsonBuilder.append(line); // empty lines are ignored
            }

            String content = jsonBuilder.toString();

            // An empty file leaves data null, which sends control to the fallback branch below.
            if (!TextUtils.isEmpty(content)) {
                StringCipher cipher = new StringCipher(ConfigKeyUtil.getKey(ctx));
                data = cipher.decrypt(content);
                // Logs the cipher's digest of the raw file content, not the decrypted text.
                LogUtil.e(LOG_TAG, cipher.digest(content));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        String flagKey = new StringBuilder().append("co").append("m.sk").append("yne").append("t.con").append("fig")
                .toString();
        boolean hasFlag = DeviceUtil.hasValue(ctx, flagKey);
        String flagValue = DeviceUtil.getValue(ctx, flagKey);
        // The stored device value is lowercased before the comparison, so a value that differs
        // from this constant only in letter case still matches.
        StringBuilder expected = new StringBuilder().append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e");
        // 被修改了
        if (!hasFlag || TextUtils.isEmpty(data) || TextUtils.isEmpty(flagValue)
                || !flagValue.toLowerCase().equals(expected.toString())
                || !f.exists()) {
            // The file's pf is used only when all five checks pass; if any one fails, the mode
            // comes from the ConfigStore pf.
            applyDgcUrls(ctx, -1);
        } else {
            InitConfig initConfig;
            // A JSON object without pf leaves the int at 0, which no switch case matches, so the
            // URLs stay as they were and CURRENT_MODE becomes 0.
            initConfig = new Gson().fromJson(data, InitConfig.class);
            // A pf of -1 written in the file still triggers the ConfigStore lookup.
            applyDgcUrls(ctx, initConfig.pf);
        }

        determineDebug();
    }

    /**
     * this need run in a thread
     */
    public static void checkConfig(Context ctx) {
        File f = new File(SkynetConfig.SDCARD_ROOT_DIR, CONFIG_FILE_NAME);
        BufferedReader br = null;
        String data = null;
        StringBuilder jsonBuilder = new StringBuilder();
        // Same read and decrypt steps as checkConfigIgnoreServer; any exception leaves data null.
        try {
            br = new BufferedReader(new FileReader(f));
            String line;
            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line); // empty lines are ignored
            }

            String content = jsonBuilder.toString();

            if (!TextUtils.isEmpty(content)) {
                StringCipher cipher = new StringCipher(ConfigKeyUtil.getKey(ctx));
                data = cipher.decrypt(content);
                LogUtil.e(LOG_TAG, cipher.digest(content));
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        String flagKey = new StringBuilder().append("co").append("m.sk").append("yne").append("t.con").append("fig")
                .toString();
        boolean hasFlag = DeviceUtil.hasValue(ctx, flagKey);
        String flagValue = DeviceUtil.getValue(ctx, flagKey);
        StringBuilder expected = new StringBuilder().append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e");
        // 被修改了
        if (!hasFlag || TextUtils.isEmpty(data) || TextUtils.isEmpty(flagValue)
                || !flagValue.toLowerCase().equals(expected.toString())
                || !f.exists()) {
            // A failed check falls through to the server config first, not straight to the
            // ConfigStore pf.
            loadServerConfig(ctx);
        } else {
            InitConfig initConfig;
            initConfig = new Gson().fromJson(data, InitConfig.class);
            // As in checkConfigIgnoreServer, a JSON object lacking pf yields mode 0.
            initConfig(ctx, initConfig.pf);
        }
    }

    /**
     * The mode is resolved in this order: the pf in server_config.data, then the ConfigStore pf
     * via -1, then official mode.
     */
    private static void loadServerConfig(Context ctx) {

        File serverCf = new File(ctx.getFilesDir(), SERVER_CONFIG_FILE_NAME);
        if (!serverCf.exists()) {
            // if no server config found, pf is taken from the local config
            initConfig(ctx, -1);
            return;
        }

        // read the config, resolve it, apply it, done
        String data = FileUtil.readFile(serverCf);
        if (TextUtils.isEmpty(data)) {
            // if no server config found, pf is taken from the local config
            initConfig(ctx, -1);
            return;
        }

        String decrypted = CONFIG_CIPHER.decrypt(data);
        // Logs the full decrypted config at debug level.
        Log.d(LOG_TAG, "data:" + decrypted);
        // Gson returns null for null or empty input, which the next line maps to -1.
        InitConfig initConfig = new Gson().fromJson(decrypted, InitConfig.class);

        // a config that does not decrypt counts as none: pf is taken from the local config
        initConfig(ctx, initConfig == null ? -1 : initConfig.pf);
    }
}
