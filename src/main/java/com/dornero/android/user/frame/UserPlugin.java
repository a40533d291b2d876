/*
 * Runs account login for the host app from one lazily created instance. onInitialize loads shared
 * resources, preferences and the configured login plugins, and must run before any login call. The
 * login paths here obtain a token pair, either stored earlier or newly requested from a device or
 * plugin, put it into SkynetCache, and then ask for account info, served from DataCache when
 * allowed or by a runnable on the HTTP executor. Background login shares loginInProgress,
 * retryCount, pendingResultHandler and the bgLoginLock-guarded pendingHandlers with
 * BackgroundLoginHandler and retryRunnable; onBackgroundLoginFinished or onBackgroundLoginFailed
 * answers the queued handlers. The class also updates the profile and keeps encrypted user info on
 * external storage.
 */
package com.dornero.android.user.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.RequestVo;
import com.google.gson.Gson;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.BaseError;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.HttpRequest;
import com.s1.lib.internal.HttpRequests;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserAbstract;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LocalCache;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.StringCipher;
import com.dornero.android.user.frame.bean.Account;
import com.dornero.android.user.frame.bean.LoginPluginInfo;
import com.dornero.android.user.frame.bean.Player;
import com.dornero.android.user.frame.ui.LoginDialog;
import com.dornero.android.user.frame.ui.UiTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin for user account operations.
 *
 */
public class UserPlugin extends UserAbstract {

    private static final String TAG = "UserPlugin";

    private static UserPlugin instance = null;
    /**
     * Zero-length array used only as the monitor for getInstance.
     */
    private static byte[] instanceLock = new byte[0];

    private Context appContext;
    private ResourceManager resourceHelper = null;
    private ConfigStore resourceLoader = null;
    /**
     * Set in onInitialize; holds the stored token pair and the last user that the login paths
     * read.
     */
    UserPreferences userHelper = null;

    private float density;
    /**
     * Latest Account from a login; null until one succeeds, which getExtendValue turns into a null
     * result through its catch.
     */
    Account account = null;
    /**
     * Weak so the plugin never keeps an Activity alive; getActivity yields null before an
     * interactive login or after the activity is collected.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * Handlers of non-init background logins waiting for the running attempt; every access in this
     * class and in BackgroundLoginHandler holds bgLoginLock.
     */
    ArrayList<PluginResultHandler> pendingHandlers = new ArrayList<PluginResultHandler>();

    /**
     * Filled by onBackgroundLoginFinished; while null, getSkynetUser reports ERROR.
     */
    User user;

    /**
     * Never null once a login call stores it; sent with the open-session request.
     */
    String extraInfo = "";

    /**
     * Handler of the init-time background login, answered once on success and then cleared.
     */
    PluginResultHandler pendingResultHandler;
    /**
     * Handler from interactive or switch login. The single-plugin handlers forward failures to it,
     * and backgroundLogin sends it ERROR when an attempt is already running.
     */
    PluginResultHandler loginHandler = null;

    private UiTool uiTool;

    /**
     * Set to 1 by resetLogin; retryBgLogin increments it and stops scheduling once it passes 3.
     */
    private int retryCount;

    private boolean loginInProgress; // if true ignore new login request

    /**
     * Filled in onInitialize from UserMethodsSyncer; its size decides between the dialog and a
     * direct plugin login.
     */
    private List<LoginPluginInfo> loginPlugins = null;

    // Pending dialog list
    public final List<LoginDialog> userLoginDialogs = new ArrayList<LoginDialog>();

    boolean ready = true;

    /**
     * Backs isAuthorized. In this class it becomes true only in onBackgroundLoginFinished, and the
     * failure, error and cancel paths reset it.
     */
    boolean loggedIn;

    List<Dialog> loginDialogs = new ArrayList<Dialog>();

    /**
     * Double-checked creation: the outer test skips the lock once instance exists, and the inner
     * one stops two threads that both saw null from building two instances.
     */
    public static UserPlugin getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new UserPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Not allowed to instantiate.
     */
    private UserPlugin() {
    }

