/*
 * Extends PluginInterface with account operations: guest login, three login overloads, logout,
 * profile update, key lookups, and readUserInfoFromLocalDisk and writeUserInfoToLocalDisk. The
 * int/Map login and guestLogin report through the nested LoginListener, whose onComplete, onError
 * and onCancel give three distinct outcomes. The other two logins use PluginResultHandler and pick
 * a mode with the Type or LoginWay enum. Those enums number differently: Type drops its
 * constructor argument, while LoginWay stores 30 or 32.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

/**
 * 用户登陆登出的接口
 * 方法的本意是指通过不同渠道登陆当前gateway
 */
public interface UserInterface extends PluginInterface {

    /**
     * 临时数据表,key对应
     */
    public static final String EXTEND_KEY_PLAYER_UDID = "PLAYER_UDID";   //玩家的udid
    /**
     * The player and game ID keys use the short values PID and GID; every other key repeats its
     * constant name after EXTEND_KEY_, except PLAYER_PHONE, whose value is PLAYER_PHONE_NUMBER.
     */
    public static final String EXTEND_KEY_PLAYER_ID = "PID";
    public static final String EXTEND_KEY_GAME_ID = "GID";
    public static final String EXTEND_KEY_PLAYER_AVATAR_URL = "PLAYER_AVATAR_URL";//玩家头像的url
    public static final String EXTEND_KEY_NICK_NAME = "NICK_NAME";
    public static final String EXTEND_KEY_PLAYER_PHONE = "PLAYER_PHONE_NUMBER";// 玩家绑定的电话号码
    public static final String EXTEND_KEY_PLAYER_PHONE_ACTIVATE = "PLAYER_PHONE_ACTIVATE";
    public static final String EXTEND_KEY_LAST_LOGIN_USER_ID = "LAST_LOGIN_USER_ID";    // 上一次登录的userid
    public static final String EXTEND_KEY_LAST_LOGIN_NICK_NAME = "LAST_LOGIN_NICK_NAME";  // 上一次登录的nickname

    public enum Type {
        /**第一次进入主菜单，如果设备已经授权过了，那么无条件进行登录
         */
        BACKGROUND_LOGIN_FROM_INIT(0),
        /**后台有界面的登录
         */
        BACKGROUND_LOGIN(1),
        /**
         * 有界面的切换账号,这里主要是处理角色信息
         */
        SWITCH_ACCOUNT(2);

        /**
         * The int is not stored, so Type exposes no number of its own; ordinal() gives 0, 1 and 2
         * in declaration order, which equal the arguments.
         */
        private Type(int state) {
        }
    }

    public enum LoginWay {
        LOGING_WAYS_OTHER(30),
        LOGING_WAYS_QIHOO(32);

        /**
         * Set once by the constructor and returned by getIndex, for example 32 for
         * LOGING_WAYS_QIHOO, which differs from its ordinal of 1.
         */
        private int index;

        private LoginWay(int index){
            this.index = index;
        }

        public final int getIndex() {
            return index;
        }
    }

    public static interface LoginListener extends ProguardMethod {
        public void onComplete(Object result);

        public void onError(int code, String message);

        public void onCancel();
    }

    void guestLogin(Activity activity, Map<String, Object> inputPass, LoginListener callback);

    public void login(Activity activity, int inputName, Map<String, Object> inputPass,
            LoginListener callback);
    
    public void login(Activity activity,String type,Type tp,PluginResultHandler callback);
    
    public void logout(Activity activity);

    public void updateUser(String nickName,String mobile,String snsId,PluginResultHandler callback);
    
    public Object getExtendValue(String key);

    public String getString(String key);

    public boolean isAuthorized();

    public Drawable getDrawable(String file);

    /**
     * Returns a PluginResult directly instead of reporting through a callback.
     */
    public PluginResult getSkynetUser();

    /**
     * 完成从data存储读取信息，然后弹出设置密码的作用
     * @param context
     * @return
     */
    public String readUserInfoFromLocalDisk(Context context);

    /**
     * 用于在登录成功后，将用户信息写入到data目录去
     * @param context
     * @param psw
     * @return
     */
    public boolean writeUserInfoToLocalDisk(Context context, String psw);

    /**
     * 完成判断是否设置过密码的作用
     * @return
     */
    public boolean hasUserPasswordSet();

    /**
     * 是否手机号登录成功
     * @return
     */
    public boolean isPhoneLoginSuccessd();

    /**
     *
     * @param act
     * @param extra    额外信息，由调用者随便放置
     * @param loginWay
     * @param callback
     */

    void login(Activity act, String extra, LoginWay loginWay, PluginResultHandler callback);
}
