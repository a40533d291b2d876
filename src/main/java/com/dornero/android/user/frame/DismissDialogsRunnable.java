/*
 * Dismisses every dialog held in the plugin's loginDialogs list, in list order, then empties the
 * list so that ProgressDialogRunnable builds a fresh dialog next time.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;

import java.util.Iterator;

final class DismissDialogsRunnable implements Runnable
{
    final UserPlugin plugin;

    DismissDialogsRunnable(UserPlugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void run()
    {
        Dialog d;
        for(Iterator iterator = plugin.loginDialogs.iterator(); iterator.hasNext(); d.dismiss())
            d = (Dialog)iterator.next();

        plugin.loginDialogs.clear();
    }
}
