/*
 * Abstract base for the ad platforms. It leaves preload, show and getStatusCode from
 * PlatformInterface abstract and adds retry, which calls preload again with the arguments stored
 * in its fields.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;

import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.PlatformInterface;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

public abstract class BasePlatform implements PlatformInterface
{
    /**
     * These fields are what retry passes back into preload. Because they are private, only code in
     * this class can assign them.
     */
    private Activity activity;
    private String appKey;
    private String blockId;
    private String appSecret;
    private String ourBlockId;
    private InterstitialNordeZoEventListener interstitialNordeZoEventListener;

    /**
     * Read by retry against RETRY_LIMIT. This class never changes it, and the subclasses shown
     * count their retries in their own mRetryCounts maps instead.
     */
    int mRetryNum;

    /**
     * Runs preload again with the stored arguments, but only while mRetryNum is below 3. mRetryNum
     * has package access, so classes in this package can change it.
     */
    public void retry() {
        if (mRetryNum < InterstitalNordeZoConfiguration.RETRY_LIMIT) {
            preload(activity, appKey, blockId, appSecret, ourBlockId, interstitialNordeZoEventListener);
        }
    }

    @Override
    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret,
                                 String ourBlockId, InterstitialNordeZoEventListener interstitialNordeZoEventListener);

    @Override
    public abstract void show(Activity activity, String blockId, String ourBlockId);

    @Override
    public abstract int getStatusCode(String ourBlockId);

}
