package com.ixlavik.android.impl.ui;

/**
 * Opens the game once the splash has been shown.
 */
final class SplashDelayTask implements Runnable {
    final IxlavikSplashActivity activity;

    SplashDelayTask(IxlavikSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The splash may already be closing, for example when backed out; then the game is not
        // opened.
        if (!activity.isFinishing()) {
            activity.startGameAndFinish();
        }
    }
}
