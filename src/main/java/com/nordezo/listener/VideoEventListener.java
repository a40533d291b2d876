/*
 * Callbacks through which a platform adapter reports each stage of a video ad for one block. Each
 * call carries the Activity and the block id concerned.
 */
package com.nordezo.listener;

import android.app.Activity;

/**
 * Video events that a platform adapter reports to the SDK.
 */
public interface VideoEventListener {
    void onVideoStarted(Activity activity, String ourBlockId);

    void onVideoReward(Activity activity, String ourBlockId);

    void onVideoReady(Activity activity, String ourBlockId);

    void onVideoPreloadAgain(Activity activity, String ourBlockId);

    void onVideoFinished(Activity activity, String ourBlockId, boolean isReward);

    void onVideoFailed(Activity activity, String ourBlockId);

    void onVideoClick(Activity activity, String ourBlockId);
}
