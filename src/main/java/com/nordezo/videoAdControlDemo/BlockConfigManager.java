/*
 * Holds the ad block configuration from the server in static fields and answers per-block
 * decisions from it. synConfig starts a config request through NetworkExecute. saveConfig parses
 * the global and block JSON with Gson and replaces both static fields. It then posts the next
 * synConfig to the main thread after the config lifetime, and writes global, block and show-limit
 * rows to VideoAggregationInfoDB before calling the listener. The other methods read
 * blockConfigBeanList to gate a block by its rate and show limit, list blocks with platforms not
 * yet ready, and pick a ready platform weighted by rate. While the list is null these return
 * false, null or an empty list.
 */
package com.nordezo.videoAdControlDemo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nordezo.bean.BlockConfigBean;
import com.nordezo.bean.GlobalConfigBean;
import com.nordezo.bean.ShowLimitBean;
import com.nordezo.bean.ThirdPartyVideoPlatformInfoBean;
import com.nordezo.database.VideoAggregationInfoDB;
import com.nordezo.listener.VideoNordeZoRequestStateListener;
import com.nordezo.network.NetworkExecute;
import com.nordezo.platform.BasePlatform;
import com.valretix.interstitialaggregationad.utility.JsonKit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockConfigManager {
    private static BlockConfigManager blockConfigManager;
    /**
     * Created on the first save that reaches it and reused, so every later save posts its delayed
     * sync to the same main-thread handler.
     */
    private Handler mHandler;
    private static final String TAG = "BlockConfigManager";
    /**
     * Replaced by each saveConfig, so a refresh brings in the server's new list.
     */
    public static List<BlockConfigBean> blockConfigBeanList = null;
    /**
     * Replaced on each save with the parsed global config, whose appkey and timeStamp are filled
     * in locally.
     */
    public static GlobalConfigBean globalConfigBean = null;

    private BlockConfigManager() {

    }

    public static synchronized BlockConfigManager getInstance() {
        if (blockConfigManager == null) {
            blockConfigManager = new BlockConfigManager();
        }
        return blockConfigManager;
    }

    /**
     * 根据每个mAppkey周期性更新
     */
    public void synConfig(final Context context, final String ourAppkey, final String channelId, VideoNordeZoRequestStateListener videoNordeZoRequestStateListener) {
        // With a null context, appkey or listener nothing is requested; channelId is passed on as
        // given, null included.
        if (context != null && ourAppkey != null && videoNordeZoRequestStateListener != null) {
            NetworkExecute.getInstance().executorConfigRequest(context, ourAppkey, channelId, videoNordeZoRequestStateListener);
        }
    }

    /**
     * 1、缓存config信息
     * 2、保存新的config信息到数据库,全局范围内有效
     * 3、mHandler重新开始
     *
     * @param configString
     */
    public void saveConfig(Context context, String globalConfigString, String configString, final String ourAppkey, final String channelId, VideoNordeZoRequestStateListener videoNordeZoRequestStateListener) {
        Log.v(TAG, "saveConfig");
        try {
            // A null configString or listener skips the save. A null or empty globalConfigString
            // makes Gson return null, so the appkey assignment below throws and the catch skips
            // everything after it.
            if (configString != null && videoNordeZoRequestStateListener != null) {
                Gson gson = new Gson();
                GlobalConfigBean globalConfigBeanTemp = gson.fromJson(globalConfigString, new TypeToken<GlobalConfigBean>() {
                }.getType());

                //需要手动为每个program填充mAppkey和timestamp
                globalConfigBeanTemp.appkey = ourAppkey;
                // Save time in milliseconds since the epoch, not a value from the server.
                globalConfigBeanTemp.timeStamp = String.valueOf(System.currentTimeMillis());
                globalConfigBean = globalConfigBeanTemp;

                String[] keys = {"basePlatform"};
                Gson gsons = new GsonBuilder().setExclusionStrategies(new JsonKit(keys)).create();
                // The new list holds fresh bean objects, so platform wrappers set on the previous
                // list's beans are not carried over.
                blockConfigBeanList = gsons.fromJson(configString, new TypeToken<List<BlockConfigBean>>() {
                }.getType());

                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }

                // Schedules the next config sync after lifeCycle milliseconds (the default when the
                // server gives none); a non-numeric lifeCycle throws and stops the save.
                if (globalConfigBeanTemp.lifeCycle == null || "".equals(globalConfigBeanTemp.lifeCycle)) {
                    globalConfigBeanTemp.lifeCycle = VideoNordeZoPlatformConfiguration.CONFIG_LIFECYCLE;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //执行网络请求
                        synConfig(context, ourAppkey, channelId, videoNordeZoRequestStateListener);
                    }
                }, Long.valueOf(globalConfigBeanTemp.lifeCycle));

                //首先保存或更新globalConfig到数据库内
                VideoAggregationInfoDB.insertOrUpdateGlobalConfig(ourAppkey, globalConfigBeanTemp);
                //其次保存blockConfig到数据库内
                VideoAggregationInfoDB.insertOrUpdateBlockConfig(blockConfigBeanList);
                //再次初始化ShowLimit实体类
                for (int i = 0; i < blockConfigBeanList.size(); i++) {
                    // Asks for a show-limit row for each block id in the new list.
                    VideoAggregationInfoDB.insertShowLimitBean(blockConfigBeanList.get(i).blockId);
                }

                // Reached only when every step above succeeded. Any exception lands in the catch
                // and the listener is not called, though a delayed sync may already be posted.
                videoNordeZoRequestStateListener.onConfigRequestFinished(ourAppkey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取请求概率大于0且有未准备好平台的广告位
     */
    public List<BlockConfigBean> getNotReadyPlatform() {
        Log.v(TAG, "getNotReadyPlatform");
        // A block is added at most once, when its rate is above 0 and some platform entry has no
        // wrapper yet or one whose status is not STATUS_CODE_READY. For example, rate "0.5" with
        // one ready entry and one null wrapper gives the block, while rate "0" never does.
        List<BlockConfigBean> notReadyBlocks = new ArrayList<>();
        try {
            if (blockConfigBeanList != null) {
                for (int i = 0; i < blockConfigBeanList.size(); i++) {
                    // A block with no config entries is never checked, so it is never returned.
                    for (int j = 0; j < blockConfigBeanList.get(i).configs.size(); j++) {
                        //请求概率不为0
                        if (0 >= Float.valueOf(blockConfigBeanList.get(i).rate)) {
                            continue;
                        }
                        if (blockConfigBeanList.get(i).configs.get(j).basePlatform != null) {
                            //避免重复
                            if (!notReadyBlocks.contains(blockConfigBeanList.get(i)) && (VideoNordeZoPlatformConfiguration.STATUS_CODE_READY != blockConfigBeanList.get(i).configs.get(j).basePlatform.getStatusCode(""))) {//状态不为2
                                notReadyBlocks.add(blockConfigBeanList.get(i));
                            }
                        } else {//为空（还没被初始化）
                            if (!notReadyBlocks.contains(blockConfigBeanList.get(i))) {
                                notReadyBlocks.add(blockConfigBeanList.get(i));
                            }
                        }
                    }
                }
                return notReadyBlocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notReadyBlocks;
    }


    /**
     * 根据第三方平台的概率选择一个第三方平台
     *
     * @param thirdPartyVideoPlatformInfoBeans
     */
    public static ThirdPartyVideoPlatformInfoBean choseThirdPartyInfoBean(List<ThirdPartyVideoPlatformInfoBean> thirdPartyVideoPlatformInfoBeans) {//0,20,40,60
        // A null or empty list gives null, and a single entry is returned without reading its
        // rate. Otherwise the method makes a weighted draw. Rates "0.2", "0.3" and "0.5" give
        // rateIntegral [20, 50, 100], and nextInt(100) picks the first for 0 to 19, the second for
        // 20 to 49 and the third for 50 to 99.
        if (thirdPartyVideoPlatformInfoBeans != null && thirdPartyVideoPlatformInfoBeans.size() == 1) {
            return thirdPartyVideoPlatformInfoBeans.get(0);
        } else if (thirdPartyVideoPlatformInfoBeans != null && thirdPartyVideoPlatformInfoBeans.size() > 1) {
            float rateSum = 0;
            int rateTotal = 0;
            int[] rateIntegral;
            rateIntegral = new int[thirdPartyVideoPlatformInfoBeans.size()];
            for (int index = 0; index < thirdPartyVideoPlatformInfoBeans.size(); index++) {
                rateSum += Float.valueOf(thirdPartyVideoPlatformInfoBeans.get(index).rate);
                // Cumulative percentages, cut to int. The rates need not add up to 1, since the
                // draw runs up to the last total; "0.1" and "0.1" give [10, 20] and an even split.
                rateIntegral[index] = (int) (100 * rateSum);
            }
            rateTotal = rateIntegral[rateIntegral.length - 1];
            // Rates that sum to under 0.01 leave no weight to draw by: the first platform is taken.
            if (rateTotal <= 0) {
                return thirdPartyVideoPlatformInfoBeans.get(0);
            }
            Random mRandom = new Random();
            int random = mRandom.nextInt(rateTotal);
            for (int index = 0; index < rateIntegral.length; index++) {
                if (random < rateIntegral[index]) {
                    return thirdPartyVideoPlatformInfoBeans.get(index);
                }
            }
        }
        // The draw is below the last cumulative value, so the loop above returns whenever the list
        // has two or more entries; null comes only from a null or empty list.
        return null;
    }


    /**
     * 根据showLimit参数判断是否超过了限制
     *
     * @return true没有超过限制（或无限制），能请求广告
     * false超过了限制或缺少配置，不能请求广告
     */
    public boolean impressionLimit(String ourBlockId) {
        // False without a show limit row or loaded config; a showLimit of 0 means unlimited.
        // The row is first brought to today, so a count of an earlier day no longer counts.
        VideoAggregationInfoDB.insertShowLimitBean(ourBlockId);
        ShowLimitBean showLimitBean = VideoAggregationInfoDB.queryShowLimit(ourBlockId);
        if (blockConfigBeanList == null || showLimitBean == null) {
            return false;
        }
        for (int i = 0; i < blockConfigBeanList.size(); i++) {
            if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                Log.v(TAG, "impression: " + showLimitBean.impression + " showLimit：" + blockConfigBeanList.get(i).showLimit);
                //showLimit为0，即无限制
                if (0 == Integer.valueOf(blockConfigBeanList.get(i).showLimit)) {
                    return true;
                } else if (Integer.valueOf(showLimitBean.impression) < Integer.valueOf(blockConfigBeanList.get(i).showLimit)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据广告位的请求概率判断本次是否允许请求
     */
    public boolean judgeBlockIsAllow(String ourBlockId) {
        // Only the first block with this id decides, by one random draw on its rate; an unknown id
        // or a missing config gives false.
        if (blockConfigBeanList != null) {
            for (int i = 0; i < blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {//广告位相同
                    return random(Float.valueOf(blockConfigBeanList.get(i).rate));
                }
            }
        }

        return false;
    }


    /**
     * For 0 < r < 1 the chance is the whole percent of r. For example, 0.35 gives rate 35 and true
     * for draws 0 to 34 out of 0 to 99, while r under 0.01 truncates to 0 and always gives false.
     * Any r of 1 or more returns true, and r of 0 or less, or NaN, returns false.
     */
    public static boolean random(float r) {
        if (r == 1) {
            return true;
        } else if (r > 0) {
            int rate = (int) (100 * r);
            Random mRandom = new Random();
            int random = mRandom.nextInt(100);//0~99
            if (random < rate) {
                return true;
            }
        } else if (r <= 0) {
            return false;
        } else if (r > 1) {
            return false;
        }
        return false;
    }

    /**
     * @return 随机选中的第三方平台
     */
    public ThirdPartyVideoPlatformInfoBean choseLuckyPlatform(String ourBlockId) {
        // Gathers the matching block's entries whose wrapper exists and reports STATUS_CODE_READY
        // for this block id, then draws among them by rate; if no entry is ready the result is
        // null.
        List<ThirdPartyVideoPlatformInfoBean> thirdPartyVideoPlatformInfoBeans = new ArrayList<>();
        if (blockConfigBeanList != null) {
            for (int i = 0; i < blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                    for (int j = 0; j < blockConfigBeanList.get(i).configs.size(); j++) {
                        BasePlatform basePlatform = blockConfigBeanList.get(i).configs.get(j).basePlatform;
                        if (basePlatform != null) {//该第三方广告平台已经被初始化
                            if (blockConfigBeanList.get(i).configs.get(j).basePlatform.getStatusCode(ourBlockId) == VideoNordeZoPlatformConfiguration.STATUS_CODE_READY) {//该基类广告平台已经ready
                                thirdPartyVideoPlatformInfoBeans.add(blockConfigBeanList.get(i).configs.get(j));
                            }
                        }
                    }
                }
            }
        }

        ThirdPartyVideoPlatformInfoBean thirdPartyVideoPlatformInfoBean = choseThirdPartyInfoBean(thirdPartyVideoPlatformInfoBeans);
        if (thirdPartyVideoPlatformInfoBean != null) {
            Log.v(TAG, "choseThirdPartyPlatform：" + thirdPartyVideoPlatformInfoBean.thirdPartyName + "      " + thirdPartyVideoPlatformInfoBean.basePlatform);
        }
        return thirdPartyVideoPlatformInfoBean;
    }

    /**
     * True when any initialised wrapper of the matching block reports STATUS_CODE_READY for this
     * id. There is no early exit, so every entry's status is queried.
     */
    public boolean getCacheReady(String ourBlockId) {
        boolean cacheReady = false;
        if (blockConfigBeanList != null) {
            for (int i = 0; i < blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                    for (int j = 0; j < blockConfigBeanList.get(i).configs.size(); j++) {
                        if (blockConfigBeanList.get(i).configs.get(j).basePlatform != null) {//已初始化
                            if (blockConfigBeanList.get(i).configs.get(j).basePlatform.getStatusCode(ourBlockId) == VideoNordeZoPlatformConfiguration.STATUS_CODE_READY) {
                                cacheReady = true;
                            }
                        }
                    }
                }
            }
        }
        return cacheReady;
    }

}
