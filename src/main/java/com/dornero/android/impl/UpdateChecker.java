package com.dornero.android.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's self-update. GET games/check_update (consumer_key, channel_id, version_code: the installed build's)
 * answers {"update": whether a newer build is out, "version_code", "version", "description", "down_url"} for the
 * game's latest build; a newer build is fetched by opening its download link.
 */
final class UpdateChecker {
    final SkynetPlugin plugin;

    UpdateChecker(SkynetPlugin plugin) {
        this.plugin = plugin;
    }

    /** OK with the server's answer, ERROR with the error. */
    void checkUpdate(PluginResultHandler callback) {
        // Same request as versionUpdateCheck, and neither opens a link, whatever the answer.
        request(callback, false);
    }

    /** As checkUpdate, for a game that does its own updates. */
    void versionUpdateCheck(PluginResultHandler callback) {
        request(callback, false);
    }

    /** Opens the newer build's download link and answers OK with the server's answer; CANCEL when none is newer. */
    void versionUpdate(PluginResultHandler callback) {
        // The only caller that opens the link.
        request(callback, true);
    }

    private void request(final PluginResultHandler callback, final boolean download) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("consumer_key", SkynetCache.get().getConsumerKey());
        parameters.put("channel_id", SkynetCache.get().getChannelId());
        parameters.put("version_code", DeviceUtil.getAppVersion(plugin.getApplicationContext()));
        Http.request("GET", "games/check_update", parameters, 4353, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                PluginResult.Status status = PluginResult.Status.OK;
                // Even when a link is opened, the handler still gets the full answer text, not
                // just the build.
                if (download) {
                    JSONObject build = newerBuild(result.toString());
                    // No newer build, or an answer that is not JSON, gives CANCEL rather than
                    // ERROR.
                    if (build == null) {
                        status = PluginResult.Status.CANCEL;
                    } else {
                        download(plugin.getApplicationContext(), build.optString("down_url"));
                    }
                }
                // Reached on every success path, after the link was opened when there was one.
                callback.onHandlePluginResult(new PluginResult(status, result.toString()));
            }

            @Override
            public void onError(ServerError error) {
                callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
            }
        });
    }

    /** The answer, when it offers a newer build; else null. */
    static JSONObject newerBuild(String answer) {
        try {
            JSONObject build = new JSONObject(answer);
            // A missing or false update flag gives null, so no build is offered unless the server
            // says so.
            return build.optBoolean("update") ? build : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Opens a download link (in the browser). */
    static void download(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be the application's, which cannot start an activity
        // outside a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
