/* Stand-in for the Vungle Publisher SDK (com.vungle.publisher): called members only; see stubs/standin/AdViewer. */
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
    void onAdUnavailable(String reason);
    void onAdStart();
    void onAdPlayableChanged(boolean isAdPlayable);
    void onAdEnd(boolean wasCallToActionClicked);
}
