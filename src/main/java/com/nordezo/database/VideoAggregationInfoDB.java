/*
 * Stores the video SDK's config and daily show counts in SQLite through one static
 * DatabaseHandler, which the constructor publishes. Beans are written as ContentValues and read
 * back column by column as strings. Block platforms round-trip as Gson JSON with basePlatform
 * excluded. Writes are upserts: a lookup first decides between update and insert. The show-limit
 * row is rolled to today by insertShowLimitBean before updateShowLimitBean adds to it.
 */
package com.nordezo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nordezo.bean.BlockConfigBean;
import com.nordezo.bean.GlobalConfigBean;
import com.nordezo.bean.ShowLimitBean;
import com.nordezo.bean.ThirdPartyVideoPlatformInfoBean;
import com.nordezo.videoAdControlDemo.VideoNordeZoPlatformConfiguration;
import com.valretix.interstitialaggregationad.database.DatabaseHandler;
import com.valretix.interstitialaggregationad.database.SimpleDatabaseHelper;
import com.valretix.interstitialaggregationad.utility.JsonKit;

import java.util.ArrayList;
import java.util.List;

/**
 * The video SDK's database (video_aggregation_database.db): global config, block config and the daily show count,
 * the same tables and rules as the interstitial SDK's AdInfoDB. Until an instance has been built every method does
 * nothing and every query finds nothing.
 */
public class VideoAggregationInfoDB extends SimpleDatabaseHelper {

    private static final String TAG = "VideoAggregationInfoDB";
    private static final String GLOBAL = VideoNordeZoPlatformConfiguration.GLOBAL_CONFIG_TABLE;
    private static final String BLOCK = VideoNordeZoPlatformConfiguration.BLOCK_CONFIG_TABLE;
    private static final String SHOW_LIMIT = VideoNordeZoPlatformConfiguration.SHOW_LIMIT_TABLE;
    private static final String[] EXCLUSIONS = {"basePlatform"};

    public static DatabaseHandler databaseHandler;

    /**
     * Runs the upgrade check itself, comparing the file's stored version with the requested one.
     * The handler is published only afterwards, so the static methods never see a database whose
     * tables have not been rebuilt.
     */
    public VideoAggregationInfoDB(String databaseDir, int version) {
        super(databaseDir, VideoNordeZoPlatformConfiguration.SdkName, VideoNordeZoPlatformConfiguration.VIDEO_AGGREGATION_DATABASE, version);
        DatabaseHandler handler = getHandler();
        onPluginDbUpgrade(handler.getDatabase(), handler.getDatabase().getVersion(), version);
        databaseHandler = handler;
    }

