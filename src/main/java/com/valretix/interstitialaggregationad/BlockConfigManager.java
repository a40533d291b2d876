/*
 * Holds the server-side ad configuration and picks which third-party ad platform serves a block.
 * syncConfig asks NetworkExecute for the config. saveConfig takes the global and per-block JSON,
 * stores them in the static fields, writes them to AdInfoDB, schedules the next sync on the main
 * thread and then notifies the listener. The query methods read blockConfigBeanList:
 * judgeBlockIsAllow applies the block's rate as a random gate, impressionLimit checks the show
 * cap, getCacheReady and choseLuckyPlatform look for configs whose platform reports
 * STATUS_CODE_READY, and choseThirdPartyInfoBean draws among those by weight. Before the first
 * successful saveConfig, every query returns false, null or an empty list.
 */
package com.valretix.interstitialaggregationad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valretix.interstitialaggregationad.bean.BlockConfigBean;
import com.valretix.interstitialaggregationad.bean.GlobalConfigBean;
import com.valretix.interstitialaggregationad.bean.ShowLimitBean;
import com.valretix.interstitialaggregationad.bean.ThirdPartyInfoBean;
import com.valretix.interstitialaggregationad.database.AdInfoDB;
import com.valretix.interstitialaggregationad.listener.InterstitialNordeZoRequestStateListener;
import com.valretix.interstitialaggregationad.network.NetworkExecute;
import com.valretix.interstitialaggregationad.platform.BasePlatform;
import com.valretix.interstitialaggregationad.utility.JsonKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BlockConfigManager {

    private static final String TAG = "BlockConfigManager";
    /**
     * Shared by every caller and replaced as a whole on each successful saveConfig; the appkey and
     * timeStamp inside are set locally, not taken from the server.
     */
    public static GlobalConfigBean globalConfigBean = null;
    public static List<BlockConfigBean> blockConfigBeanList = null;

    private static BlockConfigManager blockConfigManager = null;

    /**
     * Created on the first saveConfig and reused afterwards, so every resync timer runs on the
     * main looper.
     */
    private Handler mHandler;

    public static synchronized BlockConfigManager getInstance() {
        if (blockConfigManager == null) {
            blockConfigManager = new BlockConfigManager();
        }
        return blockConfigManager;
    }

    /**
     * A null context, appkey or listener drops the request silently; channelId may be null and is
     * passed on as is.
     */
    public void syncConfig(final Context context, final String ourAppkey, final String channelId, final InterstitialNordeZoRequestStateListener requestStateListener) {
        if (context == null || ourAppkey == null || requestStateListener == null) {
            return;
        }
        NetworkExecute.getInstance().executorConfigRequest(context, ourAppkey, channelId, requestStateListener);
    }

    /**
     * The steps run in order inside one try. If the block JSON fails to parse, globalConfigBean
     * has already been replaced while blockConfigBeanList keeps its old value, and no resync,
     * database write or listener call happens.
     */
    public void saveConfig(final Context context, String globalConfig, String result, final String ourAppkey, final String channelId, final InterstitialNordeZoRequestStateListener requestStateListener) {
        if (result == null || globalConfig == null || requestStateListener == null) {
            return;
        }

        try {
            Gson gson = new Gson();
            GlobalConfigBean globalConfigBeanTemp = gson.fromJson(globalConfig, new TypeToken<GlobalConfigBean>() {
            }.getType());
            globalConfigBeanTemp.appkey = ourAppkey;
            globalConfigBeanTemp.timeStamp = String.valueOf(System.currentTimeMillis());

            globalConfigBean = globalConfigBeanTemp;

            //排除 basePlatform 字段，避免出现循环嵌套对象
            String[] keys = {"basePlatform"};
            Gson gsons = new GsonBuilder().setExclusionStrategies(new JsonKit(keys)).create();
            blockConfigBeanList = gsons.fromJson(result, new TypeToken<List<BlockConfigBean>>() {
            }.getType());

            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }

            //定时请求配置更新
            if (globalConfigBeanTemp.lifeCycle == null || "".equals(globalConfigBeanTemp.lifeCycle)) {
                globalConfigBeanTemp.lifeCycle = InterstitalNordeZoConfiguration.CONFIG_LIFECYCLE;
            }
            // Each successful save queues one more delayed syncConfig, which captures the same
            // context, appkey, channel and listener.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncConfig(context, ourAppkey, channelId, requestStateListener);
                }
            }, Long.valueOf(globalConfigBeanTemp.lifeCycle));


            AdInfoDB.insertOrUpdateGlobalConfig(ourAppkey, globalConfigBeanTemp);
            AdInfoDB.insertOrUpdateBlockConfig(blockConfigBeanList);
            for (int i=0; i<blockConfigBeanList.size();i++) {
                AdInfoDB.insertShowLimitBean(blockConfigBeanList.get(i).blockId);
            }

            requestStateListener.onConfigRequestFinished(ourAppkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns each block at most once when its rate is above zero and it has at least one config
     * with no platform attached or with a platform not reporting STATUS_CODE_READY. Blocks with an
     * empty rate or no configs are left out. If a rate fails to parse, the exception leaves both
     * loops and the blocks gathered so far are returned.
     */
    public List<BlockConfigBean> getNotReadyPlatform() {
        List<BlockConfigBean> list = new ArrayList<>();

        try {
            if (blockConfigBeanList != null) {
                for (int i=0; i<blockConfigBeanList.size(); i++) {
                    for (int j=0; j<blockConfigBeanList.get(i).configs.size(); j++) {
                        if (!"".equals(blockConfigBeanList.get(i).rate) && !(Float.valueOf(blockConfigBeanList.get(i).rate) <= 0)) {
                            if (blockConfigBeanList.get(i).configs.get(j).basePlatform != null) {
                                if (!list.contains(blockConfigBeanList.get(i))) {
                                    if (!(InterstitalNordeZoConfiguration.STATUS_CODE_READY == blockConfigBeanList.get(i).configs.get(j).basePlatform.getStatusCode(""))) {
                                        list.add(blockConfigBeanList.get(i));
                                    }
                                }
                            } else if (!list.contains(blockConfigBeanList.get(i))){
                                list.add(blockConfigBeanList.get(i));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * An empty list gives null, and a single entry is returned whatever its rate. With several
     * entries, the rates are summed in order and each running total is scaled by 100 and
     * truncated. For example, rates 0.5, 0.25 and 0.25 give 50, 75 and 100, and a draw from 0 to
     * 99 picks the first entry for 0–49, the second for 50–74 and the third for 75–99. An entry
     * with rate 0 adds nothing to the total and can never be drawn. A rate that fails to parse
     * throws to the caller.
     */
    public static ThirdPartyInfoBean choseThirdPartyInfoBean(List<ThirdPartyInfoBean> list) {
        ThirdPartyInfoBean thirdPartyInfoBean = null;
        if (list.size() == 1) {
            thirdPartyInfoBean = list.get(0);
        } else if (list.size() > 1) {
            int random;
            float rateSum = 0;
            int[] rateIntegral = new int[list.size()];

            // 按累计权重划分区间，再随机落点选取平台
            for (int i=0; i<list.size(); i++) {
                rateSum = rateSum + Float.valueOf(list.get(i).rate);
                rateIntegral[i] = Float.valueOf(rateSum * 100f).intValue();
            }
            // rates that sum to under 0.01 leave no weight to draw by: the first platform is taken
            if (rateIntegral[rateIntegral.length - 1] <= 0) {
                return list.get(0);
            }
            random = new Random().nextInt(rateIntegral[rateIntegral.length - 1]);
            for (int i=0; i<rateIntegral.length; i++) {
                if (random < rateIntegral[i]) {
                    thirdPartyInfoBean = list.get(i);
                    break;
                }
            }
        }
        return thirdPartyInfoBean;
    }

    /**
     * Returns true when the block may be shown again, which happens when its showLimit is 0 (no
     * cap) or the stored impression count is below the limit. With showLimit 3, for example, 2
     * impressions pass and 3 fail. An unknown block, a missing row, a null list or a number that
     * fails to parse gives false.
     */
    public boolean impressionLimit(String ourBlockId) {
        // the row is first brought to today, so a count of an earlier day no longer counts
        AdInfoDB.insertShowLimitBean(ourBlockId);
        ShowLimitBean showLimitBean = AdInfoDB.queryShowLimit(ourBlockId);
        if (blockConfigBeanList != null && showLimitBean != null) {
            for (int i=0; i<blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                    try {
                        Log.v(TAG, "impression: " + showLimitBean.impression + " showLimit：" + blockConfigBeanList.get(i).showLimit);
                        if (Integer.valueOf(blockConfigBeanList.get(i).showLimit) == 0) {
                            return true;
                        }
                        if (Integer.valueOf(showLimitBean.impression) < Integer.valueOf(blockConfigBeanList.get(i).showLimit)) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the first block with a matching id is used. An empty rate or an unknown block id gives
     * false, and a rate that does not parse throws to the caller.
     */
    public boolean judgeBlockIsAllow(String ourBlockId) {
        if (blockConfigBeanList != null) {
            for (int i=0; i<blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                    return "".equals(blockConfigBeanList.get(i).rate) ? false : random(Float.valueOf(blockConfigBeanList.get(i).rate));
                }
            }
        }
        return false;
    }

    /**
     * Treats r as a pass probability with two-digit precision. 1.0 always passes and values
     * outside (0, 1] never do. Otherwise r*100 is truncated and compared with a draw from 0 to 99,
     * so 0.3 passes about 30 of every 100 calls. Anything below 0.01 truncates to 0 and never
     * passes.
     */
    public static boolean random(float r) {
        boolean isPass = true;
        int random, rate;
        if (r == 1.0) {
            return true;
        }
        if (r <= 0 || r > 1) {
            return !isPass;
        }
        rate = (int) (r * 100);
        random = new Random().nextInt(100);
        if (random >= rate) {
            return !isPass;
        }
        return isPass;
    }

    /**
     * Collects every config of every block with this id whose platform reports STATUS_CODE_READY
     * for that id, then draws among them by rate; the result is null when none is ready.
     */
    public ThirdPartyInfoBean choseLuckyPlatform(String ourBlockId) {

        List<ThirdPartyInfoBean> thirdPartyInfoBeanList = new ArrayList<>();
        if (blockConfigBeanList != null) {
            for (int i=0; i<blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                    for (int j=0; j<blockConfigBeanList.get(i).configs.size(); j++) {
                        BasePlatform basePlatform = blockConfigBeanList.get(i).configs.get(j).basePlatform;
                        if (basePlatform != null &&
                                blockConfigBeanList.get(i).configs.get(j).basePlatform.getStatusCode(ourBlockId) == InterstitalNordeZoConfiguration.STATUS_CODE_READY) {
                            thirdPartyInfoBeanList.add(blockConfigBeanList.get(i).configs.get(j));
                        }
                    }
                }
            }
        }
        ThirdPartyInfoBean thirdPartyInfoBean = choseThirdPartyInfoBean(thirdPartyInfoBeanList);
        if (thirdPartyInfoBean != null) {
            Log.v(TAG, "choseThirdPartyPlatform：" + thirdPartyInfoBean.thirdPartyName);
        }
        return thirdPartyInfoBean;
    }

    /**
     * Becomes true once any config of a matching block has a platform reporting STATUS_CODE_READY;
     * the loop still visits the remaining configs.
     */
    public boolean getCacheReady(String ourBlockId) {
        boolean cacheReady = false;
        if (blockConfigBeanList != null) {
            for (int i = 0; i < blockConfigBeanList.size(); i++) {
                if (blockConfigBeanList.get(i).blockId.equals(ourBlockId)) {
                    for (int j = 0; j < blockConfigBeanList.get(i).configs.size(); j++) {
                        if (blockConfigBeanList.get(i).configs.get(j).basePlatform != null &&
                                blockConfigBeanList.get(i).configs.get(j).basePlatform.getStatusCode(ourBlockId) == InterstitalNordeZoConfiguration.STATUS_CODE_READY) {
                            cacheReady = true;
                        }
                    }
                }
            }
        }
        return cacheReady;
    }
}
