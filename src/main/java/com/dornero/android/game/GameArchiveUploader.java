/*
 * Uploads one game archive under a key name as a Runnable. run sends the raw bytes as text/plain
 * together with the keyname parameter. The outcome comes back later through a
 * GameArchiveUploadCallback built with this uploader, which reads the handler field from it, so
 * run itself reports nothing.
 */
package com.dornero.android.game;

import com.s1.lib.internal.Http;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏存档上传器
 *
 */
final class GameArchiveUploader implements Runnable {

    final GamePlugin plugin;
    final String keyName;
    final byte[] archiveData;
    /**
     * Read by GameArchiveUploadCallback; when it is null, the upload result is dropped.
     */
    final PluginResultHandler handler;

    GameArchiveUploader(GamePlugin plugin, String keyName, byte[] archiveData, PluginResultHandler handler) {
        this.plugin = plugin;
        this.keyName = keyName;
        this.archiveData = archiveData;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // POST数据到服务器
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("keyname", keyName);

        Http.upload("text/plain", this.archiveData,
                "players/upload_game_archive",
                257,
                extras,
                new GameArchiveUploadCallback(this));
    }
}