    @Override
    protected void onPluginDbCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + VideoNordeZoPlatformConfiguration.VIDEO_AGGREGATION_INFO_TABLE + "(blockId VARCHAR NOT NULL, blockIdName VARCHAR, rate VARCHAR, showLimit VARCHAR, configs TEXT, timeStamp VARCHAR)");
        db.execSQL("CREATE TABLE " + SHOW_LIMIT + "(blockId VARCHAR NOT NULL, impression VARCHAR, year VARCHAR, month VARCHAR, day VARCHAR)");
        // No column is declared unique. One row per appkey or blockId is kept only by the
        // look-up-then-write logic in the upsert methods.
        db.execSQL("CREATE TABLE " + GLOBAL + "(supportNetworkType VARCHAR NOT NULL, lifeCycle VARCHAR, timeStamp VARCHAR, appkey VARCHAR)");
        db.execSQL("CREATE TABLE " + BLOCK + "(blockId VARCHAR NOT NULL, blockIdName VARCHAR, rate VARCHAR, showLimit VARCHAR, configs TEXT, timeStamp VARCHAR)");
    }

    /** An older file loses its tables and gets them anew. */
    @Override
    protected void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a file at version 1 opened with version 2 has all four tables dropped and
        // recreated empty, losing stored config and counts, then is marked 2. A file at the same
        // or a newer version is left untouched.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + VideoNordeZoPlatformConfiguration.VIDEO_AGGREGATION_INFO_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + SHOW_LIMIT);
            db.execSQL("DROP TABLE IF EXISTS " + GLOBAL);
            db.execSQL("DROP TABLE IF EXISTS " + BLOCK);
            onPluginDbCreate(db);
            db.setVersion(newVersion);
        }
    }

    /**
     * The row to replace is found by ourAppkey, but the stored appkey column takes the bean's
     * value.
     */
    public static void insertOrUpdateGlobalConfig(String ourAppkey, GlobalConfigBean globalConfigBean) {
        if (databaseHandler != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("supportNetworkType", globalConfigBean.supportNetworkType);
            contentValues.put("lifeCycle", globalConfigBean.lifeCycle);
            contentValues.put("timeStamp", globalConfigBean.timeStamp);
            contentValues.put("appkey", globalConfigBean.appkey);
            // Whether a row already exists for ourAppkey decides between update and insert. A
            // failed lookup counts as no row, so a new row is inserted.
            if (queryGlobalConfigIsExist(ourAppkey)) {
                databaseHandler.update(GLOBAL, contentValues, "appkey = ?", new String[]{ourAppkey});
            } else {
                databaseHandler.insert(GLOBAL, contentValues);
            }
        }
    }

    public static boolean queryGlobalConfigIsExist(String ourAppkey) {
        return queryGlobalConfig(ourAppkey) != null;
    }

    /**
     * Returns the first row whose appkey matches. It returns null when nothing matches, when the
     * database has not been opened, or when the query fails.
     */
    public static GlobalConfigBean queryGlobalConfig(String ourAppkey) {
        GlobalConfigBean globalConfigBean = null;
        Cursor cursor = query("SELECT * FROM " + GLOBAL + " WHERE appkey = ?", new String[]{ourAppkey});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                globalConfigBean = new GlobalConfigBean();
                globalConfigBean.supportNetworkType = string(cursor, "supportNetworkType");
                globalConfigBean.lifeCycle = string(cursor, "lifeCycle");
                globalConfigBean.timeStamp = string(cursor, "timeStamp");
                globalConfigBean.appkey = string(cursor, "appkey");
            }
            cursor.close();
        }
        return globalConfigBean;
    }

    /** Writes each block (its platforms as JSON without basePlatform), stamped with the time of writing. */
    public static void insertOrUpdateBlockConfig(List<BlockConfigBean> list) {
        if (databaseHandler != null && list != null) {
            // The exclusion strategy drops each platform's basePlatform adapter object from the
            // JSON. Only the plain platform fields are stored.
            Gson gson = new GsonBuilder().setExclusionStrategies(new JsonKit(EXCLUSIONS)).create();
            for (BlockConfigBean blockConfigBean : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("blockId", blockConfigBean.blockId);
                contentValues.put("blockIdName", blockConfigBean.blockIdName);
                contentValues.put("rate", blockConfigBean.rate);
                contentValues.put("showLimit", blockConfigBean.showLimit);
                // When configs is null the column is left out. A new row then stores NULL, and an
                // update keeps the JSON already there.
                if (blockConfigBean.configs != null) {
                    contentValues.put("configs", gson.toJson(blockConfigBean.configs));
                }
                // The write time is stored as epoch milliseconds in a VARCHAR column.
                contentValues.put("timeStamp", System.currentTimeMillis());
                // Existence by blockId decides between update and insert. A list carrying the same
                // blockId twice ends in one row, and the later entry wins.
                if (queryRowExists(BLOCK, blockConfigBean.blockId)) {
                    databaseHandler.update(BLOCK, contentValues, "blockId = ?", new String[]{blockConfigBean.blockId});
                } else {
                    databaseHandler.insert(BLOCK, contentValues);
                }
            }
        }
    }

    /** The stored blocks (platforms without basePlatform); null before the database is opened. */
    public static List<BlockConfigBean> queryBlockConfigConfig() {
        // Null here means the database is not open. An open database that is empty, or a query
        // that fails, gives an empty list instead.
        if (databaseHandler == null) {
            return null;
        }
        List<BlockConfigBean> list = new ArrayList<BlockConfigBean>();
        Gson gson = new GsonBuilder().setExclusionStrategies(new JsonKit(EXCLUSIONS)).create();
        Cursor cursor = query("SELECT * FROM " + BLOCK, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlockConfigBean blockConfigBean = new BlockConfigBean();
                blockConfigBean.blockId = string(cursor, "blockId");
                blockConfigBean.blockIdName = string(cursor, "blockIdName");
                blockConfigBean.rate = string(cursor, "rate");
                blockConfigBean.showLimit = string(cursor, "showLimit");
                // A NULL configs column parses to null and is replaced below by an empty list, so
                // every returned block has a non-null configs. Each platform's basePlatform comes
                // back null.
                blockConfigBean.configs = gson.fromJson(string(cursor, "configs"), new TypeToken<List<ThirdPartyVideoPlatformInfoBean>>() {
                }.getType());
                if (blockConfigBean.configs == null) {
                    blockConfigBean.configs = new ArrayList<ThirdPartyVideoPlatformInfoBean>();
                }
                list.add(blockConfigBean);
            }
            cursor.close();
        }
        return list;
    }

    public static ShowLimitBean queryShowLimit(String ourBlockId) {
        ShowLimitBean showLimitBean = null;
        Cursor cursor = query("SELECT * FROM " + SHOW_LIMIT + " WHERE blockId = ?", new String[]{ourBlockId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                showLimitBean = new ShowLimitBean();
                showLimitBean.blockId = string(cursor, "blockId");
                showLimitBean.impression = string(cursor, "impression");
                // An empty impression reads as "0" so that updateShowLimitBean can parse it as a
                // number.
                if ("".equals(showLimitBean.impression)) {
                    showLimitBean.impression = "0";
                }
                showLimitBean.year = string(cursor, "year");
                showLimitBean.month = string(cursor, "month");
                showLimitBean.day = string(cursor, "day");
            }
            cursor.close();
        }
        return showLimitBean;
    }

    /** Gives the block a row for today: a missing row, or one of an earlier day, is set to today with impression 0. */
    public static void insertShowLimitBean(String ourBlockId) {
        if (databaseHandler == null) {
            return;
        }
        // Time.setToNow uses the device's time zone. month runs 0-11 and monthDay 1-31; for
        // example, the fifth day of the third month is stored as month "2" and day "5".
        Time time = new Time();
        time.setToNow();
        ContentValues contentValues = new ContentValues();
        contentValues.put("blockId", ourBlockId);
        contentValues.put("impression", "0");
        contentValues.put("year", String.valueOf(time.year));
        contentValues.put("month", String.valueOf(time.month));
        contentValues.put("day", String.valueOf(time.monthDay));
        ShowLimitBean showLimitBean = queryShowLimit(ourBlockId);
        if (showLimitBean == null) {
            Log.v(TAG, "insert showLimitBean");
            databaseHandler.insert(SHOW_LIMIT, contentValues);
        } else if (!String.valueOf(time.year).equals(showLimitBean.year) || !String.valueOf(time.month).equals(showLimitBean.month)
                || !String.valueOf(time.monthDay).equals(showLimitBean.day)) {
            Log.v(TAG, "update showLimitBean");
            databaseHandler.update(SHOW_LIMIT, contentValues, "blockId = ?", new String[]{ourBlockId});
        }
    }

    /** Counts one show of the block today (a missing row is made first). */
    public static void updateShowLimitBean(String ourBlockId) {
        if (databaseHandler == null) {
            return;
        }
        // Rolling the row to today first makes a new day count from zero. For example, a row
        // holding 7 from yesterday becomes 0, then 1 after this show.
        insertShowLimitBean(ourBlockId);
        ShowLimitBean showLimitBean = queryShowLimit(ourBlockId);
        if (showLimitBean != null) {
            ContentValues contentValues = new ContentValues();
            // The count is stored as text, so it is parsed, incremented and written back: "4"
            // becomes "5".
            contentValues.put("impression", String.valueOf(Integer.valueOf(showLimitBean.impression) + 1));
            databaseHandler.update(SHOW_LIMIT, contentValues, "blockId = ?", new String[]{ourBlockId});
        }
    }

    private static boolean queryRowExists(String table, String ourBlockId) {
        Cursor cursor = query("SELECT blockId FROM " + table + " WHERE blockId = ?", new String[]{ourBlockId});
        // moveToFirst is true only when at least one row matched. A failed query gives a null
        // cursor, which counts as no row.
        boolean exists = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Every read goes through here. It returns null when the handler has not been published or the
     * query throws, and callers treat null as no rows.
     */
    private static Cursor query(String sql, String[] args) {
        if (databaseHandler == null) {
            return null;
        }
        try {
            return databaseHandler.query(sql, args);
        } catch (Exception e) {
            Log.w(TAG, "query failed: " + sql, e);
            return null;
        }
    }

    private static String string(Cursor cursor, String column) {
        // Reads by column name, so the results of SELECT * do not depend on column order.
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
