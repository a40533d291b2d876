/*
 * Declares showAGSDKNotice, taking an orientation, a contractID and a String-keyed callbacks map,
 * and hideScrollNotice, both on an Activity.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import java.util.HashMap;

public interface AGSDKInterface {

    public void showAGSDKNotice(Activity act, int orientation, String contractID, HashMap<String, Object> callbacks);

    void hideScrollNotice(Activity act);
    
}
