/*
 * Lazily creates one process-wide loader that reads text files from the app's assets and exposes
 * values parsed from them. readFile is the asset reader every other method builds on; it returns
 * the whole file as a string, or "" when opening or reading fails. The RSA key-value map is filled
 * once during construction. Plugin configs are cached per path by loadPluginConfig and read back
 * by getPluginConfig. getDlogDomain and getISMta re-read dlog/dlogconfig.txt on each call, and the
 * lookup methods return "" instead of null for missing entries.
 */
package com.calbedex.v2.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DlogSdkResourceLoader {
    private static DlogSdkResourceLoader sLoader;
    private static Context mAppContext;
    /**
     * Empty array used only as the monitor for the double-checked creation in getDefault.
     */
    private static final byte[] SYN = new byte[0];
    
    private HashMap<String,String> mConfigs;
    /**
     * Written only when readFile fails, recording "" for that asset path.
     */
    private ConcurrentHashMap<String, String> mFileStrings;
    private ConcurrentHashMap<String, ConcurrentHashMap<String,String>> mPluginsConfigs;
    private HashMap<String,String> mRSAConfigs;
    
    
    
    /**
     * The first caller creates the instance; later calls return it whatever context they pass, and
     * the inner null check stops two threads that both saw null from constructing twice.
     */
    public static DlogSdkResourceLoader getDefault(Context cxt){
        if(sLoader == null){
            synchronized (SYN) {
                if(sLoader == null){
                    // Overwritten in the constructor with the application context, so the stored
                    // context outlives any single Activity passed in.
                    mAppContext = cxt;
                    sLoader = new DlogSdkResourceLoader(cxt.getApplicationContext());
                }
            }
        }
        return sLoader;
    }
    
    private DlogSdkResourceLoader(Context appContext){
        mConfigs = new HashMap<String,String>();
        mFileStrings = new ConcurrentHashMap<String, String>();
        mPluginsConfigs = new ConcurrentHashMap<String, ConcurrentHashMap<String,String>>();
        mRSAConfigs = new HashMap<String,String>();
        mAppContext = appContext;
        // Runs during construction, so RSA values are loaded before getDefault returns the
        // instance.
        initRSAConfig();
    }
    
    public String getDlogDomain(String defValue){
        String configs = readFile("dlog/dlogconfig.txt");
        String temp = defValue;
        try {
            JSONObject jo = new JSONObject(configs);
			String domain = jo.optString("domain");
			if (!TextUtils.isEmpty(domain) && URLUtil.isNetworkUrl(domain)) {
				temp = domain;
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }
    
    public boolean getISMta(){
		String configs = readFile("dlog/dlogconfig.txt");
		boolean isMta = false;
		try {
			// getString throws when isMTA is absent, leaving false; only a value whose string form
			// is exactly "true" turns it on.
			String inputStr = new JSONObject(configs).getString("isMTA");
			if ("true".equals(inputStr)) {
				isMta = true;
			} else {
				isMta = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isMta;
	}
    

    
    public String getConfig(String value){
        String temp = mConfigs.get(value);
        if(temp == null){
            temp = "";
        }
        return temp;
    }
    
    public void loadPluginConfig(String pluginPath){
        String configs = readFile(pluginPath);
        // readFile gives "" for a missing asset, so nothing is cached and getPluginConfig keeps
        // returning "" for that path.
        if(!configs.equals("")){
            try {
                JSONObject jo = new JSONObject(configs);
                Iterator<?> it = jo.keys();
                ConcurrentHashMap<String,String> temps = null;
                while (it.hasNext()) {
                    // The map is created lazily, so an empty JSON object stores no entry for the
                    // path.
                    if(temps==null){
                        temps = new ConcurrentHashMap<String, String>();
                    }
                    String key = it.next().toString();
                    String value = jo.getString(key);
                    temps.put(key, value);
                }
                if(temps != null){
                    // Replaces any map cached earlier for the same path, so reloading picks up new
                    // values.
                    mPluginsConfigs.put(pluginPath, temps);
                }
            } catch (JSONException e) {
            }
        }
    }
    
    public String getPluginConfig(String pluginPath,String key){
        ConcurrentHashMap<String, String> map = mPluginsConfigs.get(pluginPath);
        String value;
        // An unknown path and an unknown key both resolve to "".
        if(map == null){
            value = "";
        }else{
            value = map.get(key);
            if(value == null){
                value = "";
            }
        }
        return value;
    }
    
    /**
     * Synchronized on the instance so concurrent callers read one at a time; each call reopens the
     * asset, with no caching of successful reads.
     */
    public synchronized String readFile(String filePath) {
        if(TextUtils.isEmpty(filePath)){
            return "";
        }
        InputStream is = null;
        String result =null;
        ByteArrayOutputStream baos = null;
        try {
            is = mAppContext.getAssets().open(filePath);
            byte[] buffer = new byte[1024];
            int temp = 0;
            temp = is.read(buffer);
            baos = new ByteArrayOutputStream(1024);
            // Copies until read returns 0 or -1; a 2500-byte asset is read as 1024, 1024 and 452
            // bytes, then -1.
            while(temp > 0){
                baos.write(buffer,0,temp);
                temp = is.read(buffer);
            }
            // Decodes with the platform default charset.
            result = baos.toString();
        } catch (IOException e) {
            result = "";
            mFileStrings.put(filePath, result);
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if(baos != null){
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
    
    private void initRSAConfig(){
        String configs = readFile("RSA_config.txt");
        try {
            // A missing RSA_config.txt leaves the map empty, so getRSAConfig returns "" for every
            // key.
            if(!configs.equals("")){
                JSONObject jo = new JSONObject(configs);
                Iterator<?> it = jo.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    String value = jo.getString(key);
                    mRSAConfigs.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public String getRSAConfig(String key){
        String temp = mRSAConfigs.get(key);
        if(temp == null){
            temp = "";
        }
        return temp;
    }
}
