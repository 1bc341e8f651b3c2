/*
 * Defines the on-device SQLite database game_data, whose only table, levels, holds an
 * autoincrement _id, a level number, a deck string declared as VARCHAR(240) and an integer
 * completed flag.
 */
package com.elbedor.acesappsolitaire.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "game_data";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE levels (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "level INTEGER,\n" +
                "deck VARCHAR(240),\n" +
                "completed INTEGER);");
    }

    /**
     * Left empty; this runs only when DATABASE_VERSION rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // no updates
    }
}
