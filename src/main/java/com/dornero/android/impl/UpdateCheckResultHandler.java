/*
 * Turns the result of an update check into an offer to the player. onHandlePluginResult reads the
 * answer through UpdateChecker.newerBuild. When a newer build and a current activity both exist,
 * it remembers the build's download link and shows a dialog. The dialog's positive button calls
 * back into onClick on this same object, which opens that link.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;

import org.json.JSONObject;

/**
 * The update check at start: a newer build is offered to the player (update now, or later); anything else is
 * only logged.
 */
final class UpdateCheckResultHandler implements PluginResultHandler, DialogInterface.OnClickListener {
    final SkynetPlugin plugin;
    /**
     * Set by each offer before its dialog appears and read by onClick, so a later offer replaces
     * the link of an earlier one.
     */
    private String downloadUrl;

    UpdateCheckResultHandler(SkynetPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onHandlePluginResult(PluginResult result) {
        // A non-OK status, unparsable JSON or an answer whose update flag is not true leaves build
        // null.
        JSONObject build = result.getStatus() == PluginResult.Status.OK ? UpdateChecker.newerBuild(result.getMessage()) : null;
        Activity activity = SkynetCache.get().getCurrentActivity();
        // No dialog can be shown without an activity, so in that case the result is only logged.
        if (build == null || activity == null) {
            LogUtil.i("SkynetPlugin", "update check: " + result);
            return;
        }
        downloadUrl = build.optString("down_url");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(String.format(plugin.getString("dialog_update_msg"), build.optString("version")));
        builder.setPositiveButton(plugin.getString("UPDATE"), this);
        // A null listener means Later just closes the dialog.
        builder.setNegativeButton(plugin.getString("LATER"), null);
        builder.show();
    }

    /** "Update": opens the newer build's download link. */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UpdateChecker.download(plugin.getApplicationContext(), downloadUrl);
    }
}
