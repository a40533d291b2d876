/*
 * Shows the "norm" game plugin's more-games view with no callback or result; any exception from
 * the lookup or call propagates from run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class ShowMoreGamesTask implements Runnable {
    ShowMoreGamesTask() {
    }

    @Override
    public final void run() {
        GameInterface game = (GameInterface)PluginManager.getDefault(null).findPlugin("norm");
        game.showMoreGames();
    }
}
