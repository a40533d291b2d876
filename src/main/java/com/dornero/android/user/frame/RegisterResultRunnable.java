/*
 * Applies a register result to the frame's UI. Success shows the success toast, closes the loading
 * bar and dismisses the register dialog. Failure closes the bar and shows the failure toast
 * followed by the message. Any other result code does nothing and leaves the bar shown.
 */
package com.dornero.android.user.frame;

final class RegisterResultRunnable implements Runnable {
    final RegisterResultCallback callback;
    final int resultCode;
    final String message;

    RegisterResultRunnable(RegisterResultCallback callback, int resultCode, String message) {
        this.callback = callback;
        this.resultCode = resultCode;
        this.message = message;
    }

    @Override
    public void run() {
        if (resultCode == UserPlugin.LoginCallback.RESULT_SUCCESS) {
            callback.frame.plugin.makeToast(callback.frame.plugin
                    .getString("chat_reg_success"));
            callback.frame.plugin.closeLoadingBar();
            // Requires setDialog to have been called on the frame; otherwise dialog is null here.
            callback.frame.dialog.dismiss();
        } else if (resultCode == UserPlugin.LoginCallback.RESULT_FAILURE) {
            // Register failed
            callback.frame.plugin.closeLoadingBar();
            callback.frame.plugin.makeToast(callback.frame.plugin.getString("chat_reg_failure")
                    + "， " + message);
        }
    }
}
