/*
 * Hands the key and content bytes to the "norm" game plugin's saveGameData. The result returns
 * through a handler that reads this task's listener, which may be null.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class SaveGameDataTask implements Runnable {
    final String key;
    final byte[] content;
    final Skynet.SaveGameDataCallback listener;

    SaveGameDataTask(String key, byte[] content, Skynet.SaveGameDataCallback listener) {
        this.key = key;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public final void run() {
        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        // The content array stored by the constructor is passed on here without a copy.
        game.saveGameData(this.key, this.content, new SaveGameDataResultHandler(this));
    }
}
