package com.lorsadex.mobile.support;

import android.database.sqlite.SQLiteDatabase;

/**
 * Local key/value store table of swl.db, created next to recharge_table by RechargeDbHelper.
 */
public class LocalStore {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table local_store(key TEXT PRIMARY KEY, value TEXT)");
    }
}
