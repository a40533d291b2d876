/*
 * Receives the registration request's outcome and passes it to the dialog's result handler,
 * re-enabling submit in both cases.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

final class SubmitResultCallback implements ResponseCallback {
    final SubmitClickListener parent;
    final String name;
    final String phoneNumber;

    SubmitResultCallback(SubmitClickListener parent, String username, String phone) {
        this.parent = parent;
        this.name = username;
        this.phoneNumber = phone;
    }

    @Override
    public final void onSuccess(Object result) {
        parent.owner.setSubmitEnabled(true);
        parent.owner.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
        // Written back to currentActivity only on success, after the handler has been notified;
        // bindView prefills from these fields.
        parent.owner.currentActivity.name = name;
        parent.owner.currentActivity.phone_number = phoneNumber;
        parent.owner.dialogView.dismiss();
    }

    @Override
    public final void onFailure(ServerError error) {
        parent.owner.setSubmitEnabled(true);
        // An err_code of -1 skips the toast, but ERROR is still reported. On failure the dialog
        // stays open so the user can retry.
        if (error.err_code != -1) {
            parent.owner.showToast(error.toString());
        }
        parent.owner.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
    }
}