    @Override
    protected void onInitialize(Context appContext) {
        this.appContext = appContext;

        // Shared resources
        resourceHelper = new ResourceManager(appContext);
        // Drawable folders for default, hdpi and mdpi, then default and en_US string tables, all
        // under skynet/user.
        resourceHelper.addDrawableDirs("skynet/user", new String[]{"drawable"});

        resourceHelper.addDrawableDirs("skynet/user", new String[]{"drawable-hdpi"});
        resourceHelper.addDrawableDirs("skynet/user", new String[]{"drawable-mdpi"});

        resourceHelper.addStringFiles("skynet/user", "string", new String[]{"values.xml"});
        resourceHelper.addStringFiles("skynet/user", "string-en_US", new String[]{"values.xml"});
        resourceHelper.apply(); // Apply above configuration

        // Private resources
        resourceLoader = ConfigStore.getInstance(appContext);

        userHelper = new UserPreferences(appContext);

        density = appContext.getResources().getDisplayMetrics().density;

        loginPlugins = UserMethodsSyncer.getInstance(getApplicationContext()).getLoginPlugins();
    }

    @Override
    public void login(Activity activity, String extraInfo,
            UserInterface.LoginWay loginWay, PluginResultHandler handler) {
    	if(0 >= loginPlugins.size()){
    		throw new RuntimeException("no support login plugin, check skynet_config.txt u_list");
    	}
        // Stored before branching, so the handlers and the dialog see this call's activity,
        // extraInfo and handler.
        activityRef = new WeakReference<Activity>(activity);
        this.extraInfo = extraInfo != null ? extraInfo : "";
        this.loginHandler = handler;

		if (loginWay.getIndex() == UserInterface.LoginWay.LOGING_WAYS_QIHOO.getIndex()) {
			String pluginName = null;
			for (LoginPluginInfo plugin : loginPlugins) {
				if (plugin != null
						&& plugin.loginWay == UserInterface.LoginWay.LOGING_WAYS_QIHOO.getIndex()) {
					pluginName = plugin.pluginName;
					((LoginInterface) PluginManager.getDefault(activity).findPlugin(pluginName)).login(activity, extraInfo, new QihooLoginHandler(this));
					break;
				}
			}
			return;
		}

		uiTool = new UiTool(activity,
				this);
		post(new ShowLoginViewAction(this));
    }

		@Override
		public void login(final Activity activity, String extraInfo,
				UserInterface.Type loginType, PluginResultHandler handler) {
		if (loginType == UserInterface.Type.BACKGROUND_LOGIN_FROM_INIT) {
			// The login itself starts when resetLogin posts retryRunnable; until then the handler
			// waits in pendingResultHandler.
			this.pendingResultHandler = handler;
			resetLogin();
		} else if (loginType == UserInterface.Type.BACKGROUND_LOGIN) {
			// Version 1 means that, when already logged in, the handler receives the current user
			// instead of the "logined" error.
			backgroundLogin(handler, false, 1);
		} else if (loginType == UserInterface.Type.SWITCH_ACCOUNT) {
			activityRef = new WeakReference<Activity>(activity);
			this.extraInfo = extraInfo != null ? extraInfo : "";
			this.loginHandler = handler;

			// Example: two plugins show the dialog, one logs in through that plugin with
			// SwitchLoginHandler, and zero falls through to the throw below.
			int loginCount = loginPlugins.size();

			if (loginCount > 1) {
				uiTool = new UiTool(
						activity, this);
				post(new ShowLoginViewAction(this));
				return;
			} else if (loginCount == 1) {
				String pluginName  = loginPlugins.get(0).pluginName;
				((LoginInterface) PluginManager.getDefault(activity)
						.findPlugin(pluginName)).login(activity, extraInfo,
						new SwitchLoginHandler(this));
				return;
			}

			throw new RuntimeException("no support login plugin, check skynet_config.txt u_list");
		} else {
            throw new RuntimeException("invalid param loginType");
        }
    }

