/*
 * Stores ad-aggregation settings and per-block daily impression counts in a SQLite database, using
 * a handler obtained by the constructor. The constructor puts the handler and database in static
 * fields, so the static read and write methods only act once an AdInfoDB has been built; until
 * then they skip writes and return false or null. Four tables hold data: global config keyed by
 * appkey, ad info and block config keyed by blockId, and show-limit counters keyed by blockId.
 * None of them has a key constraint, so each insert-or-update method first queries for a row and
 * then either updates it or inserts a new one. Block config lists are stored as Gson JSON, and a
 * show-limit row is reset to zero when today's date differs from the stored date, then incremented
 * once per impression.
 */
package com.valretix.interstitialaggregationad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valretix.interstitialaggregationad.bean.AdInfoBean;
import com.valretix.interstitialaggregationad.bean.BlockConfigBean;
import com.valretix.interstitialaggregationad.bean.GlobalConfigBean;
import com.valretix.interstitialaggregationad.bean.ShowLimitBean;
import com.valretix.interstitialaggregationad.bean.ThirdPartyInfoBean;
import com.valretix.interstitialaggregationad.utility.JsonKit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public method is static and uses the handler captured by the latest constructor call; a
 * new instance replaces both static fields.
 */
public class AdInfoDB extends SimpleDatabaseHelper {

    /**
     * Assigned only in the constructor; each static method checks it for null and does nothing, or
     * returns false or null, while it is unset.
     */
    public static DatabaseHandler databaseHandler;
    /**
     * Raw database taken from the handler, used for the version check and by tableExist and
     * checkTable; the static methods go through databaseHandler instead.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static final String TAG = "AdInfoDB";

    /**
     * The version passed here is compared with the version stored in the database file; when it is
     * higher, every table is dropped and recreated, so all cached config and counters are lost on
     * an upgrade.
     */
    public AdInfoDB(String pluginName, SQLiteDatabase.CursorFactory factory, int version) {
        super(pluginName, "interstital_aggregation_ad.db", version);

        // The handler's database is fetched here so its stored version can be read below and later
        // used by tableExist.
        databaseHandler = getHandler();
        sqLiteDatabase = databaseHandler.getDatabase();

        /*
         *  当版本升级时使用该onPluginDbUpgrade 函数更新数据库
         */
        int dbVer = sqLiteDatabase.getVersion();
        // Example: a stored version of 1 with 2 passed in drops and recreates the four tables;
        // equal versions leave the data untouched.
        onPluginDbUpgrade(sqLiteDatabase, dbVer, version);
    }

    /**
     * Every column is VARCHAR or TEXT, so counts, rates and dates are kept as strings and parsed
     * back by callers such as updateShowLimitBean.
     */
    @Override
    protected void onPluginDbCreate(SQLiteDatabase db) {
        super.onPluginDbCreate(db);

        // ad_info_table and block_config_table share the same six columns; blockId is NOT NULL but
        // not unique, so one row per blockId depends on the check-then-write pattern in the
        // insertOrUpdate methods.
        db.execSQL("CREATE TABLE ad_info_table(blockId VARCHAR NOT NULL, blockIdName VARCHAR, rate VARCHAR, showLimit VARCHAR, configs TEXT, timeStamp VARCHAR)");
        db.execSQL("CREATE TABLE show_limit_table(blockId VARCHAR NOT NULL, impression VARCHAR, year VARCHAR, month VARCHAR, day VARCHAR)");
        // global_config_table is looked up by appkey, although only supportNetworkType is declared
        // NOT NULL.
        db.execSQL("CREATE TABLE global_config_table(supportNetworkType VARCHAR NOT NULL, lifeCycle VARCHAR, timeStamp VARCHAR, appkey VARCHAR)");
        db.execSQL("CREATE TABLE block_config_table(blockId VARCHAR NOT NULL, blockIdName VARCHAR, rate VARCHAR, showLimit VARCHAR, configs TEXT, timeStamp VARCHAR)");
    }

    @Override
    protected void onPluginDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onPluginDbUpgrade(db, oldVersion, newVersion);

