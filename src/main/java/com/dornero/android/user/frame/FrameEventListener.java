/*
 * Routes events from the register frame's dialogs. A click on the register button submits the
 * registration form. A login request posts a LoginRunnable to the plugin so the chosen method's
 * plugin runs there. A newly created login dialog gets the saved account filled in.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;
import android.view.View;

import com.dornero.android.user.frame.bean.LoginMethod;
import com.dornero.android.user.frame.ui.DialogHelper;

final class FrameEventListener implements DialogHelper.DialogListener {
    final RegisterFrame frame;

    FrameEventListener(RegisterFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.register:
                frame.submitRegister();
                break;
        }
    }

    @Override
    public void onLoginRequested(LoginMethod account) {
        frame.plugin.post(new LoginRunnable(this, account));
    }

    @Override
    public void onDialogCreated(Dialog dialog, int dialogType) {
        if (dialogType == DialogHelper.DIALOG_LOGIN) {
            frame.fillSavedAccount(dialog);
        }
    }
}
