/*
 * Selects which login methods to offer. A single shared instance reads methods from a
 * UserConfigManager built on the first context passed in. getAvailableAccounts keeps each enabled
 * method whose mask shares a bit with the u_list config flags and whose plugin exists in the
 * default plugin manager. getLoginPlugins wraps those methods as LoginPluginInfo, and getConfig
 * passes the source's client config through.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.dornero.android.user.frame.bean.ClientConfig;
import com.dornero.android.user.frame.bean.LoginMethod;
import com.dornero.android.user.frame.bean.LoginPluginInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserMethodsSyncer {
    private static final String TAG = "User_MethodsSyncer";
    /**
     * Created once; later getInstance calls ignore their context argument.
     */
    private static UserMethodsSyncer instance;
    /**
     * Monitor for creating instance; the second null check inside it stops two threads from each
     * creating one.
     */
    private static byte[] lock = new byte[1];
    private final Context context;
    private final AccountSource accountSource;
    /**
     * -1 has every bit set, so with no u_list config every enabled method passes the mask test.
     */
    private static final int NO_CONFIG = -1;

    private UserMethodsSyncer(Context context) {
        this.context = context;
        accountSource = new UserConfigManager(context);
    }

    public static UserMethodsSyncer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserMethodsSyncer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 得到可用登录方式的列表
     */
    public final List<LoginMethod> getAvailableAccounts() {
        List<LoginMethod> result = new ArrayList<LoginMethod>();
        List<LoginMethod> accounts = accountSource.getAccounts();

        PluginManager pm = PluginManager.getDefault(null);
        for (LoginMethod account : accounts) {
            if (account.enabled) {
                int mask = account.mask;
                // Flags are read again for each enabled method rather than once per call.
                int uList = readUserListFlags();
                // A method is kept when any of its mask bits is set in the flags and its plugin
                // exists. For example, mask 0x4 passes with u_list 6 (binary 110) but not with 3
                // (binary 011).
                if ((uList & mask) != 0 && pm.existsPlugin(account.pluginName)) {
                    result.add(account);
                }
            }
        }
        return result;
    }

    /**
     * The available login methods as the plugins the login dialog offers.
     */
    public final List<LoginPluginInfo> getLoginPlugins() {
        List<LoginPluginInfo> plugins = new ArrayList<LoginPluginInfo>();
        for (LoginMethod account : getAvailableAccounts()) {
            plugins.add(new LoginPluginInfo(account));
        }
        return plugins;
    }

    public ClientConfig getConfig() {
        return accountSource.getConfig();
    }

    /**
     * 帐号配置标记
     */
    private int readUserListFlags() {
        // u_list is parsed as hexadecimal through long and then cut to its low 32 bits, so
        // ffffffff becomes -1, the same as no config. A non-hex value makes parseLong throw
        // NumberFormatException.
        String uList = SkynetCache.get().getConfig("u_list");
        int userList;
        if (TextUtils.isEmpty(uList))
            userList = NO_CONFIG;
        else
            userList = (int) Long.parseLong(uList, 16);

        if (SkynetConfig.DEBUG_VERSION)
            Log.i(TAG, "u_list=" + Integer.toHexString(userList));

        return userList;
    }

    /**
     * Same parse as readUserListFlags, without the debug log.
     */
    private static int readUserListFlagsOrDefault() {
        String uList = SkynetCache.get().getConfig("u_list");
        int userList;
        if (TextUtils.isEmpty(uList))
            userList = NO_CONFIG;
        else
            userList = (int) Long.parseLong(uList, 16);
        return userList;
    }
}
