/*
 * Holds process-wide static settings for the tracking component: server mode, stat server URL, log
 * switch and domain-list URL. Loading the class creates a base folder on external storage and its
 * version subfolder. init looks for an encrypted config file in that subfolder; if the file exists
 * and passes every check, its decrypted contents choose the mode and log switch, otherwise
 * defaults apply. Both paths end in initDebugConfig, which sets the URL and mode, initializes
 * SettingsStore and hands a StatListener to ConfigManager, so init must run before other code
 * reads these fields.
 */
package com.calbedex.track.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.base.ConfigManager;
import com.calbedex.base.Decryptor;
import com.calbedex.base.KeyProvider;
import com.calbedex.base.SettingsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 配置
 */
public final class TrackConfig {
    /**
     * 配置文件名
     */
    private static final String configFileName = "config.data";

    /**
     * 版本子目录
     */
    public static final String apiVersionPath = "/v2";

    /**
     * log tag名
     */
    public static final String logTag = "DsTrackstat";
    /**
     * 默认模式
     */
    public static final int modeDefault = 1;
    /**
     * 生产地址备选
     */
    private static final int modeProdAlt = 2;
    /**
     * 测试环境
     */
    private static final int modeDev = 3;

    /**
     * 测试环境备选
     */
    private static final int modeDevAlt = 4;
    /**
     * 输出日志开关
     */
    public static boolean logEnabled = false;

    /**
     * 服务模式
     */
    public static int serverMode = modeDefault;

    /**
     * 统计服务器地址
     */
    public static String statServerUrl = "http://stat.tracker.example/";
    /**
     * SDK文件目录，位于外部存储
     */
    public static final String baseDir = Environment.getExternalStorageDirectory().getPath() + "/.skynet";

    static {
        //创建目录
        File f = new File(baseDir);
        // mkdirs also creates missing parent folders. Its result is ignored, so a failure only
        // means init later finds no config file and falls back to defaults.
        if (!f.exists()) {
            f.mkdirs();
        }
        // This is the folder that init and loadSavedConfig read config.data from.
        f = new File(baseDir + apiVersionPath);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 读取用户设定
     */
    public static void init(Context context) {
        // Only presence is tested here. loadSavedConfig can still fall back to defaults when the
        // file is empty, cannot be decrypted or fails the settings checks.
        File f = new File(baseDir + apiVersionPath, configFileName);
        if (f.exists()) {
            loadSavedConfig(context);
        } else {
            // -1 is mapped to modeDefault inside initDebugConfig, so a missing file gives
            // modeDefault with logging off.
            initDebugConfig(context, -1, false);
        }
    }

    /**
     * Decrypts the file with a key from KeyProvider and uses the result only if every check below
     * passes. Any failure ends in initDebugConfig(context, -1, false).
     */
    private static void loadSavedConfig(Context context) {
        File value = new File(baseDir + apiVersionPath, configFileName);
        BufferedReader br = null;
        String config = null;
        StringBuilder sb = new StringBuilder();
        // Exceptions from reading or decrypting are swallowed. config then stays null, which
        // forces the default branch below.
        try {
            br = new BufferedReader(new FileReader(value));
            String temp;
            // readLine drops line terminators, so a file of several lines is joined into one
            // string before decryption.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            String key = sb.toString();
            // An empty file skips decryption and leaves config null.
            if (!TextUtils.isEmpty(key)) {
                config = new Decryptor(KeyProvider.getKey(context)).decrypt(key);
            }
        } catch (Exception e) {

        } finally {
            // Closed in finally so the reader is released even when decryption throws; a failed
            // close is ignored.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        // The settings name is assembled from fragments at run time. The same name is used for the
        // presence check here and the digest lookup on the next line.
        boolean enable = SettingsUtils.isPresent(context, new StringBuilder().append("co").append("m.sk").append("yne").append("t.con").append("fig").toString());
        String check = SettingsUtils.getDigest(context, new StringBuilder().append("co").append("m.sk").append("yne").append("t.con").append("fig").toString());

        // The saved config is used only when all five conditions hold. The digest is lower-cased
        // and then compared exactly with a fixed string built from fragments, and the file's
        // existence is checked again last.
        if (!enable || TextUtils.isEmpty(config) || TextUtils.isEmpty(check) || !check.toLowerCase().equals(new StringBuilder().append("95").append("2f6e95").append("8688").append("7fc").append("d3cb1e").append("d7f2").append("4eb919e").toString()) || !value.exists()) {
            initDebugConfig(context, -1, false);
        } else {
            // DebugConfig parses the decrypted text, and its serverMode and logEnabled are passed
            // through unchanged.
            DebugConfig debugConfig = new DebugConfig(config);
            initDebugConfig(context, debugConfig.serverMode, debugConfig.logEnabled);
        }
    }

    /**
     * 获取域名列表地址
     * @return 域名列表地址
     */
    public static String getDomainListUrl() {
        // Returns the public, non-final field as it currently stands; this class never reassigns
        // it.
        return domainListUrl;
    }

    /**
     * 域名列表设置
     */
    public static String domainListUrl = "http://dl.tracker.example/sdk/action-sat-domain.dat";

    /**
     * 设置服务器模式
     * @param smode 服务器模式
     */
    private static void setServerMode(int smode) {
        // -1 becomes modeDefault. A value outside 1 to 4 matches no case, so statServerUrl keeps
        // its old value while serverMode still stores the number; for example, 7 leaves the URL
        // unchanged and sets serverMode to 7.
        if (smode == -1) smode = modeDefault;
        // Modes 1 and 2 map to one URL, and modes 3 and 4 map to another.
        switch (smode) {
            case modeDefault:
                statServerUrl = "http://stat.tracker.example/";
                break;
            case modeProdAlt:
                statServerUrl = "http://stat.tracker.example/";
                break;
            case modeDev:
                statServerUrl = "http://dev1.stat.devtracker.example/";
                break;
            case modeDevAlt:
                statServerUrl = "http://dev1.stat.devtracker.example/";
                break;
        }
        serverMode = smode;
    }

    /**
     * debug配置设置
     * @param context 上下文
     * @param serverMode 服务器模式
     * @param logEnabled 是否启用日志
     */
    private static void initDebugConfig(Context context, int serverMode, boolean logEnabled) {
        // Logged through android Log whatever logEnabled is, before the new log setting is
        // applied.
        Log.i(logTag, "initDebugConfig=" + serverMode + ", openLog=" + logEnabled);
        // Same mapping as setServerMode: an unknown mode keeps the previous URL but is still
        // stored.
        if (serverMode == -1) serverMode = modeDefault;
        switch (serverMode) {
            case modeDefault:
                statServerUrl = "http://stat.tracker.example/";
                break;
            case modeProdAlt:
                statServerUrl = "http://stat.tracker.example/";
                break;
            case modeDev:
                statServerUrl = "http://dev1.stat.devtracker.example/";
                break;
            case modeDevAlt:
                statServerUrl = "http://dev1.stat.devtracker.example/";
                break;
        }
        // Qualified with the class name because the parameter hides the static field.
        TrackConfig.serverMode = serverMode;
        // Runs on every call, so each init call passes a new StatListener to
        // ConfigManager.setListener.
        SettingsStore.init(context);
        ConfigManager.setListener(new StatListener(context));
        // Set last, so the setup calls above still run under the previous log setting.
        TrackConfig.logEnabled = logEnabled;

    }

}
