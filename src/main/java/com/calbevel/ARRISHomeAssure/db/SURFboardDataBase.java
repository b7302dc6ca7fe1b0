/*
 * Stores the app's device, config, cache and speed-test records in one SQLite database and exposes
 * each table through its own content URI. Every operation takes the table name from the URI and
 * passes the caller's projection, selection, values and sort order straight to SQLiteDatabase. The
 * helper opens the database file only when a method first asks for it, and it creates all five
 * tables at that point.
 */
package com.calbevel.ARRISHomeAssure.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's tables, served as a content provider: one table per path of its authority.
 */
public class SURFboardDataBase extends ContentProvider {
    public static final String AUTHORITY = "com.calbevel.ARRISHomeAssure.db";
    public static final Uri DEVICE_URI = Uri.parse("content://" + AUTHORITY + "/device");
    public static final Uri CONFIG_URI = Uri.parse("content://" + AUTHORITY + "/config");
    public static final Uri CACHE_URI = Uri.parse("content://" + AUTHORITY + "/cache");
    /** Saved results of the older Wi-Fi speed test and of the new speed test. */
    public static final Uri SPEED_TEST_URI = Uri.parse("content://" + AUTHORITY + "/speed_test");
    public static final Uri NEW_SPEED_TEST_URI = Uri.parse("content://" + AUTHORITY + "/new_speed_test");

    /**
     * Run in order by the helper's onCreate, which runs only when the database file does not yet
     * exist. The two speed-test tables key their rows by ID rather than _id.
     */
    private static final String[] TABLES = {
            "CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, name TEXT)",
            "CREATE TABLE config (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)",
            "CREATE TABLE cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)",
            "CREATE TABLE speed_test (ID INTEGER PRIMARY KEY AUTOINCREMENT, dispName TEXT, date INTEGER, signal INTEGER,"
                    + " iconRes INTEGER, speed REAL)",
            "CREATE TABLE new_speed_test (ID INTEGER PRIMARY KEY AUTOINCREMENT, dispName TEXT, date INTEGER, signal INTEGER,"
                    + " iconRes INTEGER, wifiDownloadSpeed REAL, wifiUploadSpeed REAL, internetDownloadSpeed REAL, internetUploadSpeed REAL)",
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 of home_network.db. Building the helper does not touch the disk; the first
        // getReadableDatabase or getWritableDatabase call opens or creates the file.
        helper = new SQLiteOpenHelper(getContext(), "home_network.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL(table);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a content URI names: its first path segment. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is used, and a null sortOrder leaves the order to SQLite.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row ID, or -1 when the row could not be added.
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        // The ID is appended as is, e.g. …/device/12, or …/device/-1 after a failed insert.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns how many rows changed; a null selection applies to every row of the table.
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns how many rows were removed; a null selection empties the table.
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type, e.g.
        // vnd.android.cursor.dir/com.calbevel.ARRISHomeAssure.db.config.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }
}
