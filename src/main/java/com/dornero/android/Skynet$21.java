package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * Opens the more-games page of the "norm" plugin.
 */
final class Skynet$21 implements Runnable {
    Skynet$21() {
    }

    @Override
    public final void run() {
        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        game.showMoreGames();
    }
}
