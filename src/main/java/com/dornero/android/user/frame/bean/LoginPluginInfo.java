package com.dornero.android.user.frame.bean;

/**
 * A login method whose plugin is loaded, offered by the login dialog; loginWay is its methodId
 * (32 for Qihoo, see UserInterface.LoginWay).
 */
public class LoginPluginInfo extends LoginMethod {

    public int loginWay;

    /**
     * Copies every field of the method one by one. A field added to LoginMethod must be added here
     * too, or it stays unset.
     */
    public LoginPluginInfo(LoginMethod method) {
        methodId = method.methodId;
        pluginName = method.pluginName;
        description = method.description;
        enabled = method.enabled;
        mask = method.mask;
        version = method.version;
        resourcePath = method.resourcePath;
        iconNormal = method.iconNormal;
        iconOnClick = method.iconOnClick;
        loginWay = method.methodId;
    }
}
