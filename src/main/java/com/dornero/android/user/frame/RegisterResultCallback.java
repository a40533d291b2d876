/*
 * Hands each register result to the plugin's post method as a RegisterResultRunnable, which then
 * updates the frame's dialog.
 */
package com.dornero.android.user.frame;

final class RegisterResultCallback implements UserPlugin.LoginCallback {

    RegisterResultCallback(RegisterFrame frame) {
        this.frame = frame;
    }

    final RegisterFrame frame;

    @Override
    public void onResult(int resultCode, String message) {
        frame.plugin.post(new RegisterResultRunnable(this, resultCode, message));
    }
}
