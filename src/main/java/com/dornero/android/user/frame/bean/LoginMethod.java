package com.dornero.android.user.frame.bean;

/**
 * One login method of skynet/user/user_config.xml: the login plugin that carries it, whether it is
 * enabled, its bit in the u_list mask and the icons of its button.
 */
public class LoginMethod {

    /**
     * Copied to loginWay by LoginPluginInfo, so the dialog tells methods apart by it.
     */
    public int methodId;
    public String pluginName;
    public String description;
    public boolean enabled;
    public int mask;
    public String version;
    public String resourcePath;
    public String iconNormal;
    public String iconOnClick;
}
