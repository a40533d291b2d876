/*
 * Builds a new wrapper object for a named ad platform, but only when that platform's SDK class can
 * be loaded. Each supported name probes one marker class with Class.forName. When loading throws
 * an Exception, it is caught and printed and the result stays null, so callers get null instead of
 * a crash when an SDK is absent. Nothing is cached: each call builds a fresh wrapper.
 */
package com.nordezo.videoAdControlDemo;

import com.nordezo.platform.Adcolony;
import com.nordezo.platform.Applovin;
import com.nordezo.platform.BasePlatform;
import com.nordezo.platform.Unity;
import com.nordezo.platform.Vungle;

public class AdPlatformFactory {
    private static final String TAG = "AdPlatformFactory";

    /**
     * 1、保证实例化具体广告平台的时候实例化成功
     * 2、具体请求的联通性有上一层保证
     * @param thirdPartyName
     * @return
     */
    public static BasePlatform createAdPlatform(String thirdPartyName){
        BasePlatform basePlatform = null;
        // Names match case-sensitively with the literal on the left, so a null name falls through
        // every branch and returns null.
        if ("Vungle".equals(thirdPartyName)){
            try {
                // Class.forName either returns the class or throws, so the catch, not the null
                // test, decides whether the wrapper is built.
                if (Class.forName("com.vungle.publisher.VunglePub") != null) {//ClassNotFoundException
                    //0、首先要保证第三方平台已接入（有相应的jar包）
                    //1、其次实例化对应的Java Bean
                    basePlatform = new Vungle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("Pingcoo".equals(thirdPartyName) || "Valretix".equals(thirdPartyName)){
            //这两个平台不创建实例
        }  else if ("Unity".equals(thirdPartyName)){
            try {
                if (Class.forName("com.unity3d.ads.android.UnityAds") != null) {
                    basePlatform = new Unity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("Adcolony".equals(thirdPartyName)){
            try {
                if (Class.forName("com.jirbo.adcolony.AdColonyAd") != null) {
                    basePlatform = new Adcolony();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("Applovin".equals(thirdPartyName)){
            try {
                if (Class.forName("com.applovin.sdk.AppLovinAd") != null) {
                    basePlatform = new Applovin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null for unknown names, for Pingcoo and Valretix, and when the SDK class is missing.
        return basePlatform;

    }

}
