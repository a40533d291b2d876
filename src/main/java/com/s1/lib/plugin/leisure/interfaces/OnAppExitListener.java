/*
 * Single-method callback interface; onAppExit receives an Activity.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

public interface OnAppExitListener {
    void onAppExit(Activity act);
}
