/*
 * Adapts the InMobi interstitial SDK to the BasePlatform contract used by the aggregation layer.
 * preload builds one InMobiInterstitial on the UI thread and starts loading it. The SDK listener
 * then sets the shared statusCode field, forwards each event to the caller's listener and posts a
 * matching analytics event through AnalysisBuilder. Failed loads are reloaded from inside the
 * listener and counted in mRetryCounts, which a success or a later preload clears. show has an
 * effect only after preload has produced a ready ad, and getStatusCode reads the same statusCode
 * field that the callbacks write.
 */
package com.valretix.interstitialaggregationad.platform;

import android.app.Activity;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.valretix.interstitialaggregationad.AnalysisBuilder;
import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoEventListener;

import java.util.HashMap;
import java.util.Map;

public class Inmobi extends BasePlatform {

    private static final String TAG = "Inmobi";
    /**
     * One status for the whole adapter, not one per block: it becomes STATUS_CODE_LOADING when a
     * load starts, READY or FAILED from the load callbacks, and FINISHED once the ad is displayed.
     */
    private int statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_INIT;
    /**
     * Only ever keyed by TAG, so it holds at most one entry: the number of automatic reloads made
     * since the last success or reset.
     */
    private HashMap<String, Integer> mRetryCounts = new HashMap<>();
    /**
     * Created once, by the first preload that has a non-empty appKey and blockId; later preloads
     * reuse it.
     */
    private InMobiInterstitial mInMobiInterstitial;


    @Override
    public void preload(final Activity activity, final String appKey, final String blockId, final String appSecret, final String ourBlockId, final InterstitialNordeZoEventListener interstitialNordeZoEventListener) {
        try {
            // The reflective lookup lets preload return quietly when the InMobi classes are not on
            // the classpath: Class.forName throws in that case, and the catch prints the trace and
            // returns before any event is posted.
            Class<?> inmobiInterstitialClazz = Class.forName("com.inmobi.ads.InMobiInterstitial");
            if (inmobiInterstitialClazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // retries exhausted: start counting again
        if (mRetryCounts.containsKey(TAG) && mRetryCounts.get(TAG) == InterstitalNordeZoConfiguration.RETRY_LIMIT) {
            mRetryCounts.clear();
        }
        Log.v(TAG, "Inmobi preload: " + activity + " " + appKey + " " + blockId + " " + ourBlockId);
        // The request event is posted on the calling thread for every preload that passes the
        // class check, even when appKey or blockId later turn out empty and nothing is loaded.
        AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_REQUEST_AD, InterstitalNordeZoConfiguration.InmobiVersion, TAG);
        // SDK setup and loading are posted to the UI thread, so preload returns before the
        // interstitial exists, and statusCode may still hold its previous value at that point.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener built in this branch captures the activity, ourBlockId and event
                // listener of this first call, so the reused interstitial keeps reporting its
                // callbacks with those first values.
                if (mInMobiInterstitial == null) {
                    if (appKey == null || "".equals(appKey)) {
                        Log.v(TAG, "Inmobi appkey error!!!");
                    } else {
                        // blockId is passed to Long.valueOf as the placement id below, so besides
                        // being non-empty it has to be a decimal number.
                        if (blockId == null || "".equals(blockId)) {
                            Log.v(TAG, "Inmobi blockId error!!!");
                        } else {
                            // configure InMobi SDK
                            InMobiSdk.init(activity, appKey);
                            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
                            // pass your InMobi Placement Id and listener
                            mInMobiInterstitial = new InMobiInterstitial(activity, Long.valueOf(blockId),
                                    new InMobiInterstitial.InterstitialAdListener() {

                                        @Override
                                        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                                            Log.v(TAG, "onAdDisplayed");
                                            // Displaying marks the ad as consumed, so a status
                                            // poll made between display and dismissal sees
                                            // FINISHED rather than READY.
                                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FINISHED;
                                            if (interstitialNordeZoEventListener != null) {
                                                interstitialNordeZoEventListener.onAdShow(activity, ourBlockId);
                                            }
                                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADSHOW, InterstitalNordeZoConfiguration.InmobiVersion, TAG);

                                        }

                                        @Override
                                        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                                            Log.v(TAG, "onAdDismissed");
                                            // After dismissal the status is READY only if the SDK
                                            // already reports another ad ready; otherwise it is
                                            // FINISHED, and the else branch of the next preload
                                            // reloads it.
                                            if (mInMobiInterstitial.isReady()) {
                                                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                                            }else{
                                                statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FINISHED;
                                            }
                                            if (interstitialNordeZoEventListener != null) {
                                                interstitialNordeZoEventListener.onAdClose(activity, ourBlockId);
                                            }
                                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADCLOSE, InterstitalNordeZoConfiguration.InmobiVersion, TAG);

                                        }

                                        @Override
                                        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                            // reported as a click
                                            Log.v(TAG, "onAdInteraction");
                                            if (interstitialNordeZoEventListener != null) {
                                                interstitialNordeZoEventListener.onAdClick(activity, ourBlockId);
                                            }
                                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_ONADCLICK, InterstitalNordeZoConfiguration.InmobiVersion, TAG);
                                        }

                                        @Override
                                        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                                            Log.v(TAG, "onAdLoadSucceeded");
                                            // A successful load makes show usable and resets the
                                            // retry count, so later failures get the full set of
                                            // reloads again.
                                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                                            if (interstitialNordeZoEventListener != null) {
                                                interstitialNordeZoEventListener.onCacheReady(activity, ourBlockId);
                                            }
                                            if (mRetryCounts.containsKey(TAG)) {
                                                mRetryCounts.clear();
                                            }
                                            AnalysisBuilder.getInstance().postEvent(activity, ourBlockId, InterstitalNordeZoConfiguration.POST_CACHE_READY, InterstitalNordeZoConfiguration.InmobiVersion, TAG);
                                        }

