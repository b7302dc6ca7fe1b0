/*
 * Maps one row of the speed-test history between a content provider and Java fields. query reads
 * every row of the older or the new test's table into records. toContentValues builds the column
 * values for writing one record back, and delete removes rows from the new test's table. The isNew
 * flag picks both the URI and the speed columns: the older table has one speed column, the new one
 * has four, and the fields of the other kind stay 0.
 */
package com.calbevel.ARRISHomeAssure.wifi_speed_test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calbevel.ARRISHomeAssure.db.SURFboardDataBase;
import com.calbevel.ARRISHomeAssure.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * A saved speed-test result, under the name of the place it was measured. The older Wi-Fi test
 * keeps one speed, the new test the Wi-Fi and internet speeds both ways; each has its own table.
 */
public class SpeedHistoryRecord {
    /**
     * Row id from the table; only query sets it, and toContentValues leaves it out.
     */
    private int id;
    private String name = "";
    private Date date = new Date();
    private float speed;
    private int signal;
    private int iconRes;
    private float wifiDownloadSpeed;
    private float wifiUploadSpeed;
    private float internetDownloadSpeed;
    private float internetUploadSpeed;

    public SpeedHistoryRecord() {
    }

    /** A location tile: the place's name and its icon. */
    public SpeedHistoryRecord(String name) {
        this.name = name;
        // The icon is looked up from the name once, here; a later setName keeps the old icon.
        this.iconRes = AppUtils.getIconIdByName(name);
    }

    /** The saved records of the older (false) or the new (true) test, in that SQL order. */
    public ArrayList<SpeedHistoryRecord> query(Context context, String orderBy, boolean isNew) {
        ArrayList<SpeedHistoryRecord> records = new ArrayList<>();
        // A null projection asks for all columns and a null selection for every row. orderBy is
        // passed through unchanged, so it must be a valid SQL ORDER BY for that table, or null.
        Cursor cursor = context.getContentResolver().query(isNew ? SURFboardDataBase.NEW_SPEED_TEST_URI : SURFboardDataBase.SPEED_TEST_URI,
                null, null, null, orderBy);
        // A null cursor simply yields an empty list.
        while (cursor != null && cursor.moveToNext()) {
            SpeedHistoryRecord record = new SpeedHistoryRecord();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
            // the table must have every column read here.
            record.id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
            record.name = cursor.getString(cursor.getColumnIndexOrThrow("dispName"));
            // Turns the long that toContentValues wrote from date.getTime() back into a Date.
            record.date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
            record.signal = cursor.getInt(cursor.getColumnIndexOrThrow("signal"));
            record.iconRes = cursor.getInt(cursor.getColumnIndexOrThrow("iconRes"));
            if (isNew) {
                record.wifiDownloadSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("wifiDownloadSpeed"));
                record.wifiUploadSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("wifiUploadSpeed"));
                record.internetDownloadSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("internetDownloadSpeed"));
                record.internetUploadSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("internetUploadSpeed"));
            } else {
                record.speed = cursor.getFloat(cursor.getColumnIndexOrThrow("speed"));
            }
            records.add(record);
        }
        AppUtils.closeCursor(cursor);
        return records;
    }

    /** Deletes the new test's records that match where; returns how many. */
    public int delete(Context context, String where) {
        // Always targets the new test's table, whatever kind this record is. The resolver's row
        // count is returned as is. No selection arguments are passed, so where must carry its
        // values inline.
        return context.getContentResolver().delete(SURFboardDataBase.NEW_SPEED_TEST_URI, where, null);
    }

    /** The record's columns in the older (false) or the new (true) test's table. */
    public ContentValues toContentValues(boolean isNew) {
        ContentValues values = new ContentValues();
        values.put("dispName", name);
        // Stored as milliseconds since the epoch, which query reads back with getLong.
        values.put("date", date.getTime());
        values.put("signal", signal);
        values.put("iconRes", iconRes);
        // Only the chosen kind's speed columns are written, matching the columns query reads for
        // that table.
        if (isNew) {
            values.put("wifiDownloadSpeed", wifiDownloadSpeed);
            values.put("wifiUploadSpeed", wifiUploadSpeed);
            values.put("internetDownloadSpeed", internetDownloadSpeed);
            values.put("internetUploadSpeed", internetUploadSpeed);
        } else {
            values.put("speed", speed);
        }
        return values;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Signal bars, 0 to 4. */
    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public float getWifiDownloadSpeed() {
        return wifiDownloadSpeed;
    }

    public void setWifiDownloadSpeed(float speed) {
        wifiDownloadSpeed = speed;
    }

    public float getWifiUploadSpeed() {
        return wifiUploadSpeed;
    }

    public void setWifiUploadSpeed(float speed) {
        wifiUploadSpeed = speed;
    }

    public float getInternetDownloadSpeed() {
        return internetDownloadSpeed;
    }

    public void setInternetDownloadSpeed(float speed) {
        internetDownloadSpeed = speed;
    }

    public float getInternetUploadSpeed() {
        return internetUploadSpeed;
    }

    public void setInternetUploadSpeed(float speed) {
        internetUploadSpeed = speed;
    }
}
