/*
 * Supplies empty or null-returning bodies for most LoginInterface methods, but leaves
 * login(Activity, String, PluginResultHandler) unimplemented, so each concrete subclass must
 * provide that one.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * 登陆抽象类
 */
public abstract class LoginAbstract extends Plugin implements LoginInterface {

    @Override
    public View onCreateView(Activity activity, String result, PluginResultHandler callback) {
        // Default returns null, so callers of onCreateView must handle the case where no View is
        // returned.
        return null;
    }

    @Override
    public void login(Activity activity, int inputName, Map<String, Object> inputPass,
            UserInterface.LoginListener callback) {
    }

    @Override
    public void logout(Activity activity) {
    }

	@Override
	public void getSnsToken(Activity activty, String extraInfo,
			PluginResultHandler callback) {
		
	}

	@Override
	public void clearSnsToken() {
		
	}

}
