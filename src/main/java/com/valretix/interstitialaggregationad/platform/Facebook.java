/*
 * Wraps the Facebook Audience Network interstitial as one ad platform. The first preload creates a
 * single InterstitialAd for blockId, attaches a listener and starts loading. Later preloads reload
 * only when the SDK reports no loaded ad. The listener callbacks update statusCode, post analytics
 * events with the activity as context and pass each event to the caller's listener. Load errors
 * trigger further loadAd calls, counted in mRetryCounts and cleared on success, or at the next
 * preload once the limit is reached. show displays the ad only when it is loaded.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valretix.interstitialaggregationad.AnalysisBuilder;
import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import java.util.HashMap;

public class Facebook extends BasePlatform
{
    private static final String TAG = "Facebook";

    private int statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_INIT; // 0 未预加载 1 正在加载 2 加载完成 3 广告展示 4 失败
    /**
     * Built once with the first call's blockId. Later preloads reuse it and its listener, so their
     * own blockId and listener have no effect.
     */
    private InterstitialAd mInterstitialAd = null;
    // failed-load retry count, keyed by platform name
    private HashMap<String, Integer> mRetryCounts = new HashMap<String, Integer>();

    @Override
    public void preload(final Activity activity, String appKey, final String blockId, String appSecret,
                        final String ourBlockId, final InterstitialNordeZoEventListener interstitialNordeZoEventListener)
    {
        try
        {
            // Checks that the Facebook interstitial class is on the classpath. If Class.forName
            // throws, preload returns before posting anything.
            Class<?> facebookInterstitialClazz = Class.forName("com.facebook.ads.InterstitialAd");
            if (facebookInterstitialClazz == null)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        // Once a failure streak has reached RETRY_LIMIT, a new preload clears the count, so the
        // next error starts again at 1.
        if (mRetryCounts.containsKey("Facebook")) {
            if (mRetryCounts.get("Facebook") == InterstitalNordeZoConfiguration.RETRY_LIMIT) {
                mRetryCounts.clear();
            }
        }

        Log.v(TAG, "Facebook preload: " + activity + " " + blockId + " " + ourBlockId);

        // The activity itself is passed as the context here, whereas AdMob passes the application
        // context.
        AnalysisBuilder.getInstance().postEvent(activity, ourBlockId,
                InterstitalNordeZoConfiguration.POST_REQUEST_AD, InterstitalNordeZoConfiguration.FacebookVersion, "Facebook");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd == null) {
                    mInterstitialAd = new InterstitialAd(activity, blockId);
                    mInterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.v(TAG, "onInterstitialDisplayed: " + ad);

                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADSHOW,
                                    InterstitalNordeZoConfiguration.FacebookVersion, "Facebook");

                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FINISHED;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdShow(activity, ourBlockId);
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.v(TAG, "onInterstitialDismissed: " + ad);

                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADCLOSE,
                                    InterstitalNordeZoConfiguration.FacebookVersion, "Facebook");

                            // After dismissal the status goes back to ready if the SDK still
                            // reports a loaded ad. Otherwise it stays at shown until a new preload
                            // starts loading.
                            if (mInterstitialAd.isAdLoaded())
                            {
                                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                            }
                            else {
                                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FINISHED;
                            }
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdClose(activity, ourBlockId);
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.v(TAG, "onError: " + ad.getPlacementId() + " " + adError.getErrorMessage());
                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FAILED;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdFailed(activity, ourBlockId);
                            }
                            // Retries call loadAd directly on the existing ad instead of preload.
                            // No new request event is posted, and statusCode stays failed until a
                            // later callback changes it. If RETRY_LIMIT were 3, errors would store
                            // 1, 2 and 3 with a reload each time, and a fourth error would only
                            // report.
                            if (mRetryCounts.containsKey("Facebook")) {
                                if (mRetryCounts.get("Facebook") < InterstitalNordeZoConfiguration.RETRY_LIMIT) {
                                    int j = mRetryCounts.get("Facebook");
                                    j += 1;
                                    mRetryCounts.put("Facebook", j);
                                    mInterstitialAd.loadAd();
                                }
                            }
                            else {
                                mRetryCounts.put("Facebook", 1);
                                mInterstitialAd.loadAd();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.v(TAG, "onAdLoaded: " + ad);

                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_CACHE_READY,
                                    InterstitalNordeZoConfiguration.FacebookVersion, "Facebook");

                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onCacheReady(activity, ourBlockId);
                            }
                            // Clearing on success gives later failures the full retry budget
                            // again.
                            if (mRetryCounts.containsKey("Facebook")) {
                                mRetryCounts.clear();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Log.v(TAG, "onAdClicked: " + ad);

                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADCLICK,
                                    InterstitalNordeZoConfiguration.FacebookVersion, "Facebook");

                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdClick(activity, ourBlockId);
                            }
                        }
                    });

                    statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_LOADING;
                    mInterstitialAd.loadAd();
                }
                else if (!mInterstitialAd.isAdLoaded())
                {
                    statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_LOADING;
                    mInterstitialAd.loadAd();
                }

            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId)
    {
        Log.v(TAG, "Facebook show: " + activity + " " + blockId + " " + ourBlockId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown, and no callback fires, while the ad is missing or not yet
                // loaded.
                if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId)
    {
        // ourBlockId only decides whether a log line is written. One status covers every block.
        if (ourBlockId != null) {
            Log.v(TAG, "Facebook getStatusCode: " + ourBlockId + " " + statusCode);
        }
        return statusCode;
    }
}
