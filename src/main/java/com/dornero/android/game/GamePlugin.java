/*
 * Implements the game plugin's services: exit confirmation, about, guide and feedback pages, and
 * channel-dependent switches for more games, sound and operator builds. It also posts feedback,
 * saves and downloads game data, and fans out resume, pause and exit events to other plugins.
 * Every channel decision reads the "pay" config value lower-cased and compares it against cm, ct
 * and cu. Slow work goes to Http's executor or to helper runnables, and results come back through
 * the caller's PluginResultHandler, which may be null. onInitialize must run before getString and
 * the exit dialog, since it creates the resource loader.
 */
package com.dornero.android.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;
import com.s1.lib.plugin.leisure.interfaces.OnAppExitListener;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.dornero.android.impl.ui.SkynetAboutActivity;
import com.dornero.android.impl.ui.SkynetFeedbackActivity;
import com.dornero.android.impl.ui.SkynetGuideActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlugin extends GameAbstract{

    private static final String LOG_TAG = "GamePlugin";
    private static GamePlugin instance;
    /**
     * Set in onInitialize; null until then.
     */
    ConfigStore helper = null;
    private ResourceManager resourceLoader;

    private GamePlugin() {}

    /**
     * Creates the single instance lazily on the first call; every later call returns the same
     * object.
     */
    public static GamePlugin getInstance() {
        if (instance == null) {
            instance = new GamePlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context appContext) {
        helper = ConfigStore.getInstance(appContext);
        resourceLoader = new ResourceManager(appContext);
        // Registers the default and en_US string tables from the same asset folder, then load
        // reads them; getString returns entries from these tables.
        resourceLoader.addResource("skynet/game", "string", new String[] {
                "values.xml"
        });
        resourceLoader.addResource("skynet/game", "string-en_US", new String[] {
                "values.xml"
        });
        resourceLoader.load();
    }

    public String getString(String key) {
        return resourceLoader.getString(key);
    }

    @Override
    public void showExit(final Activity activity, final PluginResultHandler handler) {
        // The dialog is built on the main thread; the call comes from the SDK's api thread.
        post(new Runnable() {
            @Override
            public void run() {
                useSdkExit(activity, handler);
            }
        });
    }

    /**
     * The dialog is not cancelable, so only the confirm or cancel button closes it. A non-null
     * handler hears OK or CANCEL either way.
     */
    private void useSdkExit(final Activity activity, final PluginResultHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString("exit_confirm"));
        builder.setCancelable(false);
        builder.setPositiveButton(getString("confirm"), new ExitConfirmListener(this, activity, handler));
        builder.setNegativeButton(getString("cancel"), new ExitCancelListener(this, handler));
        builder.show();
    }

    /**
     * Called from the confirm button. It posts one AppExitRunnable per plugin that implements
     * OnAppExitListener and skips any returned object that does not.
     */
    final void onExit(Activity activity) {
        for (PluginInterface p : PluginManager.getDefault(null).findAllPlugins(OnAppExitListener.class)) {
            if (p instanceof OnAppExitListener) {
                post(new AppExitRunnable(this, p, activity));
            }
        }
    }

    @Override
    public void showAboutPage() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, SkynetAboutActivity.class);
        // The activity is started from the application context rather than from an Activity, so
        // Android requires FLAG_ACTIVITY_NEW_TASK; the guide and feedback pages below do the same.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showGuidePage() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, SkynetGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showFeedbackPage() {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, SkynetFeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean isMoreGameEnabled() {
        // The value is lower-cased first, so "CM" or "Ct" match too. cm and ct enable more games;
        // cu and every other value disable it.
        String channel = SkynetCache.get().getConfig("pay").toLowerCase();
        if (channel.equals("cm")) {
            //移动
            return true;
        } else {
            if (channel.equals("ct")) {
                //电信
                return true;
            } else {
                if (channel.equals("cu")) {
                    //联通
                    return false;
                } else {
                    //其他
                    return false;
                }
            }
        }
    }

    @Override
    public void showMoreGames() {
        // Logs and returns when the feature is disabled, so nothing is launched for cu or unknown
        // channels.
        if (!isMoreGameEnabled()) {
            Log.e(LOG_TAG, "isMoreGameEnabled = false");
        } else {
            String url = null;
            String channel = SkynetCache.get().getConfig("pay").toLowerCase();
            // Each enabled channel maps to its own page; cu returns without launching anything.
            if (channel.equals("cm")) {
                //移动
                url = "http://g.10086.cn/a/?utm=pl3";
            } else if(channel.equals("ct")) {
                //电信
                url = "http://wapgame.189.cn/";
            } else if(channel.equals("cu")) {
                //联通
                return;
            }
            // Opens the page in an external viewer, again from the application context, so
            // NEW_TASK is needed.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.getApplicationContext().startActivity(intent);
        }
    }

    @Override
    public boolean isSoundEnabled() {
        String channel = SkynetCache.get().getConfig("pay").toLowerCase();
        if (channel.equals("cm")) {
            //移动
            try {
                // Loaded by reflection, so the build needs no compile-time reference to the
                // billing class; its static isMusicEnabled result is returned as is.
                Class<?> clazz = Class.forName("cn.cmgame.billing.api.GameInterface");
                Method method = clazz.getDeclaredMethod("isMusicEnabled");
                return (Boolean)method.invoke(null);
            } catch (Exception e) {
                if (SkynetConfig.DEBUG_VERSION)
                    e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean isOperaterVersion() {
        // True for cm, ct and cu; any other channel value is not an operator version.
        String channel = SkynetCache.get().getConfig("pay").toLowerCase();
        if (channel.equals("cm")) {
            //移动
            return true;
        } else {
            if (channel.equals("ct")) {
                //电信
                return true;
            } else {
                if (channel.equals("cu")) {
                    //联通
                    return true;
                } else {
                    //其他
                    return false;
                }
            }
        }
    }

    @Override
    public void postFeedback(String contact, String desc, PluginResultHandler handler) {
        // An empty description is rejected locally with ERROR and no request is sent.
        if (!TextUtils.isEmpty(desc)) {
            UserInterface userPlugin = (UserInterface)PluginManager.getDefault(null).findPlugin("user");
            String pid = (String) userPlugin.getExtendValue("PID");
            // A missing player or game id is sent as an empty string rather than omitted.
            pid = TextUtils.isEmpty(pid) ? "" : pid;
            String gid = (String) userPlugin.getExtendValue("GID");
            gid = TextUtils.isEmpty(gid) ? "" : gid;

            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "0");
            params.put("desc", desc);
            params.put("email", contact);
            params.put("player_id", pid);
            params.put("game_id", gid);
            params.put("sdk_version", SkynetCache.get().getSdkVersion());
            // The callback reports OK or ERROR to the handler when the server answers.
            Http.request("POST", "feedback/create", params, 4353, null, new FeedbackResultCallback(this, handler));
        } else {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "empty feedback content"));
            }
        }
    }

    /**
     * If the user is not authorized (or there is no user plugin), the handler gets ERROR.
     */
    @Override
    public void saveGameData(String key, byte[] bytes, PluginResultHandler handler) {
        // 需要上传的数据为空
        if (TextUtils.isEmpty(key) || bytes == null || bytes.length == 0) {
            // A zero-length array is treated like null.
            Log.w(LOG_TAG, "has empty params");
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "empty params"));
            }
            return;
        }

        final UserInterface user = (UserInterface)PluginManager.getDefault(null).findPlugin("user");

        if (user != null && user.isAuthorized()) { // 用户已经登录
            // The upload runs on Http's executor, so this method returns without waiting for it.
            Http.getExecutor().execute(new GameArchiveUploader(this, key, bytes, handler));
        } else if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not authorized"));
        }

    }

    /**
     * Reads the whole body at fileUrl into memory in 1024-byte chunks. Any exception, including a
     * malformed URL or a network failure, returns null, and the stack trace is printed only in
     * debug builds.
     */
    final byte[] downloadFile(String fileUrl) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            conn.setConnectTimeout(10 * 1000);
            is = new BufferedInputStream(url.openStream());
            baos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int numRead;
            while ((numRead = is.read(buf)) != -1) {
                baos.write(buf, 0, numRead);
            }
            baos.flush();
            
            data = baos.toByteArray();
        } catch(Exception e) {
            if (SkynetConfig.DEBUG_VERSION) {
                e.printStackTrace();
            }
        }finally {
            // Both streams are closed here whether or not the read succeeded; close failures are
            // ignored.
            try {
                if (baos != null)
                    baos.close();
                
                if (is != null)
                    is.close();
             } catch (Exception e) {
     
             }
            
        }
        
        return data;
    }

    /**
     * Expects an object whose "result" member is itself an object with a string "url", so
     * {"result":{"url":"x"}} gives "x". A missing key throws JSONException, and a non-object
     * result fails the cast.
     */
    final String getUrlFromJson(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        jsonObj = (JSONObject)jsonObj.get("result");
        return jsonObj.getString("url");
    }

    @Override
    public void downloadGameData(String key, PluginResultHandler handler) {
        // An empty key fails at once with ERROR. Otherwise the download runs on Http's executor
        // and this call returns without waiting.
        if (TextUtils.isEmpty(key)) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "empty key"));
            }
        } else {
            Http.getExecutor().execute(new GameArchiveDownloader(this, key, handler));
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Each plugin implementing OnResumeListener gets its own posted OnResumeRunnable; onPause
        // below does the same for OnPauseListener.
        for (PluginInterface p : PluginManager.getDefault(null).findAllPlugins(OnResumeListener.class)) {
            if (p instanceof OnResumeListener) {
                post(new OnResumeRunnable(this, p, activity));
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (PluginInterface p : PluginManager.getDefault(null).findAllPlugins(OnPauseListener.class)) {
            if (p instanceof OnPauseListener) {
                post(new OnPauseRunnable(this, p, activity));
            }
        }
    }
}
