package com.dornero.android.user.frame.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the dialogs the user plugin tracks in userLoginDialogs and closes once a user is logged in.
 */
public class UserLoginDialog extends Dialog {

    /**
     * The theme is passed straight on; LoginDialog, for one, picks a translucent one without a
     * title.
     */
    public UserLoginDialog(Context context, int theme) {
        super(context, theme);
    }
}
