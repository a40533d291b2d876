/*
 * Extends PluginInterface with no-argument page and flag calls, plus showRedeemView and showExit,
 * the only two that take an Activity and a PluginResultHandler.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface ImplInterface extends PluginInterface {

    public boolean isMoreGameEnabled();

    public void showMoreGames();

    public boolean isSoundEnabled();

    public void showAboutPage();

    public void showGuidePage();

    public void showFeedbackPage();

    public void showRedeemView(Activity activity, PluginResultHandler callback);

    /**
     * This flag is declared apart from showRedeemView, and nothing in either signature ties the
     * two together.
     */
    public boolean isRedeemEnabled();

    public void showExit(Activity activity, PluginResultHandler callback);

    public boolean isOperaterVersion();


}
