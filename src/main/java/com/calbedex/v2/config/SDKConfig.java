/*
 * Chooses, at runtime, the server base URL and the debug-log flag that the rest of the SDK reads.
 * The static initializer creates the external-storage directory tree. checkConfigIgnoreServer or
 * checkConfig then reads an encrypted config file from that tree and decrypts it with a CryptUtils
 * built from the device UDID. Its mode and debug values are applied only when a named companion
 * package is installed, its signature digest matches a fixed value, and the file still exists. In
 * every other case, including read or decrypt failure, official mode with logging on is used, and
 * initMode writes the shared static URL that getServerUrl hands to the HTTP layer.
 */
package com.calbedex.v2.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.utils.ContextUtil;
import com.calbedex.v2.utils.CryptUtils;
import com.calbedex.v2.utils.DlogSdkResourceLoader;
import com.calbedex.v2.utils.LogUtil;
import com.calbedex.v2.utils.UDIDUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@SuppressLint("DefaultLocale")
public class SDKConfig {
	
	/**
	 * Read by HttpClientRequest to gate stack traces and request logging; initDebugConfig
	 * overwrites it after a config check.
	 */
	public static boolean DEBUG_VERSION = true;
	/** 1,正式;2,沙箱;3,调试;4,测试 **/
	public static int CURRENT_MODE = 1;

	/**
	 * Holds the active base URL, starting at a local-network value until initMode replaces it, so
	 * requests sent before any check method runs use this initial value.
	 */
	private  static String DGC_SERVER_URL = "http://192.168.0.92:8008/";
	public static final String SDCARD_ROOT_DIR;
	public static final String SDCARD_TRACK_DIR = "/v3";
	public static final String TAG = "Dsv2Trackstat";
	private static final String LOCAL_CONFIG = "config.data";
	private static final int SANDBOX_MODE = 2, DEBUG_MODE = 3, TEST_MODE = 4;
	public static final int OFFICIAL_MODE = 1;

	/** 官网url **/
	private static final String OFFICIAL_DOMAIN = "http://actsdk.vendor.example/";
	
	static {
		// Runs on first use of the class and creates both the root and the track subdirectory,
		// which together form the parent directory of the config file looked up at 80 and 92.
		SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath()+"/skynet";
		File file = new File(SDCARD_ROOT_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		File trackFile = new File(file,SDCARD_TRACK_DIR);
		if (!trackFile.exists()) {
			trackFile.mkdirs();
		}
	}
	
	public static String getServerUrl(){
		return DGC_SERVER_URL;
	}
	
	private static void initMode(Context context, int mode) {
		// -1 is the value every fallback call passes, so it maps to official mode; for example, a
		// missing config file leads to initDebugConfig(ctx, -1, true) and then mode 1.
		if (mode == -1) {
			mode = OFFICIAL_MODE;
		}
		switch (mode) {
		case OFFICIAL_MODE:
			// Takes the domain from the asset dlog/dlogconfig.txt when it is a valid network URL,
			// otherwise the OFFICIAL_DOMAIN constant.
			DGC_SERVER_URL = DlogSdkResourceLoader.getDefault(context).getDlogDomain(OFFICIAL_DOMAIN);
			break;
		case SANDBOX_MODE://测试环境
			DGC_SERVER_URL = "http://sandbox.vendor.example/";
			break;
		case DEBUG_MODE:
			DGC_SERVER_URL = "http://192.168.0.92:8008/";
			break;
		case TEST_MODE: //测试环境
			DGC_SERVER_URL = "http://192.168.0.92:8008/";
			break;

		// An unrecognised mode leaves the URL unchanged but is still recorded in CURRENT_MODE
		// below.
		default:
			break;
		}
		CURRENT_MODE = mode;
	}
	
	/**
	 * When no config file exists, the package and signature lookups in checkConfig are skipped
	 * entirely.
	 */
	public static void checkConfigIgnoreServer(Context context) {
		File localFile = new File(SDCARD_ROOT_DIR + SDCARD_TRACK_DIR,
				LOCAL_CONFIG);
		Log.i(SDKConfig.TAG, "localFile=" + localFile.exists());
		if (localFile.exists()) {
			checkConfig(context);
		} else {
			initDebugConfig(context,-1,true);
		}
	}
	
	public static void checkConfig(Context context) {
		Log.i(SDKConfig.TAG, "=checkConfig=");
		File localFile = new File(SDCARD_ROOT_DIR + SDCARD_TRACK_DIR,LOCAL_CONFIG);
		String configStr = null;
		StringBuilder result = new StringBuilder();
		BufferedReader br = null;
		try {
			// Lines are concatenated without separators, so the decrypted text does not depend on
			// how the file is line-wrapped.
			br = new BufferedReader(new FileReader(localFile)); // 构造一个BufferedReader类来读取文件
			String s = null;
			while ((s = br.readLine()) != null) { // 使用readLine方法，一次读一行
				result.append(s);
			}
			String str = result.toString();
			// An empty file leaves configStr null, which forces the fallback at 130.
			if (!TextUtils.isEmpty(str)) {
				CryptUtils des = new CryptUtils(UDIDUtil.getUdid(context));
				configStr = des.decrypt(str);
				LogUtil.e(SDKConfig.TAG,des.encrypt(str));
			}
		} catch (Exception e) {
			// Any read or decrypt error only logs, and because configStr stays null the fallback
			// branch is taken.
			LogUtil.e(SDKConfig.TAG,"读取切换环境配制出错",e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				
			}
		}
		String pname = new StringBuilder()
				.append("co")
				.append("m.sk")
				.append("yne").append("t.con")
				.append("fig").toString();
		boolean isInstall = ContextUtil.isApplicationInstalled(context, pname);
		String sign = ContextUtil.md5Sign(context, pname);
		// All five conditions must hold: the package is installed, the decrypted text is
		// non-empty, the signature digest is non-empty and, case-insensitively, equals the
		// assembled hex string, and the file is still present.
		if (isInstall && !TextUtils.isEmpty(configStr) && !TextUtils.isEmpty(sign) && sign.toLowerCase().equals(new StringBuilder().append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e").toString()) && localFile.exists()) {
			InitConfig config = new InitConfig(configStr);
			// InitConfig parses the decrypted text, and its pf and debug fields become the mode
			// and the log flag.
			initDebugConfig(context,config.pf,config.debug);
		} else {
			initDebugConfig(context,-1,true);
		}
	}
	
	public static String getCommonCheckUrl(){
		return null;
	}
	
	/**
	 * The only place where both static settings change: the mode (and URL) first, then
	 * DEBUG_VERSION.
	 */
	private static void initDebugConfig(Context context, int pf, boolean debug) {
		Log.i(SDKConfig.TAG, "initDebugConfig=" + pf + ", openLog=" + debug);
		SDKConfig.initMode(context,pf);
		SDKConfig.DEBUG_VERSION = debug;
	}
	
}
