/*
 * Reads and inserts rows of the levels table through a content provider rather than opening the
 * database directly. Every call goes through the app's ContentResolver to the provider behind
 * LEVELS_URI.
 */
package com.elbedor.acesappsolitaire.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elbedor.acesappsolitaire.common.Level;

public class DatabaseManager {
    private static final Uri LEVELS_URI =
            Uri.parse("content://com.elbedor.acesappsolitaire.providers.data//levels");

    private static final int LEVEL_COUNT = 12;

    public static int getLastLevel(Context context) {
        int lastLevel;
        // The max aggregate is read from a single column aliased last_level; -1 is returned only
        // when the resolver gives back no cursor at all.
        try (Cursor cursor = context.getContentResolver().query(LEVELS_URI, new String[]{"max(level) AS last_level"}, null, null, null)) {
            if (cursor == null)
                return -1;

            cursor.moveToFirst();

            lastLevel = cursor.getInt(cursor.getColumnIndexOrThrow("last_level"));
        }

        return lastLevel;
    }

    public static String getDeck(Context context, long levelId) {
        String deck;
        // levelId goes in as an argument, so the selection reads the same in every locale.
        try (Cursor cursor = context.getContentResolver().query(LEVELS_URI, new String[]{"deck"},
                "level = ?",
                new String[]{String.valueOf(levelId)}, null)) {
            // Null means no cursor came back; otherwise only the first matching row's deck is
            // read.
            if (cursor == null)
                return null;

            cursor.moveToFirst();
            int deckIndex = cursor.getColumnIndexOrThrow("deck");

            deck = cursor.getString(deckIndex);
        }

        return deck;
    }

    public static void addLevel(Context context, Level level) {
        ContentValues values = new ContentValues();
        // Both _id and level take the level's id, so the level number also serves as the row key,
        // and completed starts at 0.
        values.put("_id", level.getId());
        values.put("level", level.getId());
        values.put("deck", level.getDeck());
        values.put("completed", 0);

        context.getContentResolver().insert(LEVELS_URI, values);
    }
}
