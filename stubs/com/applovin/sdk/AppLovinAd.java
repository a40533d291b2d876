/* Stand-in for the AppLovin SDK (com.applovin): called members only; see stubs/standin/AdViewer. */
package com.applovin.sdk;

/** One ad the stand-in service filled. */
public class AppLovinAd {
    private static int sCount;
    private final int number;
    private final AppLovinAdSize size;

    public AppLovinAd(AppLovinAdSize size) {
        this.size = size;
        synchronized (AppLovinAd.class) {
            number = ++sCount;
        }
    }

    @Override
    public String toString() {
        return "AppLovinAd#" + number + "(" + size + ")";
    }
}
