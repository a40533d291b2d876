/*
 * Shows a full-screen translucent dialog with a centred spinner over the given activity and
 * records it in the plugin's loginDialogs, unless a dialog in that list is already showing.
 */
package com.dornero.android.user.frame;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Iterator;

final class ProgressDialogRunnable implements Runnable
{
    final Activity activity;
    final UserPlugin plugin;

    ProgressDialogRunnable(UserPlugin plugin, Activity activity)
    {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // show a new progress dialog only if none is showing yet
        Iterator iterator = plugin.loginDialogs.iterator();
        Dialog d;
        // The loop returns early, doing nothing, at the first non-null dialog that is showing;
        // nulls and dismissed dialogs are passed over. Example: a list holding one dismissed
        // dialog runs to its end, so a second dialog is added.
        do
        {
            if(!iterator.hasNext())
            {
                ProgressBar progressBar = new ProgressBar(activity);
                Dialog progressDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                RelativeLayout layout = new RelativeLayout(activity);
                layout.setBackgroundColor(0x99000000);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.setGravity(Gravity.CENTER);
                layout.addView(progressBar, params);
                progressDialog.setContentView(layout);
                try
                {
                    progressDialog.show();
                }
                catch(WindowManager.BadTokenException ex) { }
                plugin.loginDialogs.add(progressDialog);
                return;
            }
            d = (Dialog)iterator.next();
        } while(d == null || !d.isShowing());
    }
}