                                        @Override
                                        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                            Log.v(TAG, "onAdLoadFailed");
                                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_FAILED;
                                            if (interstitialNordeZoEventListener != null) {
                                                interstitialNordeZoEventListener.onAdFailed(activity, ourBlockId);
                                            }
                                            // reload up to three times
                                            if (mRetryCounts.containsKey(TAG)) {
                                                // Each failure below RETRY_LIMIT adds one and
                                                // reloads. For example, the first failure stores 1
                                                // and the next stores 2. Once the count equals
                                                // RETRY_LIMIT, further failures only report
                                                // onAdFailed and leave the status FAILED until a
                                                // success or the next preload.
                                                if (mRetryCounts.get(TAG) < InterstitalNordeZoConfiguration.RETRY_LIMIT) {
                                                    int retry = mRetryCounts.get(TAG);
                                                    mRetryCounts.put(TAG, retry + 1);
                                                    mInMobiInterstitial.load();
                                                }
                                            } else {
                                                // The first failure of a run starts the count at one
                                                // and reloads at once, with no delay.
                                                mRetryCounts.put(TAG, 1);
                                                mInMobiInterstitial.load();
                                            }
                                        }

                                        @Override
                                        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                                            Log.v(TAG, "onUserLeftApplication");
                                        }

                                        @Override
                                        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                            Log.v(TAG, "onAdRewardActionCompleted: " + map.size());
                                        }
                                    });
                            // Call load to initialize the fetch process
                            statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_LOADING;
                            mInMobiInterstitial.load();
                        }
                    }
                } else {
                    // An existing interstitial that is not ready is loaded again; one that is
                    // ready only has its status restored to READY, with no new load and no second
                    // onCacheReady.
                    if (!mInMobiInterstitial.isReady() && mInMobiInterstitial != null) {
                        statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_LOADING;
                        mInMobiInterstitial.load();
                    } else if (mInMobiInterstitial.isReady()) {
                        statusCode = InterstitalNordeZoConfiguration.STATUS_CODE_READY;
                    }
                }

            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        Log.v(TAG, "Inmobi show: " + activity + " " + blockId + " " + ourBlockId);
        // Runs on the UI thread; when the ad is missing or not ready nothing is shown and no
        // callback fires, so the caller learns of it only through getStatusCode.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInMobiInterstitial != null && mInMobiInterstitial.isReady()) {
                    mInMobiInterstitial.show();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // ourBlockId only decides whether the log line is written; every block id gets the same
        // adapter-wide status.
        if (ourBlockId != null) {
            Log.v(TAG, "Inmobi getStatusCode: " + ourBlockId + " " + statusCode);
        }
        return statusCode;
    }


}
