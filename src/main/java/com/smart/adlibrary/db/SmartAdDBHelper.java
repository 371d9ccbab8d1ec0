/*
 * Defines the ad library's own SQLite file, separate from the app's database. When the file is
 * first created, onCreate makes two tables: a config table whose columns hold the ad settings and
 * view counters, and OPEN_ACT_TABLE, whose rows are keyed by id. The schema is at version 1 and
 * onUpgrade does nothing, so the tables made on first install are the ones every later start
 * reads.
 */
package com.smart.adlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ad library's own database: its config row and the activities open now.
 */
public class SmartAdDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "smart_ad.db";
    private static final int DB_VERSION = 1;

    public SmartAdDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table SYSTEM_CONFIG_TABLE (id text primary key, createTime integer,"
                + " appId text, gpAppId text, appPkgName text,"
                + " btnDelay integer, btnStyle integer, closePOP integer, closeBanner integer,"
                + " loadOrder integer, kDay text, vCount integer, vFCount integer,"
                + " maxNumber integer, fMaxNumber integer,"
                + " fbInPops text, fbOutPops text, fbBanners text, fbInNatives text, fbOutNatives text,"
                + " gpPops text, gpBanners text, closeAd integer, fbAdRandom integer,"
                + " adGapT integer, newUserAdDelayT integer, unlockAdDelayT integer)");
        db.execSQL("create table OPEN_ACT_TABLE (id text primary key, className text, obj text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