        // Runs only when the requested version is strictly higher; a lower or equal one changes
        // nothing.
        if (oldVersion < newVersion) {
            try {
                // The drops must come before onPluginDbCreate, because its CREATE TABLE statements
                // have no IF NOT EXISTS and would fail on a table that still exists.
                db.execSQL("DROP TABLE IF EXISTS ad_info_table");
                db.execSQL("DROP TABLE IF EXISTS show_limit_table");
                db.execSQL("DROP TABLE IF EXISTS global_config_table");
                db.execSQL("DROP TABLE IF EXISTS block_config_table");

                // Recording the new version keeps the next constructor call from wiping the tables
                // again; this step is skipped if any drop throws.
                db.setVersion(newVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recreation runs even when the try block failed, after the exception has been
            // printed.
            onPluginDbCreate(db);
        }
    }

    /**
     * 连接数据库后先检查是否有所要访问的表
     * 如果没有则新建表
     */
    private void checkTable() {
        // Each table is checked and created separately, each in its own try, so a failure on one
        // still lets the others be created; these schemas repeat onPluginDbCreate and must stay
        // identical to it.
        if (!tableExist("ad_info_table")){
            try {
                sqLiteDatabase.execSQL("CREATE TABLE ad_info_table(blockId VARCHAR NOT NULL, blockIdName VARCHAR, rate VARCHAR, showLimit VARCHAR, configs TEXT, timeStamp VARCHAR)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!tableExist("show_limit_table")){
            try {
                sqLiteDatabase.execSQL("CREATE TABLE show_limit_table(blockId VARCHAR NOT NULL, impression VARCHAR, year VARCHAR, month VARCHAR, day VARCHAR)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!tableExist("global_config_table")){
            try {
                sqLiteDatabase.execSQL("CREATE TABLE global_config_table(supportNetworkType VARCHAR NOT NULL, lifeCycle VARCHAR, timeStamp VARCHAR, appkey VARCHAR)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!tableExist("block_config_table")){
            try {
                sqLiteDatabase.execSQL("CREATE TABLE block_config_table(blockId VARCHAR NOT NULL, blockIdName VARCHAR, rate VARCHAR, showLimit VARCHAR, configs TEXT, timeStamp VARCHAR)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断表格是否存在
     */
    private boolean tableExist(String tableName){
        boolean result = false;
        // A null name is reported as missing without touching the database.
        if (tableName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            // sqlite_master lists every schema object; filtering on type 'table' stops an index or
            // view with the same name from being counted.
            String sql = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";

            // The name is trimmed and bound as a parameter; any query error leaves result false,
            // so checkTable would then try to create the table.
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /******************************************************************************************
     *——————————————————————————————global.conf表的操作方法———————————————————————————————
     *******************************************************************************************
     */
    public static void insertOrUpdateGlobalConfig(String ourAppkey, GlobalConfigBean globalConfigBean){
        // Precondition: globalConfigBean is non-null, since its fields are read directly. The
        // lookup uses ourAppkey, but the written row takes globalConfigBean.appkey, so if they
        // differ an existing row is renamed. For example, ourAppkey "a" with bean appkey "b"
        // rewrites row "a" as "b", and a later call with "a" inserts a new row.
        if (null != databaseHandler){
            ContentValues contentValues = new ContentValues();
            contentValues.put("supportNetworkType", globalConfigBean.supportNetworkType);
            contentValues.put("lifeCycle", globalConfigBean.lifeCycle);
            contentValues.put("timeStamp", globalConfigBean.timeStamp);
            contentValues.put("appkey", globalConfigBean.appkey);
            boolean isExist = queryGlobalConfigIsExist(ourAppkey);
            if (isExist){
                // The update touches every row whose appkey matches, so any duplicates left by
                // earlier inserts all receive the same values.
                databaseHandler.update("global_config_table", contentValues, "appkey = ?", new String[]{ourAppkey});
            } else {
                databaseHandler.insert("global_config_table", contentValues);
            }
        }
    }

    /**
     * True when at least one row has this appkey; false when none does, when no handler is set, or
     * when the query throws.
     */
    public static boolean queryGlobalConfigIsExist(String ourAppkey){
        boolean isExist = false;
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM global_config_table WHERE appkey = ?";
                cursor = databaseHandler.query(sql, new String[]{ourAppkey});
                if (null != cursor && cursor.moveToFirst()){
                    isExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Returns the first matching row as a bean, or null when nothing matches, no handler is set,
     * or the query fails; the column names read here must match the schema in onPluginDbCreate.
     */
    public static GlobalConfigBean queryGlobalConfig(String ourAppkey){
        GlobalConfigBean globalConfigBean = null;
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM global_config_table WHERE appkey = ?";
                cursor = databaseHandler.query(sql, new String[]{ourAppkey});
                if (null != cursor && cursor.moveToFirst()){
                    globalConfigBean = new GlobalConfigBean();
                    globalConfigBean.supportNetworkType = cursor.getString(cursor.getColumnIndex("supportNetworkType"));
                    globalConfigBean.lifeCycle = cursor.getString(cursor.getColumnIndex("lifeCycle"));
                    globalConfigBean.timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
                    globalConfigBean.appkey = cursor.getString(cursor.getColumnIndex("appkey"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return globalConfigBean;
    }

    /******************************************************************************************
     *—————————————————————————————adinfo.conf表的操作方法——————————————————————————————
     *******************************************************************************************
     */
    public static void insertOrUpdateAdInfo(List<AdInfoBean> list){
        // Precondition: list is non-null. Entries are written in order, and each is checked
        // against ad_info_table by blockId, so if the list repeats a blockId the first entry
        // inserts and later ones overwrite it.
        if (null != databaseHandler){
            for (int i = 0; i < list.size(); i++){
                ContentValues contentValues = generateAdInfoContentValues(list.get(i));

                boolean isExist = queryConfigIsExist(list.get(i).blockId);
                if (isExist){
                    databaseHandler.update("ad_info_table", contentValues, "blockId = ?", new String[]{list.get(i).blockId});
                } else {
                    databaseHandler.insert("ad_info_table", contentValues);
                }
            }
        }
    }

    /**
     * Copies the six bean fields, including the bean's own timeStamp; a null bean yields empty
     * ContentValues.
     */
    private static ContentValues generateAdInfoContentValues(AdInfoBean adInfoBean){
        ContentValues contentValues = new ContentValues();
        if (null != adInfoBean){
            try {
                contentValues.put("blockId", adInfoBean.blockId);
                contentValues.put("blockIdName", adInfoBean.blockIdName);
                contentValues.put("rate", adInfoBean.rate);
                contentValues.put("showLimit", adInfoBean.showLimit);
                contentValues.put("configs", adInfoBean.configs);
                contentValues.put("timeStamp", adInfoBean.timeStamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentValues;
    }

    /**
     * Checks ad_info_table only; block_config_table has its own check in queryBlockConfigIsExist.
     */
    public static boolean queryConfigIsExist(String ourBlockId){
        boolean isExist = false;
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM ad_info_table WHERE blockId = ?";
                cursor = databaseHandler.query(sql, new String[]{ourBlockId});
                if (null != cursor && cursor.moveToFirst()){
                    isExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Rows come back in the order the query returns them, with every column read as a string.
     */
    public static List<AdInfoBean> queryAdInfoConfig(){
        List<AdInfoBean> listAdInfoBean = new ArrayList<AdInfoBean>();
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM ad_info_table";
                cursor = databaseHandler.query(sql, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty table yields an empty list. The list is null only when no handler exists.
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    AdInfoBean adInfoBean = new AdInfoBean();
                    adInfoBean.blockId = cursor.getString(cursor.getColumnIndex("blockId"));
                    adInfoBean.blockIdName = cursor.getString(cursor.getColumnIndex("blockIdName"));
                    adInfoBean.rate = cursor.getString(cursor.getColumnIndex("rate"));
                    adInfoBean.showLimit = cursor.getString(cursor.getColumnIndex("showLimit"));
                    adInfoBean.configs = cursor.getString(cursor.getColumnIndex("configs"));
                    adInfoBean.timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
                    listAdInfoBean.add(adInfoBean);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            listAdInfoBean = null;
        }
        return listAdInfoBean;
    }

    /**
     * A query exception leaves cursor null, so the caller gets an empty AdInfoBean in that case
     * too; null is returned only when no handler is set.
     */
    public static AdInfoBean queryAdInfoConfig(String ourBlockId){
        AdInfoBean adInfoBean = new AdInfoBean();
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM ad_info_table WHERE blockId = ?";
                cursor = databaseHandler.query(sql, new String[]{ourBlockId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row is filled only when exactly one row matches. For zero or duplicate matches,
            // an empty AdInfoBean is returned rather than null.
            if(cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()){
                    adInfoBean.blockId = cursor.getString(cursor.getColumnIndex("blockId"));
                    adInfoBean.blockIdName = cursor.getString(cursor.getColumnIndex("blockIdName"));
                    adInfoBean.rate = cursor.getString(cursor.getColumnIndex("rate"));
                    adInfoBean.showLimit = cursor.getString(cursor.getColumnIndex("showLimit"));
                    adInfoBean.configs = cursor.getString(cursor.getColumnIndex("configs"));
                    adInfoBean.timeStamp = cursor.getString(cursor.getColumnIndex("timeStamp"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            adInfoBean = null;
        }
        return adInfoBean;
    }

    /******************************************************************************************
     *—————————————————————————————blockconfig.conf表的操作方法——————————————————————————————
     *******************************************************************************************
     */
    public static void insertOrUpdateBlockConfig(List<BlockConfigBean> list) {
        // Same flow as insertOrUpdateAdInfo but against block_config_table; list must be non-null,
        // and a repeated blockId ends up with the last entry's values.
        if (null != databaseHandler) {
            for (int i = 0; i < list.size(); i++) {
                ContentValues contentValues = generateBlockConfigContentValues(list.get(i));
                boolean isExist = queryBlockConfigIsExist(list.get(i).blockId);
                if (isExist) {
                    databaseHandler.update("block_config_table", contentValues, "blockId = ?", new String[]{list.get(i).blockId});
                } else {
                    databaseHandler.insert("block_config_table", contentValues);
                }
            }
        }
    }

    /**
     * configs is stored as JSON written by Gson with a JsonKit exclusion strategy built from the
     * name basePlatform.
     */
    private static ContentValues generateBlockConfigContentValues(BlockConfigBean blockConfigBean) {
        ContentValues contentValues = new ContentValues();
        if (null != blockConfigBean) {
            try {
                contentValues.put("blockId", blockConfigBean.blockId);
                contentValues.put("blockIdName", blockConfigBean.blockIdName);
                contentValues.put("rate", blockConfigBean.rate);
                contentValues.put("showLimit", blockConfigBean.showLimit);
                // When configs is null the configs key is left out: an insert stores NULL in that
                // column, while an update keeps the configs the row already had.
                if (null != blockConfigBean.configs) {
                    String[] arrayExclusions = {"basePlatform"};
                    Gson gsonExclusions = new GsonBuilder().setExclusionStrategies(new JsonKit(arrayExclusions)).create();
                    String configs = gsonExclusions.toJson(blockConfigBean.configs);
                    contentValues.put("configs", configs);
                }
                // timeStamp is the current time in milliseconds rather than the bean's own value,
                // and it is stored as text in the VARCHAR column.
                contentValues.put("timeStamp", System.currentTimeMillis());
            } catch (Exception e) {
                // If any step above throws, the values put so far are still returned and then
                // written by the caller.
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return contentValues;
    }

    /**
     * Checks block_config_table for at least one row with this blockId; returns false when no
     * handler is set or the query throws.
     */
    public static boolean queryBlockConfigIsExist(String ourBlockId){
        boolean isExist = false;
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM block_config_table WHERE blockId = ?";
                cursor = databaseHandler.query(sql, new String[]{ourBlockId});
                if (null != cursor && cursor.moveToFirst()){
                    isExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Returns every block_config_table row, an empty list for an empty table, or null when no
     * handler is set.
     */
    public static List<BlockConfigBean> queryBlockConfigConfig(){
        List<BlockConfigBean> listBlockConfigBean = new ArrayList<BlockConfigBean>();
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM block_config_table";
                cursor = databaseHandler.query(sql, null);
                if (null != cursor && cursor.moveToFirst()) {
                    do {
                        BlockConfigBean blockConfigBean = new BlockConfigBean();
                        blockConfigBean.blockId = cursor.getString(cursor.getColumnIndex("blockId"));
                        blockConfigBean.blockIdName = cursor.getString(cursor.getColumnIndex("blockIdName"));
                        blockConfigBean.rate = cursor.getString(cursor.getColumnIndex("rate"));
                        blockConfigBean.showLimit = cursor.getString(cursor.getColumnIndex("showLimit"));

                        // The Gson instance is rebuilt for each row with the same exclusion used
                        // when writing, and configs is parsed back into a List of
                        // ThirdPartyInfoBean.
                        String[] arrayExclusions = {"basePlatform"};
                        Gson gsonExclusions = new GsonBuilder().setExclusionStrategies(new JsonKit(arrayExclusions)).create();
                        Type type = new TypeToken<List<ThirdPartyInfoBean>>() {}.getType();
                        blockConfigBean.configs = gsonExclusions.fromJson(cursor.getString(cursor.getColumnIndex("configs")), type);

                        // Gson returns null for a null or empty configs column; such a row is kept
                        // with null configs.
                        if (blockConfigBean.configs != null && blockConfigBean.configs.size() > 0){
                            // basePlatform is cleared on every parsed entry, so no element carries
                            // a value for it whatever the stored JSON held.
                            for (int i = 0; i < blockConfigBean.configs.size() ; i++){
                                blockConfigBean.configs.get(i).basePlatform = null;
                            }
                        }

                        listBlockConfigBean.add(blockConfigBean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // An exception on any row ends the loop; rows added before it are still in the
                // returned list.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            listBlockConfigBean = null;
        }
        return listBlockConfigBean;
    }

    /******************************************************************************************
     *————————————————————————show_limit_bean.conf表的操作方法————————————————————————————
     *******************************************************************************************
     */
    public static ShowLimitBean queryShowLimit(String ourBlockId){
        // If several rows share the blockId, the loop overwrites the bean each time, so the last
        // row returned wins; null means no row, no handler, or a query failure.
        ShowLimitBean showLimitBean = null;
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM show_limit_table WHERE blockId = ?";
                cursor = databaseHandler.query(sql, new String[]{ourBlockId});
                if (null != cursor && cursor.moveToFirst()) {
                    do {
                        showLimitBean = new ShowLimitBean();
                        showLimitBean.blockId = cursor.getString(cursor.getColumnIndex("blockId"));
                        showLimitBean.impression = cursor.getString(cursor.getColumnIndex("impression"));
                        // An empty impression string becomes "0" so updateShowLimitBean can parse
                        // it; a null value is left as it is.
                        if ("".equals(showLimitBean.impression)){
                            showLimitBean.impression = "0";
                        }
                        showLimitBean.year = cursor.getString(cursor.getColumnIndex("year"));
                        showLimitBean.month = cursor.getString(cursor.getColumnIndex("month"));
                        showLimitBean.day = cursor.getString(cursor.getColumnIndex("day"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return showLimitBean;
    }

    /**
     * Makes sure a show_limit_table row exists for the block and is dated today. Time.month is
     * zero-based and monthDay starts at 1; the same Time fields are used both when writing and
     * when comparing, so the stored values stay consistent.
     */
    public static void insertShowLimitBean(String ourBlockId){
        ContentValues contentValues = new ContentValues();
        if (null != databaseHandler){
            boolean isExist = showLimitBeanIsExist(ourBlockId);
            /*
             * 如果不存在该广告位对应的信息，就新插入
             * 如果存在且日期已变化，就把记录重置为当天、展示次数清零。
             */
            if (!isExist){
                Log.v(TAG, "insert showLimitBean");
                Time time = new Time();
                time.setToNow();
                contentValues.put("blockId", ourBlockId);
                contentValues.put("impression", "0");
                contentValues.put("year", String.valueOf(time.year));
                contentValues.put("month", String.valueOf(time.month));
                contentValues.put("day", String.valueOf(time.monthDay));
                databaseHandler.insert("show_limit_table", contentValues);
            } else {
                ShowLimitBean showLimitBean = queryShowLimit(ourBlockId);
                Time time = new Time();
                time.setToNow();
                if (showLimitBean != null){
                    // Integer.valueOf is unboxed against the int field, so the comparison is
                    // numeric. Example: a stored month 4 and day 30 against today's month 5 and
                    // day 1 passes the year check, fails the month check and resets impression to
                    // 0; matching year, month and day writes nothing and keeps the count.
                    if (Integer.valueOf(showLimitBean.year) != time.year){
                        Log.v(TAG, "update showLimitBean");
                        contentValues.put("blockId", ourBlockId);
                        contentValues.put("impression", "0");
                        contentValues.put("year", String.valueOf(time.year));
                        contentValues.put("month", String.valueOf(time.month));
                        contentValues.put("day", String.valueOf(time.monthDay));
                        databaseHandler.update("show_limit_table", contentValues, "blockId = ?", new String[]{ourBlockId});
                    } else if (Integer.valueOf(showLimitBean.month) != time.month){
                        Log.v(TAG, "update showLimitBean");
                        contentValues.put("blockId", ourBlockId);
                        contentValues.put("impression", "0");
                        contentValues.put("year", String.valueOf(time.year));
                        contentValues.put("month", String.valueOf(time.month));
                        contentValues.put("day", String.valueOf(time.monthDay));
                        databaseHandler.update("show_limit_table", contentValues, "blockId = ?", new String[]{ourBlockId});
                    } else if (Integer.valueOf(showLimitBean.day) != time.monthDay){
                        Log.v(TAG, "update showLimitBean");
                        contentValues.put("blockId", ourBlockId);
                        contentValues.put("impression", "0");
                        contentValues.put("year", String.valueOf(time.year));
                        contentValues.put("month", String.valueOf(time.month));
                        contentValues.put("day", String.valueOf(time.monthDay));
                        databaseHandler.update("show_limit_table", contentValues, "blockId = ?", new String[]{ourBlockId});
                    }
                }
            }
        }
    }

    /**
     * Adds one impression: for example, a stored impression of "3" becomes "4", and the date
     * columns are written back unchanged. The date is never compared here, so a day change resets
     * the count only through insertShowLimitBean.
     */
    public static void updateShowLimitBean(String ourBlockId){
        ContentValues contentValues = new ContentValues();
        if (null != databaseHandler){
            boolean isExist = showLimitBeanIsExist(ourBlockId);
            /*
             *如果存在才更新，不存在就新插入一条。
             */
            if (isExist){
                ShowLimitBean showLimitBean = queryShowLimit(ourBlockId);
                if (showLimitBean != null){
                    // The impression string is parsed as an int and incremented; the empty-to-"0"
                    // mapping in queryShowLimit covers blank values.
                    showLimitBean.impression = String.valueOf(Integer.valueOf(showLimitBean.impression) + 1);
                    contentValues.put("blockId", showLimitBean.blockId);
                    contentValues.put("impression", showLimitBean.impression);
                    contentValues.put("year", showLimitBean.year);
                    contentValues.put("month", showLimitBean.month);
                    contentValues.put("day", showLimitBean.day);
                }
                databaseHandler.update("show_limit_table", contentValues, "blockId = ?", new String[]{ourBlockId});
            } else {
                // When no row exists, the row is created with impression "0" and then counted.
                insertShowLimitBean(ourBlockId);
                // The recursive call happens only once the row exists, so it takes the update
                // branch and the recursion stops after one level; if the insert failed, nothing is
                // counted.
                if (showLimitBeanIsExist(ourBlockId)) {
                    updateShowLimitBean(ourBlockId);
                }
            }
        }
    }

    /**
     * Same existence test as the other IsExist methods, against show_limit_table; returns false
     * when no handler is set or the query throws.
     */
    private static boolean showLimitBeanIsExist(String ourBlockId){
        boolean isExist = false;
        if (null != databaseHandler){
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM show_limit_table WHERE blockId = ?";
                cursor = databaseHandler.query(sql, new String[]{ourBlockId});
                if (null != cursor && cursor.moveToFirst()){
                    isExist = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isExist;
    }
}
