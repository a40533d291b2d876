/*
 * Contract that each ad platform wrapper meets: load ahead with the app keys and block ids while
 * reporting through a listener, report status and cache readiness per block, and show.
 */
package com.nordezo.videoAdControlDemo;

import android.app.Activity;

import com.nordezo.listener.VideoEventListener;

public interface AdPlatformInterface {
    void preload(Activity context, String ourAppkey, String platformIds, String appsecret, String ourBlockId,
                 VideoEventListener videoEventListener);

    void show(Activity context, String mAppkey, String mBlockId);

    //2 可使用
    int getStatusCode(String ourBlockId);

    boolean getCacheReady(Activity context, String ourBlockId);
}
