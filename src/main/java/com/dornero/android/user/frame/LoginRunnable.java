/*
 * Starts a login through the plugin named by the chosen login method, looked up in the plugin
 * manager for the plugin's activity, and sends its result to the frame's resultHandler. When no
 * plugin of that name is found, nothing happens and no result is reported.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.dornero.android.user.frame.bean.LoginMethod;

final class LoginRunnable implements Runnable {
    final FrameEventListener listener;
    final LoginMethod account;

    LoginRunnable(FrameEventListener listener, LoginMethod account) {
        this.listener = listener;
        this.account = account;
    }

    @Override
    public void run() {
        LoginInterface loginPlugin = (LoginInterface) PluginManager
                .getDefault(listener.frame.plugin.getActivity()).findPlugin(account.pluginName);
        if (loginPlugin != null) {
            loginPlugin.login(listener.frame.plugin.getActivity(),
                    listener.frame.plugin.getExtraInfo(), listener.frame.resultHandler);
        }
    }
}
