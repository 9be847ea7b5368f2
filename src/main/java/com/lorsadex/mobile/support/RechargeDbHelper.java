/*
 * Opens version 1 of swl.db. Creating it builds both the LocalStore and RechargeStore tables in
 * this one file, and upgrades change nothing.
 */
package com.lorsadex.mobile.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class RechargeDbHelper extends SQLiteOpenHelper {


    /**
     * Pass a null factory to get the default SQLite cursors.
     */
    public RechargeDbHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory) {
        super(context, "swl.db", factory,  1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       LocalStore.createTable(db);
        RechargeStore.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
