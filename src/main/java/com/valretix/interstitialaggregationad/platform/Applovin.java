/*
 * Wraps the AppLovin interstitial as one ad platform. On the UI thread, preload gets the SDK
 * instance, creates one interstitial dialog with display and click listeners on first use, then
 * asks the ad service for the next interstitial. The received ad is kept in mAppLovinAd so that
 * show can render it through the dialog. statusCode moves through loading, ready, shown and failed
 * as callbacks arrive, and each event is passed to the caller's listener and posted to
 * AnalysisBuilder. A failed load re-runs the whole preload, counted in mRetryCounts.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.valretix.interstitialaggregationad.AnalysisBuilder;
import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import java.util.HashMap;

public class Applovin extends BasePlatform
{
    private static final String TAG = "Applovin";

    private int statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_INIT; // 0 未预加载 1 正在加载 2 加载完成 3 广告展示 4 失败
    /**
     * Application context, not the activity. The callbacks use it for analytics posts.
     */
    private Context mContext;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = null;
    /**
     * Replaced on every preload, so the dialog callbacks report to the latest listener. The
     * activity and ourBlockId they pass, though, are the ones captured by the call that created
     * the dialog.
     */
    private InterstitialNordeZoEventListener mInterstitialNordeZoEventListener;
    /**
     * Fetched once and cached, but the load call below fetches the instance again through
     * AppLovinSdk.getInstance.
     */
    private AppLovinSdk mAppLovinSdk = null;
    /**
     * Set by adReceived and read by show. Nothing in this class clears it after the ad is
     * displayed.
     */
    private AppLovinAd mAppLovinAd = null;

    // failed-load retry count, keyed by platform name
    private HashMap<String, Integer> mRetryCounts = new HashMap<String, Integer>();

    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, final String appSecret,
                        final String ourBlockId, final InterstitialNordeZoEventListener interstitialNordeZoEventListener)
    {
        try
        {
            // Checks that the AppLovin dialog class is on the classpath. If Class.forName throws,
            // preload returns before scheduling any work.
            Class<?> applovinInterstitialClazz = Class.forName("com.applovin.adview.AppLovinInterstitialAdDialog");
            if (applovinInterstitialClazz == null)
            {
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        Log.v(TAG, "Applovin preload: " + activity + " " + ourBlockId);

        // Unlike the other platforms, the request event here is posted from inside the UI-thread
        // runnable, after the call has returned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalysisBuilder.getInstance().postEvent(activity.getApplicationContext(), ourBlockId, InterstitalNordeZoConfiguration.POST_REQUEST_AD,
                        InterstitalNordeZoConfiguration.ApplovinVersion, "Applovin");

                mInterstitialNordeZoEventListener = interstitialNordeZoEventListener;
                mContext = activity.getApplicationContext();
                if (mAppLovinSdk == null)
                {
                    mAppLovinSdk = AppLovinSdk.getInstance(mContext);
                }
                // The dialog and its display and click listeners are built only once. Later
                // preloads skip this block and only start a new load.
                if (appLovinInterstitialAdDialog == null) {
                    appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(mAppLovinSdk, activity);
                    appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            Log.v(TAG, "adDisplayed");
                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FINISHED;
                            AnalysisBuilder.getInstance().postEvent(mContext, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADSHOW,
                                    InterstitalNordeZoConfiguration.ApplovinVersion, "Applovin");
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdShow(activity, ourBlockId);
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            Log.v(TAG, "adHidden");
                            AnalysisBuilder.getInstance().postEvent(mContext, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADCLOSE,
                                    InterstitalNordeZoConfiguration.ApplovinVersion, "Applovin");
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdClose(activity, ourBlockId);
                            }
                        }
                    });

                    appLovinInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            Log.v(TAG, "adClicked");
                            AnalysisBuilder.getInstance().postEvent(mContext, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADCLICK,
                                    InterstitalNordeZoConfiguration.ApplovinVersion, "Applovin");
                            if (mInterstitialNordeZoEventListener != null) {
                                mInterstitialNordeZoEventListener.onAdClick(activity, ourBlockId);
                            }
                        }
                    });
                }

                // Status becomes loading on every preload, including the retries started from
                // failedToReceiveAd.
                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_LOADING;

                // Each call requests a fresh ad even if one is already held. A later adReceived
                // overwrites mAppLovinAd with the new ad.
                AppLovinSdk.getInstance(mContext).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL,
                        new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                Log.v(TAG, "adReceived");
                                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                                mAppLovinAd = appLovinAd;

                                AnalysisBuilder.getInstance().postEvent(mContext, ourBlockId, InterstitalNordeZoConfiguration.POST_CACHE_READY,
                                        InterstitalNordeZoConfiguration.ApplovinVersion, "Applovin");
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onCacheReady(activity, ourBlockId);
                                }

                                // A success clears the count, so a later failure streak starts
                                // again at 1.
                                if (mRetryCounts.containsKey("Applovin")) {
                                    mRetryCounts.clear();
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int errorCode) {
                                Log.v(TAG, "failedToReceiveAd: " + errorCode);
                                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FAILED;
                                if (mInterstitialNordeZoEventListener != null) {
                                    mInterstitialNordeZoEventListener.onAdFailed(activity, ourBlockId);
                                }

                                // A failure re-runs the full preload with the same arguments, not
                                // just the load. Each retry therefore posts a new request event
                                // and goes through runOnUiThread again. Counting goes: no entry
                                // becomes 1, then 1 becomes 2, and so on until the count equals
                                // RETRY_LIMIT. This class has no reset at the start of preload, so
                                // after that point failures only report until a load succeeds and
                                // clears the count.
                                if (mRetryCounts.containsKey("Applovin")) {
                                    if (mRetryCounts.get("Applovin") < InterstitalNordeZoConfiguration.RETRY_LIMIT) {
                                        int j = mRetryCounts.get("Applovin");
                                        j += 1;
                                        mRetryCounts.put("Applovin", j);
                                        preload(activity, appKey, blockId, appSecret, ourBlockId, interstitialNordeZoEventListener);
                                    }
                                }
                                else {
                                    mRetryCounts.put("Applovin", 1);
                                    preload(activity, appKey, blockId, appSecret, ourBlockId, interstitialNordeZoEventListener);
                                }
                            }
                        });

            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId)
    {
        Log.v(TAG, "Applovin show: " + activity + " " + blockId + " " + ourBlockId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the dialog and a received ad are needed. Otherwise nothing is displayed and
                // no callback fires.
                if (appLovinInterstitialAdDialog != null && mAppLovinAd != null) {
                    appLovinInterstitialAdDialog.showAndRender(mAppLovinAd);
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId)
    {
        // ourBlockId only decides whether a log line is written. The returned status is shared by
        // all blocks.
        if (ourBlockId != null) {
            Log.v(TAG, "Applovin getStatusCode: " + ourBlockId + " " + statusCode);
        }
        return statusCode;
    }
}
