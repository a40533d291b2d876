/*
 * Fetches config and posts analytics through HttpExecutor from a process-wide singleton. A config
 * request calls onRequestStart on the caller's thread and runs both GETs in the background. It
 * then returns to the main thread to report success and hand both bodies to
 * BlockConfigManager.saveConfig, or to report failure. Analytics posts go to a separate host and
 * take no callback.
 */
package com.nordezo.network;

import android.content.Context;
import android.util.Log;

import com.nordezo.listener.VideoNordeZoRequestStateListener;
import com.nordezo.videoAdControlDemo.BlockConfigManager;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.valretix.interstitialaggregationad.network.HttpExecutor;

import java.io.IOException;

/**
 * The video SDK's requests to its servers: the config (global config and block list) and the analytics posts.
 */
public class NetworkExecute {
    private static final String TAG = "NetworkExecute";
    private static final String GET_GLOBAL_API = "VideoAds/getGlobalConfig";
    private static NetworkExecute networkExecute;

    private NetworkExecute() {
    }

    public static synchronized NetworkExecute getInstance() {
        if (networkExecute == null) {
            networkExecute = new NetworkExecute();
        }
        return networkExecute;
    }

    /** Fetches both parts of the app's config and hands them to BlockConfigManager.saveConfig, or tells of the failure. */
    public void executorConfigRequest(final Context context, final String appkey, final String channelId,
                                      final VideoNordeZoRequestStateListener listener) {
        // Runs synchronously on the caller's thread before any network work, so the listener must
        // not be null.
        listener.onRequestStart();
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both GETs share one query string built from appkey and channelId.
                    String query = HttpExecutor.query("appkey", appkey, "channelId", channelId);
                    final String globalConfig = HttpExecutor.get(VideoNordeZoPlatformConfiguration.HOST + GET_GLOBAL_API + query);
                    // The block config is fetched only after the global config returns. An
                    // IOException from either request skips the success path, so saveConfig never
                    // receives half the config.
                    final String blockConfig = HttpExecutor.get(VideoNordeZoPlatformConfiguration.HOST + VideoNordeZoPlatformConfiguration.GET_API + query);
                    HttpExecutor.onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is signalled to the listener before the config is saved.
                            listener.onRequestSuccess();
                            BlockConfigManager.getInstance().saveConfig(context, globalConfig, blockConfig, appkey, channelId, listener);
                        }
                    });
                } catch (IOException e) {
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
    public void executorAnalysisPost(Context context, String params, VideoNordeZoRequestStateListener listener) {
        // The record goes to POST_HOST plus POST_API through HttpExecutor.postRecord. No result
        // comes back to the caller.
        HttpExecutor.postRecord(VideoNordeZoPlatformConfiguration.POST_HOST + VideoNordeZoPlatformConfiguration.POST_API, params);
    }
}
