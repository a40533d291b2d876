/*
 * Static entry point that reports device and game events as HTTP POSTs. initApi stores the
 * caller's Context, runs setup steps in a fixed order and then raises a success flag; each
 * reporting method checks that flag and, when it is false, only logs an error. Each typed event
 * follows the same three steps: a handler stores the request values, AssembleHandler builds an
 * ordered map, and HttpClientRequest posts it with the stored Context and an empty path. The typed
 * event methods are synchronized on the class, so their handler and assemble steps do not
 * interleave with one another, while initApi, onResume, onPause and MutableFlow are not
 * synchronized.
 */
package com.calbedex.v2;

import android.content.Context;
import android.util.Log;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.error.DefaultExceptionHandler;
import com.calbedex.v2.handler.AssembleHandler;
import com.calbedex.v2.handler.CustomEventFlowHandler;
import com.calbedex.v2.handler.EnterCompletedFlowHandler;
import com.calbedex.v2.handler.InitParamHandler;
import com.calbedex.v2.handler.ItemFlowHandler;
import com.calbedex.v2.handler.ItemMoneyFlowHandler;
import com.calbedex.v2.handler.LoadingCompletedHandler;
import com.calbedex.v2.handler.MoneyFlowHandler;
import com.calbedex.v2.handler.PlayerExpFlowHandler;
import com.calbedex.v2.handler.PlayerLoginHandler;
import com.calbedex.v2.handler.PlayerLogoutHandler;
import com.calbedex.v2.handler.PlayerRegisterHandler;
import com.calbedex.v2.handler.RoleFlowHandler;
import com.calbedex.v2.handler.RoundFlowHandler;
import com.calbedex.v2.handler.SnsFlowHandler;
import com.calbedex.v2.utils.DlogSdkResourceLoader;
import com.calbedex.v2.utils.HttpClientRequest;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.dornero.android.report.SkynetReport;
import com.tencent.stat.StatService;

import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * 日志API
 *
 */
public class CalbeDexV2API {
    // 是否初始化成功
    private static boolean mInitSuccess = false;
    /**
     * Set by initApi and used by every event method in place of a per-call Context. It holds
     * whatever Context the caller passed in.
     */
    private static Context mApplicationContext;

    /**
     * 初始化api
     */
    @Deprecated
    public static void initApi(Context context, String appKey, String channelId) {
        // Passes an empty appId and an empty deviceId, and through the next overload a null
        // sdkVersion.
        initApi(context, "", appKey, channelId, "");
    }

    /**
     * Only appId is empty here; the device id is passed on.
     */
    @Deprecated
    public static void initApi(Context context, String appKey, String channelId, String deviceId) {
        initApi(context, "", appKey, channelId, deviceId);
    }

    /**
     * 初始化api
     */
    public static void initApi(Context context, String appId, String appKey, String channelId, String deviceId) {
        // sdkVersion is passed as null.
        initApi(context, appId, appKey, channelId, deviceId, null);
    }

    /**
     * 初始化api
     *
     * @param context      上下文
     * @param appId        应用ID
     * @param appKey       app key
     * @param channelID    渠道ID
     * @param deviceId     设备唯一ID
     * @param sdkVersion   sdk版本号
     */
    public static void initApi(Context context, String appId, String appKey, String channelID, String deviceId,
                               String sdkVersion) {
        // Stored before setup, so it is set even if a later step throws. mInitSuccess is raised
        // only after all four setup calls return.
        mApplicationContext = context;
        // Setup order is parameters, SDK config, report API, then exception handler; the flag
        // follows them, and the device-start report goes last.
        InitParamHandler.init(context, appId, appKey, channelID, deviceId, sdkVersion);
        // 调用sdk配置信息
        SDKConfig.checkConfigIgnoreServer(context);
        // 初始化上报API
        SkynetReport.initialize(context);
        // 初始化异常捕获类
        DefaultExceptionHandler.init(context);

        // If any setup step throws, this line is never reached and every event method refuses to
        // send. The method has no guard against repeat calls, so calling initApi again repeats
        // setup and sends another device-start report.
        mInitSuccess = true;

        // 上报设备启动
        LinkedHashMap<String, Object> dataMap = AssembleHandler.getDeviceStartMap();
        // The device-start map comes from AssembleHandler after InitParamHandler has received the
        // init parameters.
        HttpClientRequest.requestData(context, "", "POST", dataMap);
    }

