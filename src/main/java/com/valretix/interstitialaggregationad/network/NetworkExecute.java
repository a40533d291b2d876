/*
 * Runs the interstitial SDK's config fetch and analytics post through HttpExecutor, with a lazily
 * created singleton as the entry point. The config request reports start on the calling thread. It
 * then queues a Runnable that does two GETs with the same appkey/channelId query. Through
 * HttpExecutor.onMainThread, it reports success and passes both bodies to
 * BlockConfigManager.saveConfig, or reports failure if either GET throws IOException. The
 * analytics post hands the endpoint and the record to HttpExecutor.postRecord and does nothing
 * with the listener.
 */
package com.valretix.interstitialaggregationad.network;

import android.content.Context;
import android.util.Log;

import com.valretix.interstitialaggregationad.BlockConfigManager;
import com.valretix.interstitialaggregationad.InterstitalNordeZoConfiguration;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoRequestStateListener;

import java.io.IOException;

/**
 * The interstitial SDK's requests to its servers: the config (global config and block list) and the analytics posts.
 */
public class NetworkExecute {
    private static final String TAG = "NetworkExecute";
    private static NetworkExecute networkExecute;

    private NetworkExecute() {
    }

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers all
     * get the same instance.
     */
    public static synchronized NetworkExecute getInstance() {
        if (networkExecute == null) {
            networkExecute = new NetworkExecute();
        }
        return networkExecute;
    }

    /** Fetches both parts of the app's config and hands them to BlockConfigManager.saveConfig, or tells of the failure. */
    public void executorConfigRequest(final Context context, final String appkey, final String channelId,
                                      final InterstitialNordeZoRequestStateListener listener) {
        // Fires on the calling thread before any request is queued, ahead of the success or
        // failure callback.
        listener.onRequestStart();
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built once and appended to both endpoint paths, so both requests carry the
                    // same appkey and channelId.
                    String query = HttpExecutor.query("appkey", appkey, "channelId", channelId);
                    final String globalConfig = HttpExecutor.get(InterstitalNordeZoConfiguration.HOST + InterstitalNordeZoConfiguration.GET_GLOBAL_API + query);
                    // The second GET runs only after the first returned, and an IOException from
                    // either skips the success path, so saveConfig never gets one part without the
                    // other.
                    final String blockConfig = HttpExecutor.get(InterstitalNordeZoConfiguration.HOST + InterstitalNordeZoConfiguration.GET_API + query);
                    HttpExecutor.onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is reported before saveConfig runs, and the same listener is
                            // handed on to saveConfig as well.
                            listener.onRequestSuccess();
                            BlockConfigManager.getInstance().saveConfig(context, globalConfig, blockConfig, appkey, channelId, listener);
                        }
                    });
                } catch (IOException e) {
                    // The failure is logged here, while the listener gets onRequestFailed with no
                    // detail of the cause.
                    Log.w(TAG, "config request failed: " + e);
                    HttpExecutor.onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestFailed();
                        }
                    });
                }
            }
        });
    }

    /** Posts one analytics record (a line of |-separated fields) in the background; the analytics pass no listener. */
    public void executorAnalysisPost(Context context, String params, InterstitialNordeZoRequestStateListener listener) {
        // Fire-and-forget: context and listener go unused, and no result reaches the caller.
        HttpExecutor.postRecord(InterstitalNordeZoConfiguration.POST_HOST + InterstitalNordeZoConfiguration.POST_API, params);
    }
}
