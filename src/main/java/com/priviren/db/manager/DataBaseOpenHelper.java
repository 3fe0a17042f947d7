package com.priviren.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the gift-resource database that GiftResdbManager reads and writes.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "heihei_gift_res.db";
    private static final int DB_VERSION = 1;

    public DataBaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps a sqlite_sequence row, which GiftResdbManager.delTaskTempleTable resets.
        db.execSQL("CREATE TABLE IF NOT EXISTS task_gift_lib ("
                + GiftResColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + GiftResColumn.GIFT_ID + " TEXT,"
                + GiftResColumn.GIFT_MD5 + " TEXT,"
                + GiftResColumn.GIFT_FILE_URL + " TEXT,"
                + GiftResColumn.GIFT_FILE_DIR + " TEXT,"
                + GiftResColumn.GIFT_FILE_PATH + " TEXT,"
                + GiftResColumn.GIFT_FILE_SIZE + " INTEGER,"
                + GiftResColumn.GIFT_FILE_STATUS + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
