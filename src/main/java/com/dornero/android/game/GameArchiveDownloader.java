/*
 * Fetches the stored game archive for one key name and reports it through an optional
 * PluginResultHandler. run asks the server for a download address with the synchronous request
 * call and parses the reply. The owning GamePlugin pulls the URL out of the JSON text and
 * downloads the bytes. At most one result is reported, and none when the handler is null: a
 * ServerError becomes ERROR with its text, a missing or invalid URL becomes OK with zero bytes,
 * and a failed download becomes ERROR with false.
 */
package com.dornero.android.game;

import android.webkit.URLUtil;

import com.s1.lib.http.HttpResponse2;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏存档下载器
 *
 */
final class GameArchiveDownloader implements Runnable {

    final GamePlugin plugin;
    final String keyName;
    final PluginResultHandler handler;

    GameArchiveDownloader(GamePlugin plugin, String keyName, PluginResultHandler handler) {
        this.plugin = plugin;
        this.keyName = keyName;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("keyname", keyName);

        HttpResponse2 resp = Http.requestSync(
                "GET",
                "players/get_game_archive_url",
                extras,
                257);

        // 解响应
        ResponseParser parser = new ResponseParser(resp);
        // Passing a null class leaves the body untyped, so anything that is not a ServerError is
        // then treated as the JSON string.
        Object response = parser.parse((Class) null);

        if (response instanceof ServerError) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ((ServerError) response).toString()));
            }
        } else {
            String fileUrl = null;

            // 从JSONObject中读取下载链接
            try {
                // A non-string response or any exception from getUrlFromJson is swallowed here and
                // only traced in debug builds, leaving fileUrl null.
                String json = (String) response;
                fileUrl = plugin.getUrlFromJson(json);
            } catch (Exception ex) {
                if (SkynetConfig.DEBUG_VERSION) {
                    ex.printStackTrace();
                }
            }

            if (fileUrl != null && URLUtil.isValidUrl(fileUrl)) {
                // A null return from downloadFile is reported below as ERROR with false.
                byte[] fileData = plugin.downloadFile(fileUrl);
                if (handler != null && fileData != null) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, fileData));
                } else if (handler != null) {
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, false));
                }
            } else if (handler != null) {
                // A missing or invalid URL counts as success with an empty array, so callers see
                // an empty archive rather than an error.
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, new byte[0]));
            }
        }
    }
}
