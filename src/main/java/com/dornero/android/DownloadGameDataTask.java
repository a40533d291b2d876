/*
 * Runnable that asks the "norm" plugin to download the game data stored under key. The reply goes
 * through DownloadGameDataResultHandler, which reads this task's listener.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class DownloadGameDataTask implements Runnable {
    final String key;
    final Skynet.DownloadGameDataCallback listener;

    DownloadGameDataTask(String key, Skynet.DownloadGameDataCallback listener) {
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void run() {
        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        game.downloadGameData(this.key, new DownloadGameDataResultHandler(this));
    }
}