    /**
     * RegisterFrame is built first because the dialog takes its resultHandler and listener;
     * frame.dialog is then linked back. The dialog joins userLoginDialogs before show, so it stays
     * listed even when show throws and the exception is only printed.
     */
    final void showLoginView() {
        RegisterFrame frame = new RegisterFrame(this);
        Activity activity = getActivity();
        LoginDialog dialog = new LoginDialog(activity, loginPlugins, this, frame.resultHandler, frame.listener);
        frame.dialog = dialog;
        userLoginDialogs.add(dialog);
        dialog.setOnCancelListener(new LoginCancelListener(this));
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static final class ProductInfo {
		public String id;
		public String name;
		public String description;
		public float price;
		public int count;

	}

	/**
	 * Credentials handed to ledouLoginAction, quicklyLogin and register, and on to their callback
	 * objects.
	 */
	public static final class LoginParams {
		public String username;
		public String password;
		public int type;
		public LoginCallback callback;
	}

	/**
	 * onResult receives one of the three RESULT_ codes together with a message.
	 */
	public interface LoginCallback {
		public final static int RESULT_SUCCESS = 1;
		public final static int RESULT_FAILURE = -1;
		public final static int RESULT_RETRY = 2;

		public void onResult(int result, String message);
	}


    @Override
    public void login(Activity activity,
                      int loginType,
                      Map<String, Object> params,
                      final UserInterface.LoginListener listener) {
        this.loginListener = listener;
        this.loginWayIndex = loginType;

         final PluginManager manager = PluginManager.getDefault(null);
          ((LoginInterface) manager
          .findPlugin(SdkNames.getSdkName(loginType)))
                  .login(activity,loginType, params, new LoginResultListener(this, loginType, listener));

    }

    /**
     * Runs BasicInfoRunnable on the HTTP executor, so listener is called later rather than during
     * this call.
     */
    public void getAccountInfo(Map<String, Object> params,
                               AccountListener listener) {

     	Http.getExecutor().execute(new BasicInfoRunnable(this,listener));

    }

    /**
     * Stores the account and last user, records the login, then opens a session whose callback
     * reports to listener. player.id is parsed with Integer.valueOf, so a non-numeric id throws
     * before the session request. loggedIn is not changed here.
     */
    final void onGetAccountSuccess(Account account, final UserInterface.LoginListener listener) {
    	final Player player = account.player;
    	this.account = account;
    	userHelper.saveLastUser(player.nickname, player.id);
    	onPlayerLoginTrack(account.player.id, account.game.id);
     	CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));
     	OpenSessionRequest.requestOpenSession(account.player.id, extraInfo, new LoginSessionCallback(this, player, listener));
    }

    @Override
    public void guestLogin(Activity activity,
                           Map<String, Object> params, UserInterface.LoginListener listener) {
        loginListener = listener;
        String lastToken = userHelper.getToken();
        String lastSecret = userHelper.getSecret();

       // Both stored values are needed; with either one missing, a device token is requested and
       // GuestLoginHandler finishes the login.
       if (lastToken != null && lastSecret != null) {
            // If token is found, login directly
            SkynetCache cache = SkynetCache.get();
            // Writes the same three SkynetCache keys and commit as saveToken, but without touching
            // preferences or clearing the cached account info, so getAccountInfo may answer from
            // DataCache.
            cache.put("access_token", lastToken);
            cache.put("token_secret", lastSecret);
            cache.put("is_token_ready", true);
            cache.commit();

            getAccountInfo(new AccountLoginCallback(this,listener), true);
        } else {

            DevicePlugin devicePlugin = new DevicePlugin();
            devicePlugin.requestToken(getApplicationContext(), new GuestLoginHandler(this, listener));
        }

    }

    /**
     * Gets string resource.
     *
     * @param key
     *            resource key
     * @return string associated with resource key
     */
    @Override
    public String getString(String key) {
        return resourceHelper.getString(key);
    }

    /**
     * Gets drawable resource.
     *
     * @param key
     *            resource key
     * @return drawable associated with specified key
     */
    @Override
    public Drawable getDrawable(String key) {
        return resourceHelper.getDrawable(key);
    }

	/**
	 * Result of an account-info lookup: onSuccess with the parsed Account, or onError with a
	 * ServerError.
	 */
	public static interface AccountListener {
		void onSuccess(Account account);

		void onError(ServerError error);
	}
    // ------------------------------------------------------------------------

    UserInterface.LoginListener loginListener;
    /**
     * -1 until login with a numeric type sets it; logout maps it to a plugin name.
     */
    private int loginWayIndex = -1;

    /**
     * Filled from Player in onBackgroundLoginFinished and passed to PluginResult.from; openID is
     * not set in this class.
     */
    public static class User extends BaseError {
        public String userID;
        public String username;
        public String avatarUrl;
        public String openID;
    }

    // ------------------------------------------------------------------------

    /*
     * Package Scope
     */

    AccountListener accountListener = new BackgroundLoginCallback(this);

    private BroadcastReceiver networkReceiver;
    /**
     * Guards registerNetworkReceiver against registering the same receiver twice.
     */
    private boolean receiverRegistered;
    /**
     * One shared instance, so removeCallbacks in resetLogin can cancel a retry that is already
     * queued.
     */
    private Runnable retryRunnable = new BackgroundLoginRunnable(this);

    /**
     * Monitor for pendingHandlers, shared with BackgroundLoginHandler.
     */
    static byte[] bgLoginLock = new byte[0];

    @Override
    public PluginResult getSkynetUser() {
        return user == null ? new PluginResult(PluginResult.Status.ERROR) : PluginResult.from(user);
    }

    /**
     * 重置登陆次数，并设置登陆延时时间
     */
    public final void resetLogin() {
		// Starting at 1 makes the first failure's increment give 2, which is a 60 s delay.
		retryCount = 1;
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(TAG, "reset login");
		}
		// Cancels any queued retry so the immediate post below does not run alongside it.
		mainHandler.removeCallbacks(retryRunnable);
		post(retryRunnable);
	}

    /**
     * backgroundLogin reads this flag to turn away overlapping attempts.
     */
    public void notifyLoginProcessStatus(boolean progressOn) {
    	if (SkynetConfig.DEBUG_VERSION) {
    		Log.i(TAG, "set login in process " + progressOn);
    	}
    	loginInProgress = progressOn;
    }

    /**
     * Delay is 15 * 2^retryCount seconds after the increment. After resetLogin, count 2 gives 60
     * s, 3 gives 120 s, and 4 stops retrying. Without a prior reset the count starts at 0, so the
     * first retry waits 30 s.
     */
    final void retryBgLogin() {
		retryCount++;
		if (retryCount > 3) {
			return;
		}
		final int ONE_HOUR_SECONDS = 1 * 60 * 60;

		int delayS = (int) (15 * Math.pow(2, retryCount));

		// Capped at one hour; with the count limit above, the largest delay actually reached is
		// 120 s.
		delayS = Math.min(delayS, ONE_HOUR_SECONDS);
		if (delayS > ONE_HOUR_SECONDS) {
			Log.i(TAG, "Login progress failed too many times, stop trying.");
			return;
		}
		if (SkynetConfig.DEBUG_VERSION) {
			Log.e(TAG, "background login times " + retryCount + " and delay "
					+ delayS + " s");
		}
		// postDelayed takes milliseconds.
		mainHandler.postDelayed(retryRunnable, delayS * 1000);
	}

    /**
     * Queues handler, then takes one of three cases: already logged in, attempt already running,
     * or start a new attempt. isFromInit also registers the network receiver and stores the
     * handler in pendingResultHandler instead of pendingHandlers. version only changes the reply
     * given when already logged in.
     */
    final void backgroundLogin(PluginResultHandler handler, boolean isFromInit, int version) {
        if (isFromInit) {
            pendingResultHandler = handler;
            registerNetworkReceiver();
        } else {
            synchronized (bgLoginLock) {
                if (handler != null) {
                    pendingHandlers.add(handler);
                }
            }
        }
        if (loggedIn) {
            Log.i(TAG, "Ignore background logging, user logged in already, ignoring.");
            // Version 2 replies with an ERROR result whose payload is JSON with error_code 20000
            // and msg "logined".
            if (handler != null && 2 == version) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("error_code", 20000);
                    jo.put("msg", "logined");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, jo));
            } else if (handler != null) {
                // version 1: the user logged in
                synchronized (bgLoginLock) {
                    // Version 1 removes the handler from both queues before answering, so a later
                    // finish or failure cannot answer it again.
                    pendingHandlers.remove(handler);
                }
                if (pendingResultHandler == handler) {
                    pendingResultHandler = null;
                }
                handler.onHandlePluginResult(PluginResult.from(user));
            }
        } else if (loginInProgress) {
            Log.i(TAG, "Ignore background logging, a login process is already there.");
            // The caller's own handler stays queued for the running attempt; it is loginHandler,
            // the interactive one, that gets the ERROR.
            if (loginHandler != null) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR);
                loginHandler.onHandlePluginResult(result);
            }
        } else {
            // Set before the token work begins, so a call arriving meanwhile takes the branch
            // above.
            notifyLoginProcessStatus(true);
            String lastToken = userHelper.getToken();
            String lastSecret = userHelper.getSecret();
            // A stored pair skips the device request and loads account info through
            // accountListener; otherwise BackgroundLoginHandler handles the new device token.
            if (lastToken != null && lastSecret != null) {
                // If token is found, login directly
                SkynetCache cache = SkynetCache.get();
                cache.put("access_token", lastToken);
                cache.put("token_secret", lastSecret);
                cache.put("is_token_ready", true);
                cache.commit();
                getAccountInfo(accountListener, true);
            } else {
                DevicePlugin devicePlugin = new DevicePlugin();
                devicePlugin.requestToken(getApplicationContext(), new BackgroundLoginHandler(this, isFromInit));
            }
        }
    }

    /**
     * Fails every queued handler with error.toString() and schedules the next retry;
     * pendingResultHandler stays set for a later success.
     */
    final void onBackgroundLoginFailed(ServerError error) {
    	closeLoadingBar();
        loggedIn = false;
    	notifyLoginProcessStatus(false);
    	retryBgLogin();
    	synchronized (bgLoginLock) {
            for (PluginResultHandler handler : pendingHandlers) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
            }
            pendingHandlers.clear();
        }
	}

    /**
     * Order matters: user must exist before handlers receive PluginResult.from(user), and loggedIn
     * is true before the OnLoginListener plugins run. A non-numeric player id makes
     * Integer.valueOf throw after loggedIn is set but before user is built and the handlers are
     * answered.
     */
    final void onBackgroundLoginFinished(Account account) {
        unregisterNetworkReceiver();
        onUserGot(account);
        closeLoadingBar();
    	loggedIn = true;
    	notifyLoginProcessStatus(false);
        Player player = account.player;
        onPlayerLoginTrack(account.player.id, account.game.id);
     	//统计玩家登录统计
    	CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));
        user = new User();
        user.avatarUrl = player.avatar_url;
        user.username = player.nickname;
        user.userID = player.id;
        invokeLoginDependedPlugins();
        if (pendingResultHandler != null) {
            pendingResultHandler.onHandlePluginResult(PluginResult.from(user));
            pendingResultHandler = null;
        }
        synchronized (bgLoginLock) {
            for (PluginResultHandler handler : pendingHandlers) {
                handler.onHandlePluginResult(PluginResult.from(user));
            }
            pendingHandlers.clear();
        }
    }

    /**
     * findAllPlugins is filtered by OnLoginListener, and the instanceof check guards the cast for
     * each plugin.
     */
    final void invokeLoginDependedPlugins() {
    	ArrayList<PluginInterface> plugins = PluginManager.getDefault(null)
    			.findAllPlugins(OnLoginListener.class);
    	for (PluginInterface pi : plugins) {
    		if (pi instanceof OnLoginListener) {
    			((OnLoginListener) pi).onUserLoggedIn(this);
    		}
    	}
    }

    /**
     * Posts dismissal of the open login dialogs, then stores the account and remembers nickname
     * and id.
     */
    private void onUserGot(Account account) {
        post(new DismissLoginDialogsTask(this));
        Player player = account.player;
        this.account = account;
        userHelper.saveLastUser(player.nickname, player.id);
    }

    /**
     * Does not touch loggedIn or user; the open-session reply goes to SocialLoginCallback.
     */
    final void onGetAccountInfoSuccess(Account account) {
        onUserGot(account);
        Player player = account.player;
        OpenSessionRequest.requestOpenSession(account.player.id, extraInfo, new SocialLoginCallback(this, player));
    }

    /**
     * isReg selects the register event; otherwise a session start plus login tracking is recorded.
     * Every exception is swallowed, including a NumberFormatException from a non-numeric id.
     */
    final void setTrackEvent(Account account, boolean isReg) {
        try {
            Integer playerId = Integer.valueOf(account.player.id);
            if (!isReg) {
                CalbeDexAPI.onSessionStartEvent(playerId);
                onPlayerLoginTrack(account.player.id, account.game.id);
            } else {
                CalbeDexAPI.onRegisterEvent(playerId);
            }
        } catch (Exception e) {
        }
    }

    // ------------------------------------------------------------------------

    /*
     * Public
     */

    @Override
    public boolean isAuthorized() {
        return loggedIn;
    }

    public ConfigStore getResourceLoader() {
        return resourceLoader;
    }

    public UserPreferences getUserHelper() {
        return userHelper;
    }

    public float getDensity() {
        return density;
    }

    /**
     * With isUseCache, a non-empty "account/basic_info" JSON in DataCache answers listener at
     * once, during this call, unless config sns_domain equals "true" ignoring case. saveToken
     * stores "" there, so right after a new token the request always goes to AccountInfoRunnable.
     * refreshToken is only passed on.
     */
    private void getAccountInfo(AccountListener listener, boolean refreshToken,
			boolean isUseCache) {
		if (isUseCache) {
			String basicInfo = DataCache.getInstance().get("account/basic_info");
			String snsService = ConfigStore.getInstance(
					SkynetCache.get().getApplicationContext()).getValue("sns_domain");
			boolean isSNSDomain = "true".equalsIgnoreCase(snsService);
			if (!isSNSDomain && basicInfo != null && basicInfo.length() != 0) {
				Account account = new Gson().fromJson(basicInfo, Account.class);
				if (listener != null) {
					listener.onSuccess(account);
				}
				return;
			}
		}

		Http.getExecutor().execute(new AccountInfoRunnable(this, refreshToken, listener));
	}

    /**
     * Cache allowed; onPluginTokenGot uses the private overload to bypass it.
     */
    public void getAccountInfo(AccountListener listener, boolean refreshToken) {
		getAccountInfo(listener, refreshToken, true);
	}

    /**
     * With no stored pair, listener gets code -1 and the unmatched_username_pwd string at once,
     * and no network request is made.
     */
    public void loginDirectly(AccountListener listener) {
		if (SkynetConfig.DEBUG_VERSION) {
			Log.i(TAG, "loginDirectly");
		}
        String lastToken = userHelper.getToken();
        String lastSecret = userHelper.getSecret();

        if (lastToken != null && lastSecret != null) {
            // If token is found, login directly
            SkynetCache cache = SkynetCache.get();
            cache.put("access_token", lastToken);
            cache.put("token_secret", lastSecret);
            cache.put("is_token_ready", true);
            cache.commit();
            if (SkynetConfig.DEBUG_VERSION) {
                Log.d(TAG, "token found, login directly");
            }
            getAccountInfo(listener, true);
        } else {
            ServerError error = new ServerError();
            error.err_code = -1;
            error.err_detail = getString("unmatched_username_pwd");
            if (listener != null) {
                listener.onError(error);
            }
        }
    }

    /**
     * Reads the "dgc_basic_config" preferences and returns null for a missing key; needs
     * appContext from onInitialize.
     */
    public String getBasicConfigString(String keyName) {

        SharedPreferences settings = appContext.getSharedPreferences(
                    "dgc_basic_config", Context.MODE_PRIVATE);

        return settings.getString(keyName, null);

    }

    /**
     * A username equal to the last one plus the literal "******" password reuses the stored token
     * through loginDirectly. Any other input sends a password login request, answered by
     * PasswordLoginCallback.
     */
    public void ledouLoginAction(LoginParams params) {
        if (params.username.equals(userHelper.getLastUsername()) && params.password.equals("******")) {
            loginDirectly(new DirectLoginCallback(this, params));
        } else {
            HttpRequest request = HttpRequests.create(getApplicationContext(), 0);
            request.addParam("login_name", params.username);
            request.addParam("login_password", params.password);
            request.setCallback(new PasswordLoginCallback(this, params));
            request.execute();
        }
    }

    /**
     * Token handlers call this before requesting account info, so that request finds no account
     * cached for an older token.
     */
    public void saveToken(String lastToken, String lastSecret) {
		// Save token to preference file
		userHelper.saveToken(lastToken, lastSecret);

		// Save token to memory
		SkynetCache cache = SkynetCache.get();
		cache.put("access_token", lastToken);
		cache.put("token_secret", lastSecret);
		cache.put("is_token_ready", true);
		cache.commit();
		// The account info kept for the token before is not this token's
		DataCache.getInstance().put("account/basic_info", "", 0);
	}

	/**
	 * Like saveToken, but stores the pair per login type with saveTokenAt; isPhoneLoginSuccessd
	 * later compares the type 1 slot.
	 */
	public void saveToken(int loginType, String lastToken, String lastSecret) {
		// Save token to preference file
		userHelper.saveTokenAt(loginType, lastToken, lastSecret);

		// Save token to memory
		SkynetCache cache = SkynetCache.get();
		cache.put("access_token", lastToken);
		cache.put("token_secret", lastSecret);
		cache.put("is_token_ready", true);
		cache.commit();
		// The account info kept for the token before is not this token's
		DataCache.getInstance().put("account/basic_info", "", 0);
	}

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

	public Account getAccount() {
		return account;
	}
    @Override
    public Object getExtendValue(String key) {
    	if (TextUtils.isEmpty(key) != true) {
    		String value;
    		try {
    			if (key.equals("GID")) {
    				value = getAccount().game.id;
    				return value;
    			} else if (key.equals("PID")) {
    				value = getAccount().player.id;
    				return value;
    			} else if (key.equals("NICK_NAME")) {
    				value = getAccount().player.nickname;
    				return value;
    			} else if (key.equals("LAST_LOGIN_NICK_NAME")) {
    				value = userHelper.getLastUsername();
    				return value;
    			} else if (key.equals("LAST_LOGIN_USER_ID")) {
    				value = userHelper.getLastUid();
    				return value;
    			} else if("PLAYER_PHONE_NUMBER".equals(key)){
    				value = getAccount().player.phone;
    				return value;
    			}  else if("PLAYER_UDID".equals(key)){
    				value = getAccount().player.current_device_udid;
    				return value;
    			}  else if("open_id".equals(key)){
    				value = user.openID;
    				return value;
    			}
    		}catch (Exception e) {
			}
    	}
        return null;
    }

    /**
     * Created lazily with the application context when no login has built one for an activity.
     */
    public UiTool getUiTool() {
    	if (uiTool == null) {
    		uiTool = new UiTool(
    				appContext, this);
    	}
		return uiTool;
	}

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Uses the same RegisterRunnable as register, but with "1" in the slot where register passes
     * null; the reply goes to RegisterResponseCallback.
     */
    public void quicklyLogin(final LoginParams params) {
		String userName = params.username;
		String password = params.password;
			ResponseCallback cb = new RegisterResponseCallback(this, params);
			Http.getExecutor().execute(new RegisterRunnable(this, "1", userName, password, cb));
	}

	/**
	 * saveToken empties the cached account info, and isUseCache false skips the cache check
	 * anyway, so account info is always fetched by AccountInfoRunnable.
	 */
	public void onPluginTokenGot(String tokenKey, String tokenSecret) {
		saveToken(tokenKey, tokenSecret);
		getAccountInfo(new PluginLoginCallback(this), true, false);
	}

	public void register(final LoginParams params) {
		String userName = params.username;
		String pwd = params.password;
		ResponseCallback cb = new RegisterCallback(this, params);
		Http.getExecutor().execute(new RegisterRunnable(this, null, userName, pwd, cb));
	}

    private void registerUser(final String uname, final String upwd, final String nickname, final boolean lebiNotCheck, ResponseCallback cb) {
		Http.getExecutor().execute(new RegisterRunnable(this, nickname, uname, upwd, cb));
	}

    /**
     * Checks only local network availability; no request reaches a server.
     */
    public boolean isServerReachable() {
		return DeviceUtil.isNetworkAvailable(appContext);
	}

    @Override
	public void updateUser(String newNickName, String newPwd, String oldPwd,
			PluginResultHandler cb) {
		if (!isAuthorized()) {
			Log.w(TAG, "User not logged in, ignore updateUser");
			if (null != cb) {
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, makeResp(-2, "not logged in", null)));
			}
			return;
		}
		if (null != newNickName && (!newNickName.matches("[a-zA-Z][a-zA-Z0-9]{5,31}"))) {
			if (null != cb) {
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, makeResp(-3, "chat_modify_username_invalid", null)));
			}
			return;
		}
		if (newPwd != null && (newPwd.length() < 6 || newPwd.length() > 32)) {
			if (null != cb) {
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, makeResp(-3, "chat_modify_username_invalid", null)));
			}
			return;
		}

		HashMap params = new HashMap();
		params.put("nickname", newNickName);
		params.put("new_password", newPwd);
		if (!TextUtils.isEmpty(oldPwd)) {
			params.put("old_password", oldPwd);
		}
		params.put("type", "2");
		Http.request("POST", "account/update_security", params, 4353, null, new NicknameUpdateCallback(this, newNickName, cb));
	}

    /**
     * Builds the JSON string used in failure results. data is added only when non-null, and a
     * JSONException keeps whatever fields were already set.
     */
    final String makeResp(int code, String message, JSONObject data) {
	    JSONObject jo = new JSONObject();
	    try {
	        jo.put("error_code", code);
	        jo.put("msg", message);
	        if (null != data) {
	            jo.put("data", data);
	        }
	    } catch (JSONException e) {
	    }
	    return jo.toString();
	}

    @Override
	public boolean hasUserPasswordSet() {
    	return isAuthorized() && account.player != null && account.player.has_password;
	}

	@Override
	public boolean writeUserInfoToLocalDisk(Context context, String userInfoString) {
		boolean result = false;
		if (DeviceUtil.isExternalStorageWritable(context)) {
			File folder = new File(SkynetConfig.SDCARD_ROOT_DIR);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// Plain concatenation, so SDCARD_ROOT_DIR must end with a separator.
			File file = new File(SkynetConfig.SDCARD_ROOT_DIR + "cache.data");
			if (!file.exists()) {
				try {
					// 在指定的文件夹中创建文件
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return result;
				}
			}

			FileOutputStream fos = null;
			try {
				byte[] encryptedBytes;
				try {
					StringCipher cipher = new StringCipher(SkynetCache.get().getNewUDID());
					String encryptedUserInfo = cipher.encrypt(userInfoString);

					fos = new FileOutputStream(file);
					encryptedBytes = encryptedUserInfo.getBytes("UTF-8");
					fos.write(encryptedBytes);
					fos.flush();
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

			} finally {
				if(null != fos){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	@Override
	public String readUserInfoFromLocalDisk(Context context) {
		String result = null;
		if (DeviceUtil.isExternalStorageReadable(context)) {
			File folder = new File(SkynetConfig.SDCARD_ROOT_DIR);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(SkynetConfig.SDCARD_ROOT_DIR + "cache.data");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return result;
				}
			}
			FileInputStream fis = null;
			try {
				int available;
				try {
					available = (int) file.length();
					fis = new FileInputStream(file);
				} catch (IOException e) {
					e.printStackTrace();
					return result;
				}
				// File length is only the starting capacity; the loop reads until -1, so the whole
				// file is taken even if its size has changed.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(available);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, count);
				}

				StringCipher cipher = new StringCipher(SkynetCache.get().getNewUDID());
				result = cipher.decrypt(baos.toString("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fis) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * receiverRegistered blocks a second registration. Unregistering nulls the receiver, so the
	 * next registration builds a new NetworkChangeReceiver.
	 */
	private void registerNetworkReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver(this);
            }
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getApplicationContext().registerReceiver(networkReceiver, filter);
        }
    }

    private void unregisterNetworkReceiver() {
    	// Any exception from unregisterReceiver, such as for a receiver that is not registered, is
    	// ignored, and the receiver is dropped either way.
    	receiverRegistered = false;
        if (networkReceiver != null) {
        	try {
        		 getApplicationContext().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}

            networkReceiver = null;
        }
    }

    /**
     * A null activity is ignored; the progress dialog is shown through post.
     */
    public void showLoadingBar(Activity activity) {
    	if (null != activity) {
    		post(new ProgressDialogRunnable(this, activity));
    	}
    }

    public void closeLoadingBar() {
    	post(new DismissDialogsRunnable(this));
    }

	@Override
	public boolean isPhoneLoginSuccessd() {
		String normalLogin = getUserHelper().getToken();
		String phoneLogin = getUserHelper().getTokenAt(1);
		if (phoneLogin != null && 
			normalLogin != null && normalLogin.equals(phoneLogin)) {
			return true;
		}
		return false;
	}

	@Override
	public void logout(Activity activity) {
    	String pluginName =SdkNames.getSdkName(loginWayIndex);
		if (!TextUtils.isEmpty(pluginName)) {
			((LoginInterface) PluginManager.getDefault(null).findPlugin(pluginName)).logout(activity);
    	}
	}
	/**
	 * Runs only when CalbeDexV2API can be loaded. It replaces the ids in LocalCache, then reports
	 * the login and a resume for the current activity.
	 */
	private void onPlayerLoginTrack(String userId, String gameId){
		if(dlogSDKIsEnable()){
			LogUtil.i("UserPlugin","onPlayerLoginTack playerId:" + userId + " gameId:" + gameId);
	     	//统计玩家登录统计
			LocalCache.remove("skynet_sdk_user_id_cache");
			LocalCache.put("skynet_sdk_user_id_cache",userId);
			LocalCache.remove("skynet_sdk_game_id_cache");
			LocalCache.put("skynet_sdk_game_id_cache",gameId);
			RequestVo rVo = new RequestVo();
			rVo.setvUsersid(userId);
			rVo.setvGameId(gameId);
			CalbeDexV2API.PlayerLogin(rVo);//Skynet登录接口调用统计
	    	CalbeDexV2API.onResume(SkynetCache.get().getCurrentActivity());
		}
	}
	/**
	 * Passing initialize false means probing the class does not run its static initializers.
	 */
	private boolean dlogSDKIsEnable()
	{
			boolean isEnable = false;
			try
			{
				Class.forName("com.calbedex.v2.CalbeDexV2API", false, UserPlugin.class.getClassLoader());
				isEnable = true;
			}
			catch (ClassNotFoundException e)
			{
			}
			return isEnable;
	}
}
