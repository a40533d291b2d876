/*
 * Wraps one SQLiteDatabase for inserts, updates and raw queries. Failed inserts and updates are
 * caught, logged and turned into a return value, while a failed query throws to the caller.
 */
package com.valretix.interstitialaggregationad.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * The plugin databases' reads and writes; a write that fails is logged and left undone.
 */
public class DatabaseHandler {
    private static final String TAG = "DatabaseHandler";
    private final SQLiteDatabase database;

    public DatabaseHandler(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public long insert(String table, ContentValues values) {
        try {
            // insertOrThrow returns the new row id, or throws on a failure such as a constraint
            // violation.
            return database.insertOrThrow(table, null, values);
        } catch (Exception e) {
            Log.w(TAG, "insert into " + table + " failed", e);
            // -1 marks a failed insert.
            return -1;
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            // Returns the number of rows changed.
            return database.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.w(TAG, "update of " + table + " failed", e);
            // 0 here looks the same as an update that matched no rows.
            return 0;
        }
    }

    public Cursor query(String sql, String[] selectionArgs) {
        // Not wrapped, so SQL errors reach the caller, who must also close the returned cursor.
        return database.rawQuery(sql, selectionArgs);
    }
}
