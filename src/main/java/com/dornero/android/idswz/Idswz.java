/*
 * Plugin that forwards a player id to the optional com.idswz SDK on each login and initializes
 * nothing. onUserLoggedIn first checks by reflection whether PluginAPI is on the classpath. Only
 * when it is present does it read the PID extended value from the user plugin and pass it, with
 * the application context, to PluginAPI.bindPlayerIdAndUdid.
 */
package com.dornero.android.idswz;

import android.content.Context;

import com.idswz.plugin.PluginAPI;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.LogUtil;

public class Idswz extends Plugin implements OnLoginListener {

    private static final String TAG = Idswz.class.getSimpleName();

    @Override
    protected void onInitialize(Context context) {
        // Do nothing
    }

    @Override
    public void onUserLoggedIn(UserInterface descriptor) {
        // 没有把sdk打包进最终安装包时，不提交相关数据
        if (!isEnable()) {
            return;
        }
        LogUtil.d(TAG, "onUserLoggedIn");
        // Assumes a plugin registered as "user" exists and implements UserInterface; the PID value
        // is cast to String.
        UserInterface user = (UserInterface) PluginManager.getDefault(null).findPlugin("user");
        String PID = (String) user.getExtendValue("PID");
        // 调用发送ID接口
        PluginAPI.bindPlayerIdAndUdid(SkynetCache.get().getApplicationContext(), PID);
    }


    /**
     * Class.forName with initialize set to false only tests that the class is present, without
     * running its static initializers; a ClassNotFoundException leaves the result false.
     */
    private boolean isEnable() {
        boolean isEnable = false;
        try{
            Class.forName("com.idswz.plugin.PluginAPI", false, Idswz.class.getClassLoader());
            isEnable = true;
        }catch (ClassNotFoundException ex) {
        }
        return isEnable;
    }
}
