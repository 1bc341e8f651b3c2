/*
 * Checks that levels can be read and written through the app's content provider. Two levels are
 * stored, one is marked completed by an update that selects its level, and a query sorted by level
 * reads it back as the last row.
 */
package com.elbedor.acesappsolitaire;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elbedor.acesappsolitaire.providers.DataContentProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProviderTest extends AppDriver {

    @Test
    public void levelsAreInsertedQueriedAndUpdatedThroughTheProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        storeLevel(4, "c2,c3,c4,c5");
        storeLevel(7, "d2,d3,d4,d5");

        ContentValues values = new ContentValues();
        values.put("completed", 1);
        // Only level 7 matches the selection, so exactly one row is updated.
        assertEquals(1, resolver.update(DataContentProvider.LEVELS_CONTENT_URI, values, "level = 7", null));

        try (Cursor cursor = resolver.query(DataContentProvider.LEVELS_CONTENT_URI, new String[]{"level", "deck", "completed"}, null, null, "level")) {
            assertEquals(2, cursor.getCount());
            // Sorting by level puts 7 after 4, so the last row is the updated one.
            cursor.moveToLast();
            assertEquals("7 d2,d3,d4,d5 1", cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getInt(2));
        }
    }
}
