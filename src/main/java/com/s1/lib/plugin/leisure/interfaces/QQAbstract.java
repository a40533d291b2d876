/*
 * Implements QQInterface's only method with an empty body, so sendQQShareMessage does nothing
 * unless overridden.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;

import java.util.HashMap;

public abstract class QQAbstract extends Plugin implements QQInterface{

    @Override
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> data) {

    }

}
