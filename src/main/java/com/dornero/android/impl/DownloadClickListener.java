package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.SkynetCache;

/**
 * Opens the download link the server gave with the fake flag, then exits: the dialog offers no way back into
 * this build.
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {
    final InitConfig config;
    final SkynetPlugin plugin;

    DownloadClickListener(InitConfig config, SkynetPlugin plugin) {
        this.config = config;
        this.plugin = plugin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateChecker.download(plugin.getApplicationContext(), config.down_url);
        // Exits straight after handing the link to another app, so the player cannot keep playing
        // this build.
        SkynetCache.get().exitAndKillProcess(0);
    }
}
