/*
 * Fetches the notice list into a cache and shows it in a dialog, deciding per player which notices
 * are hidden or were already shown. showNotice checks a ready flag in SkynetCache and the loading
 * field. While a load runs, calls are queued in pendingCalls for NoticeLoadCallback to replay.
 * Without data, loadNotice fetches and LoadThenShowHandler calls back in; with data,
 * ShowNoticeTask is posted after a configured delay. NoticeConfig keeps never-display flags and
 * show counters per player id in a serialized file.
 */
package com.dornero.android.notice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.DataCache;
import com.s1.lib.internal.DeferredCallQueue;
import com.s1.lib.internal.Http;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.NoticeInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.VipInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.notice.bean.NoticeContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoticePlugin extends Plugin implements NoticeInterface {
	private static final String TAG = "NoticePlugin";
	private static volatile NoticePlugin instance = null;

	private static byte[] LOCK = new byte[0];

	public static NoticePlugin getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null)
					instance = new NoticePlugin();
			}
		}
		return instance;
	}

	private ConfigStore configStore;
	/**
	 * Set by loadNotice before a request and cleared by NoticeLoadCallback on either outcome;
	 * while it is true, showNotice defers itself.
	 */
	boolean loading = false;
	DeferredCallQueue pendingCalls;
	NoticeConfig noticeConfig;
	private ResourceManager resourceManager;
	/**
	 * pid is the current player id, which NoticeConfig's constructor also assigns and its save
	 * uses as the key. lastPid is the id seen by the previous showNotice call.
	 */
	private String pid, lastPid;

	/**
	 * Needs the SkynetCache application context and a plugin registered as "user", because
	 * NoticeConfig reads the player id while it is being constructed.
	 */
	private NoticePlugin() {
		Context ctx = SkynetCache.get().getApplicationContext();
		this.resourceManager = new ResourceManager(ctx);
		this.resourceManager.addFiles("skynet/notice", "string",
				new String[] { "values.xml", });
		this.resourceManager
				.addFolders("skynet/notice", new String[] { "drawable", });
		this.resourceManager.load();
		this.configStore = ConfigStore.getInstance(SkynetCache.get()
				.getApplicationContext());
		this.noticeConfig = new NoticeConfig(ctx);
		this.pendingCalls = new DeferredCallQueue();
	}

	@Override
	public void onInitialize(Context appContext) {

	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	@Override
	public void showNotice(final Boolean isShowAll,
			final PluginResultHandler h) {
		// String.valueOf turns a null id into "null", so pid is never null. lastPid starts as
		// null, so the first call always clears the ready flag.
		pid = String.valueOf(((UserInterface) PluginManager.getDefault(null)
				.findPlugin("user")).getExtendValue("PID"));
		if (!pid.equals(lastPid)) {
			lastPid = pid;
			// Clearing the flag sends this call through loadNotice, which reports OK at once if
			// the cache still holds data. A player change therefore resets the flag rather than
			// forcing a fetch.
			SkynetCache.get().put(NoticeContent.KEY_NOTICE, null);
		}
		if (isReady() || loading) {// 公告数据已加载，或者加载过程中
			if (loading) {// 加载过程中，加载完成前，插入等待队列
				// The call is queued by method name and parameter types, which must stay in step
				// with this method's signature for the replay.
				pendingCalls.add(getClass(), this, "showNotice",
						new Class[] { Boolean.class, PluginResultHandler.class },
						new Object[] { isShowAll, h });

			} else {// 已加载
				List<NoticeContent.Notice> list = getNoticeContent(isShowAll);
				// isShowAll is unboxed here and below, so it must not be null. An empty filtered
				// list ends with CANCEL unless all notices were asked for.
				if (list.size() == 0 && !isShowAll) {
					if (h != null) {
						h.onHandlePluginResult(new PluginResult(
								PluginResult.Status.CANCEL));
					}
					return;
				}

				long delay = getDelayedTime();

				if (isShowAll)
					delay = 0;

				// The task runs after the delay through the plugin's mainHandler.
				mainHandler.postDelayed(new ShowNoticeTask(this, h, isShowAll),
						delay);
			}
		} else {// 公告没有加载
			// LoadThenShowHandler calls showNotice again once loading has succeeded; a failure
			// goes to h.
			loadNotice(new LoadThenShowHandler(this, isShowAll, h));
		}
	}

	/**
	 * Loads if needed; NoticeListResultHandler then applies the show counters and delivers the
	 * list as JSON.
	 */
	@Override
	public void getNoticeContent(PluginResultHandler h) {
		loadNotice(new NoticeListResultHandler(this, h));
	}

	@Override
	public void showNoticeDialog(Activity activity, PluginResultHandler h) {
		getNoticeContent(new NoticeDialogResultHandler(this, activity, h));
	}

	private void loadNotice(PluginResultHandler h) {
		String cache = DataCache.getInstance().get(NoticeContent.KEY_NOTICE);
		// A non-empty cache counts as loaded. The ready flag is set and h gets OK synchronously,
		// without touching loading or the queue.
		if (null != cache && cache.length() != 0) {
			SkynetCache.get().put(NoticeContent.KEY_NOTICE, Boolean.TRUE);
			if (h != null) {
				h.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
			}
			return;
		}
		// loading stays true until NoticeLoadCallback runs, so showNotice calls made meanwhile are
		// queued instead of sending a second request.
		loading = true;
		HashMap parameters = new HashMap();
		String channelId = SkynetCache.get().getChannelId();
		parameters.put("channel_id", channelId);
		String udid = DeviceUtil.getNudid(getApplicationContext());
		parameters.put("nudid", udid);
		String sim = DeviceUtil.getSimType(SkynetCache.get()
				.getApplicationContext());
		parameters.put("sim_type", sim);
		// The VIP parameters are added only when the vip plugin reports a nonzero id and
		// isVipSupported is "true". Any exception here, such as a missing plugin or config value,
		// is ignored, and the request goes out without them.
		try {
			VipInterface vp = (VipInterface) PluginManager.getDefault(
					getApplicationContext()).findPlugin("vip");
			int vipId = ((Integer) vp.getVipInfo("KEY_VIP_ID")).intValue();
			String isVipS = SkynetCache.get().getConfig("isVipSupported");
			if (vipId != 0 && isVipS.equals("true")) {
				parameters.put("format", "html");
				parameters.put("vid", Integer.valueOf(vipId));
			}
		} catch (Exception e) {
		}

		Http.request("GET", NoticeContent.KEY_NOTICE, parameters, 257, null,
				new NoticeLoadCallback(this, h));
	}

	/**
	 * Returns a new list on each call; with isAll false, it leaves out notices flagged
	 * never-display for the current player. An empty cache also clears the ready flag, so the next
	 * showNotice loads again.
	 */
	@SuppressWarnings("unchecked")
	public List<NoticeContent.Notice> getNoticeContent(boolean isAll) {
		String cache = DataCache.getInstance().get(NoticeContent.KEY_NOTICE);
		List<NoticeContent.Notice> list = null;
		if (TextUtils.isEmpty(cache)) {
			SkynetCache.get().put(NoticeContent.KEY_NOTICE, null);
			list = new ArrayList<NoticeContent.Notice>();
		} else {
			NoticeContent nc;
			try {
				Gson gs = new Gson();
				nc = gs.fromJson(cache, NoticeContent.class);
				list = new ArrayList<NoticeContent.Notice>(nc.result);
				Map<String, ?> map = noticeConfig.getPlayerNotices();
				// iterate over a copy, stale ids are removed from the map below
				Set<String> set = new HashSet<String>(map.keySet());
				for (Iterator<String> it = set.iterator(); it.hasNext();) {
					String id = it.next();
					boolean flag = false;
					for (NoticeContent.Notice n : nc.result) {
						// Only ids present in the player config are checked; the counters of a
						// notice are kept under its id with a suffix and stay while it is listed.
						if (noticeIdOf(id).equals(n.id)) {
							// neverDisplay is set only for notices whose id has some key in the
							// player config; other notices keep the value they were parsed with.
							n.neverDisplay = noticeConfig.isNeverDisplay(n.id);
							if (!isAll && n.neverDisplay) {
								// Removal happens on the copy, not on nc.result, so the inner loop
								// still sees every notice.
								list.remove(n);
							}
							flag = true;
							break;
						}
					}
					if (!flag) {
						// Drops keys of notices that are no longer listed from the in-memory map;
						// nothing is written until a later save.
						noticeConfig.removeNotice(id);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, cache);
				e.printStackTrace();
			}
			// A failure before the copy leaves list null and yields an empty list; a later failure
			// returns the copy as filtered up to that point.
			if (list == null) {
				list = new ArrayList<NoticeContent.Notice>();
			}

		}
		return list;
	}
	
	/**
	 * true stores Boolean.TRUE under the key, which isNeverDisplay reads back; false removes the
	 * key. The change stays in memory until saveNoticeCfg.
	 */
	public void putNoticeCfg(String key,boolean value){
		noticeConfig.setNoticeFlag(key, value);
	}
	
	public void saveNoticeCfg(){
		noticeConfig.save();
	}

	/** The notice id of a config key: a counter key is the id with the suffix "_p" (daily) or "_c" (once). */
	private static String noticeIdOf(String key) {
		return key.endsWith("_p") || key.endsWith("_c") ? key.substring(0, key.length() - 2) : key;
	}

	/**
	 * Ready means SkynetCache holds a non-null value under KEY_NOTICE; loadNotice and
	 * NoticeLoadCallback set it to TRUE.
	 */
	private boolean isReady() {
		return null != SkynetCache.get().get(NoticeContent.KEY_NOTICE);
	}

	/**
	 * delayedNotice is read in seconds and returned in milliseconds: "3" gives 3000, and a missing
	 * or unparsable value keeps the default of 5000.
	 */
	private long getDelayedTime() {
		long result = 5000;
		String delayStr = configStore.getValue("delayedNotice");
		try {
			result = Long.parseLong(delayStr) * 1000;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * allConfigs maps each player id to a map of Boolean flags and Integer counters, and
	 * playerConfig is the map for the current id. Changes stay in memory until save writes them.
	 */
	final class NoticeConfig {

		private final String fileName = "notice_cfg";

		private File file;

		private Map<String, Map<String, Object>> allConfigs;

		private Map<String, Object> playerConfig;

		@SuppressWarnings("unchecked")
		public NoticeConfig(Context context) {
			file = context.getFileStreamPath(fileName);
			Object retObj = ObjectFileUtil.readObjectFile(file);
			// A missing or unreadable file yields an empty map, as on first run.
			allConfigs = (retObj == null) ? new HashMap<String, Map<String, Object>>()
					: (Map<String, Map<String, Object>>) retObj;
			pid = String
					.valueOf(((UserInterface) PluginManager.getDefault(null)
							.findPlugin("user")).getExtendValue("PID"));
			Map<String, Object> pc = allConfigs.get(pid);
			playerConfig = (pc == null) ? new HashMap<String, Object>() : pc;
		}

		@SuppressWarnings("unchecked")
		private Map<String, Map<String, Object>> loadAllConfigs() {
			Object retObj = ObjectFileUtil.readObjectFile(file);
			return (retObj == null) ? new HashMap<String, Map<String, Object>>()
					: (Map<String, Map<String, Object>>) retObj;
		}

		final void setNoticeFlag(String nid, boolean enable) {
			if (enable) {
				playerConfig.put(nid, enable);
			} else {
				playerConfig.remove(nid);
			}
		}

		final void setNoticeCount(String nid, int count) {
			playerConfig.put(nid, Integer.valueOf(count));
		}

		final boolean save() {
			// Stores the current map under pid, then rewrites the whole file with every player's
			// entry.
			allConfigs.put(pid, playerConfig);
			return ObjectFileUtil.writeObjectFile(allConfigs, file);
		}

		final boolean isNeverDisplay(String nid) {
			return Boolean.TRUE.equals(playerConfig.get(nid));
		}

		/**
		 * Absent keys read as 0. The value under a counter key must be an Integer; the "_p" and
		 * "_c" suffixes keep counter keys apart from Boolean flag keys.
		 */
		final int getNoticeCount(String nid) {
			Object o = playerConfig.get(nid);
			return (o != null) ? ((Integer) o).intValue() : 0;
		}

		final void removeNotice(String nid) {
			playerConfig.remove(nid);
		}

		@SuppressWarnings("unchecked")
		final Map<String, ?> getPlayerNotices() {
			LogUtil.e(TAG, "playerId:" + pid);
			Map<String, Object> pc = allConfigs.get(pid);
			// Rebinds playerConfig to the saved map of the current pid, or to a new empty map for
			// a player with no saved entry.
			playerConfig = ((pc == null) ? new HashMap<String, Object>() : pc);
			return playerConfig;
		}
	}

	static final class ObjectFileUtil {
		/**
		 * Reads one object with Java serialization; any failure, including a missing file, is
		 * logged and gives null.
		 */
		public static Object readObjectFile(File file) {
			Object result = null;

			FileInputStream fileIn = null;
			ObjectInputStream objectIn = null;
			try {
				fileIn = new FileInputStream(file);
				objectIn = new ObjectInputStream(fileIn);
				result = objectIn.readObject();
			} catch (Exception e) {
				Log.e(TAG, "can`t read file:" + file.getAbsolutePath());
			} finally {
				try {
					if (objectIn != null)
						objectIn.close();
					if (fileIn != null)
						fileIn.close();
				} catch (Exception ei) {
				}
			}

			return result;
		}

		/**
		 * Overwrites the file with one serialized object. It returns true once writeObject
		 * completes, and errors while closing are ignored.
		 */
		public static boolean writeObjectFile(Object obj, File file) {
			boolean result = false;
			FileOutputStream fileOut = null;
			ObjectOutputStream objectOut = null;
			try {
				fileOut = new FileOutputStream(file);
				objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(obj);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (objectOut != null)
						objectOut.close();
					if (fileOut != null)
						fileOut.close();
				} catch (Exception e) {
				}
			}
			return result;
		}
	}
}