    /**
     * 新手注册
     */
    public static synchronized void PlayerRegister(RequestVo entity) {
        // Before init, the event is dropped after the error log; nothing is queued for later.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            PlayerRegisterHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerRegisterMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 登录
     * @param entity 登录请求数据
     */
    public static synchronized void PlayerLogin(RequestVo entity) {
        // Same guard as PlayerRegister: uninitialized calls are logged and discarded.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            PlayerLoginHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerLoginMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }


    /**
     * 登出
     * @param entity 登出请求数据
     */
    public static synchronized void PlayerLogout(RequestVo entity) {
        // Logout follows the same set, assemble and post sequence under the class lock.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            PlayerLogoutHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerLogoutMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * onResume方法，调用Mta的该api
     */
    public static void onResume(Context context) {
        // Both conditions must hold: init has completed and the resource loader enables MTA.
        // Otherwise the call does nothing, not even log an error.
        if (mInitSuccess && DlogSdkResourceLoader.getDefault(context).getISMta()) {
            StatService.onResume(context);
        }
    }

    /**
     * onPause方法，调用Mta的该api
     */
    public static void onPause(Context context) {
        // Mirrors onResume, with the same two conditions.
        if (mInitSuccess && DlogSdkResourceLoader.getDefault(context).getISMta()) {
            StatService.onPause(context);
        }
    }

    /**
     * 虚拟币获得，交易。
     */
    public static synchronized void MoneyFlow(MoneyVo entity) {
        // The handler must run before AssembleHandler, because the map is built without the
        // entity, from whatever the handler stored.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            MoneyFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getMoneyFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 道具获得，交易。
     */
    public static synchronized void ItemFlow(ItemVo entity) {
        // Same order rule: ItemFlowHandler.setValue first, then the map, then the POST.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            ItemFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getItemFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }


    /**
     * 道具与货币交易，用于记录用虚拟币换道具，或者用道具换虚拟币行为。
     */
    public static synchronized void ItemMoneyFlow(ItemMoneyVo entity) {
        // One call covers trades in either direction between currency and items.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            ItemMoneyFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getItemMoneyFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 经验值获得流水日志
     */
    public static synchronized void PlayerExpFlow(PlayerExpVo entity) {
        // Uses the shared guard and the same three-step sequence.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            PlayerExpFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getPlayerExpFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * sns流水日志，用于记录游戏内的社交活动发生情况。
     */
    public static synchronized void SnsFlow(SnsVo entity) {
        // Social events are reported through the same guarded pipeline.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            SnsFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getSnsFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 战斗信息日志
     */
    public static synchronized void RoundFlow(RoundVo entity) {
        // Same three-step sequence as the other typed events.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            RoundFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getRoundFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 角色日志，产生于新角色创建过程
     */
    public static synchronized void RoleFlow(RoleVo entity) {
        // Role events go through the same guarded pipeline.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            RoleFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getRoleFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }


    /**
     * 自定义流水日志
     * 此日志用于无标准日志的特殊需求。
     */
    public static synchronized void CustomEventFlow(CustomEventVo entity) {
        // Unlike the other events, this one may also send to MTA before the HTTP POST.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            CustomEventFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getCustomEventFlowMap();
            // The MTA flag is read from the resource loader on every call rather than once at
            // init.
            if (DlogSdkResourceLoader.getDefault(mApplicationContext).getISMta()) {
                // 调用Mta
                Properties prop = new Properties();
                // The parameter name and value are read straight from the entity rather than from
                // the assembled map.
                String param = entity.getEventParam(), value = entity.getEventParamValue();
                // Properties rejects null keys and values with a NullPointerException, so each
                // null is replaced by an empty string; a null name and null value become one entry
                // with an empty key and empty value.
                prop.setProperty(param == null ? "" : param, value == null ? "" : value);
                // Sent before the HTTP report, so an exception here skips the POST below.
                StatService.trackCustomKVEvent(mApplicationContext, entity.getEventId(), prop);
            }
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 登陆页面加载时间
     */
    public static synchronized void LoadingCompleted(int loadingTime) {
        // Takes a plain int rather than a value object; LoadingCompletedHandler stores it for the
        // map builder.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            LoadingCompletedHandler.setValue(loadingTime);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getLoadingCompletedMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 进入游戏
     * @param entity 请求
     */
    public static synchronized void EnterCompletedFlow(RequestVo entity) {
        // Follows the same guarded set, assemble and post sequence.
        if (!mInitSuccess) {
            Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
        } else {
            // 设置参数
            EnterCompletedFlowHandler.setValue(entity);
            // 设置上报数据
            LinkedHashMap<String, Object> dataMap = AssembleHandler.getEnterCompletedFlowMap();
            // 发送日志
            HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
        }
    }

    /**
     * 自定义日志，直接上报传入的数据。
     */
	public static void MutableFlow(LinkedHashMap<String, Object> dataMap) {
		// Not synchronized and uses no handler or AssembleHandler, so the caller's map is posted
		// as given, in its insertion order.
		if (!mInitSuccess) {
			Log.e("Dsv2Trackstat", " init CalbeDexAPI error !!! ");
			return;
		}
		// Uses the Context stored by initApi, like the typed events.
		HttpClientRequest.requestData(mApplicationContext, "", "POST", dataMap);
	}

}
