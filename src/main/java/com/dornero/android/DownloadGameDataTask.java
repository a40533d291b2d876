package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * Downloads game data for a key through the "norm" plugin; the listener is notified on the main
 * thread.
 */
final class DownloadGameDataTask implements Runnable {
    final String val$key;
    final Skynet.DownloadGameDataCallback val$listener;

    DownloadGameDataTask(String key, Skynet.DownloadGameDataCallback listener) {
        val$key = key;
        val$listener = listener;
    }

    @Override
    public final void run() {
        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        game.downloadGameData(this.val$key, new DownloadGameDataResultHandler(this));
    }
}
