package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * Saves game data under a key through the "norm" plugin; completion reaches the listener on the
 * main thread.
 */
final class SaveGameDataTask implements Runnable {
    final String val$key;
    final byte[] val$content;
    final Skynet.SaveGameDataCallback val$listener;

    SaveGameDataTask(String key, byte[] content, Skynet.SaveGameDataCallback listener) {
        val$key = key;
        val$content = content;
        val$listener = listener;
    }

    @Override
    public final void run() {
        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        game.saveGameData(this.val$key, this.val$content, new SaveGameDataResultHandler(this));
    }
}
