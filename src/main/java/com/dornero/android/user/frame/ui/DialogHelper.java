package com.dornero.android.user.frame.ui;

import android.app.Dialog;
import android.view.View;

import com.dornero.android.user.frame.bean.LoginMethod;

/**
 * The login dialog's types and the listener through which it reports to the register frame.
 */
public final class DialogHelper {

    /**
     * Passed to onDialogCreated so the listener knows which dialog was built.
     */
    public static final int DIALOG_LOGIN = 1;

    private DialogHelper() {
    }

    /**
     * Implemented by the register frame. LoginDialog calls it from its constructor and from its
     * click handler.
     */
    public interface DialogListener {
        /** A click the dialog does not handle itself (the register button). */
        void onClick(View v);

        /** The player chose the login method. */
        void onLoginRequested(LoginMethod account);

        /** The dialog's views exist. */
        void onDialogCreated(Dialog dialog, int dialogType);
    }
}
