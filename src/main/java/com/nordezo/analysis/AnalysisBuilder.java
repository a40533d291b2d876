package com.nordezo.analysis;

import android.content.Context;

import com.nordezo.network.NetworkExecute;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;

/**
 * The video SDK's AnalysisBuilder: the interstitial SDK's records, with the video SDK's version, sent to the video
 * stat server.
 */
public class AnalysisBuilder extends com.valretix.interstitialaggregationad.AnalysisBuilder {

    private static AnalysisBuilder analysisBuilder = null;

    private AnalysisBuilder() {}

    /**
     * Created on first use under the class lock; one instance serves the whole process.
     */
    public static synchronized AnalysisBuilder getInstance() {
        if (analysisBuilder == null) {
            analysisBuilder = new AnalysisBuilder();
        }
        return analysisBuilder;
    }

    @Override
    protected String sdkVersion() {
        // Records carry the video SDK's version, not the interstitial SDK's.
        return VideoNordeZoPlatformConfiguration.AdPlatformSdkVersion;
    }

    @Override
    protected void post(Context context, String params) {
        // Sent with no callback, so the outcome of the post is not observed.
        NetworkExecute.getInstance().executorAnalysisPost(context, params, null);
    }
}
