/*
 * Wraps the Google Mobile Ads interstitial as one ad platform. preload builds a single
 * InterstitialAd on the UI thread, attaches a listener and starts a load, and show displays the ad
 * only once it has loaded. The listener callbacks move statusCode through loading, ready, shown
 * and failed, pass each change to the caller's event listener and post analytics events. A failed
 * load is retried by calling loadAd again, counted in mRetryCounts, and a successful load clears
 * that count. getStatusCode returns the one shared status whatever block id it is given.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valretix.interstitialaggregationad.AnalysisBuilder;
import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import java.util.HashMap;

public class AdMob extends BasePlatform
{
    private static final String TAG = "AdMob";

    /**
     * One status for the whole instance. It is written only by the first-creation path of preload
     * and by the listener callbacks, and it is read by getStatusCode.
     */
    private int statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_INIT; // 0 未预加载 1 正在加载 2 加载完成 3 广告展示 4 失败
    /**
     * Created by the first preload and reused by later ones, so the ad unit id and listener from
     * that first call stay in effect.
     */
    private InterstitialAd mInterstitialAd = null;
    // failed-load retry count, keyed by platform name
    private HashMap<String, Integer> mRetryCounts = new HashMap<String, Integer>();

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, final String appSecret,
                        final String ourBlockId, final InterstitialNordeZoEventListener interstitialNordeZoEventListener)
    {
        try
        {
            // Checks that the Google Mobile Ads class is on the classpath. If Class.forName
            // throws, the exception is printed and preload returns before any event is posted.
            Class<?> adMobInterstitialClazz = Class.forName("com.google.android.gms.ads.InterstitialAd");
            if (adMobInterstitialClazz == null)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }


        // Once a failure streak has used up the retry budget, the next preload call clears the
        // count, so the next failure starts again at 1.
        if (mRetryCounts.containsKey("AdMob")) {
            if (mRetryCounts.get("AdMob") == InterstitalNordeZoConfiguration.RETRY_LIMIT) {
                mRetryCounts.clear();
            }
        }

        Log.v(TAG, "AdMob preload: " + activity + " " + blockId + " " + ourBlockId);

        // The request event is posted on the calling thread, before the UI-thread work below has
        // run.
        AnalysisBuilder.getInstance().postEvent(activity.getApplicationContext(), ourBlockId,
                InterstitalNordeZoConfiguration.POST_REQUEST_AD, InterstitalNordeZoConfiguration.AdMobVersion, "AdMob");

        // Creating and loading the ad happen on the UI thread. show posts its work to the same
        // thread, so the two do not overlap when reading mInterstitialAd.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A repeat preload reuses the existing ad and listener and leaves statusCode
                // unchanged. loadAd skips the request if an ad is already loaded.
                if (mInterstitialAd != null) {
                    Log.v(TAG, "AdMob preload again： " + mInterstitialAd.isLoading() + "    " + mInterstitialAd.isLoaded() + "   " + statusCode);
                    loadAd();
                }
                else {
                    mInterstitialAd = new InterstitialAd(activity);
                    mInterstitialAd.setAdUnitId(blockId);

                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.v(TAG, "onAdClosed");
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdClose(activity, ourBlockId);
                            }

                            AnalysisBuilder.getInstance().postEvent(activity.getApplicationContext(), ourBlockId,
                                    InterstitalNordeZoConfiguration.POST_ONADCLOSE, InterstitalNordeZoConfiguration.AdMobVersion, "AdMob");
                        }

                        // The first failure stores 1 and reloads. Each later failure increments
                        // the count and reloads while it is below RETRY_LIMIT. If RETRY_LIMIT were
                        // 3, failures would store 1, 2 and 3 with a reload each time, and a fourth
                        // failure would only report, with no further load until preload runs
                        // again.
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.v(TAG, "onAdFailedToLoad: " + errorCode);
                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FAILED;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdFailed(activity, ourBlockId);
                            }

                            if (mRetryCounts.containsKey("AdMob")) {
                                if (mRetryCounts.get("AdMob") < InterstitalNordeZoConfiguration.RETRY_LIMIT) {
                                    int i = mRetryCounts.get("AdMob") + 1;
                                    mRetryCounts.put("AdMob", i);
                                    loadAd();
                                }
                            }
                            else {
                                mRetryCounts.put("AdMob", 1);
                                loadAd();
                            }
                        }

                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.v(TAG, "onAdLeftApplication");
                        }

                        // Opening the ad marks it as shown. Closing it later posts an event but
                        // leaves statusCode as it is.
                        public void onAdOpened() {
                            super.onAdOpened();
                            Log.v(TAG, "onAdOpened");
                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FINISHED;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onAdShow(activity, ourBlockId);
                            }

                            AnalysisBuilder.getInstance().postEvent(activity.getApplicationContext(), ourBlockId,
                                    InterstitalNordeZoConfiguration.POST_ONADSHOW, InterstitalNordeZoConfiguration.AdMobVersion, "AdMob");
                        }

                        // A success clears the retry count, so later failures get the full retry
                        // budget again.
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.v(TAG, "onAdLoaded");
                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                            if (interstitialNordeZoEventListener != null) {
                                interstitialNordeZoEventListener.onCacheReady(activity, ourBlockId);
                            }

                            if (mRetryCounts.containsKey("AdMob")) {
                                mRetryCounts.clear();
                            }

                            AnalysisBuilder.getInstance().postEvent(activity.getApplicationContext(), ourBlockId,
                                    InterstitalNordeZoConfiguration.POST_CACHE_READY, InterstitalNordeZoConfiguration.AdMobVersion, "AdMob");
                        }
                    });

                    // Status is set to loading only on this first-creation path.
                    statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_LOADING;
                    loadAd();
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId)
    {
        Log.v(TAG, "AdMob show: " + activity + " " + blockId + " " + ourBlockId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad exists or none has loaded yet, the runnable does nothing and no
                // callback fires.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId)
    {
        // ourBlockId is ignored, and the same status is returned for every block.
        return statusCode;
    }

    /**
     * Requires that preload has already created mInterstitialAd. The isLoaded check keeps an ad
     * that is already loaded instead of requesting a new one.
     */
    private void loadAd() {
        Log.v(TAG, "admob loadAd: " + mInterstitialAd.isLoaded());
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
