/*
 * Creates the app's SQLite file, separate from the ad library's smart_ad.db, with three tables on
 * first open: scanned contents with their time, a settings table that SystemConfig mirrors, and
 * orders carrying sync and status flags. The version is 1 and onUpgrade is empty, so a table
 * change here reaches only fresh installs.
 */
package com.syretro.smartqr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: scan history, its settings row and orders.
 */
public class AppDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "smart_qr.db";
    private static final int DB_VERSION = 1;

    public AppDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table SCAN_HISTORY_TABLE (id text primary key, createTime integer, content text)");
        db.execSQL("create table SYSTEM_CONFIG_TABLE (id text primary key, createTime integer, isbuy integer,"
                + " appId text, androidId text, appPkgName text, play integer, gId text)");
        db.execSQL("create table ORDER_TABLE (id text primary key, createTime integer, sync integer,"
                + " status integer, orderId text, content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
