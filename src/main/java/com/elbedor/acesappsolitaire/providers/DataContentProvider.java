/*
 * Exposes the local "levels" table to content resolvers. onCreate opens one writable database
 * through DatabaseHelper and keeps it for the provider's lifetime. query, insert and update act
 * only on the exact "levels" path, and any other URI gets null or 0. Queries register for change
 * notifications, and insert sends one for each new row so open cursors can refresh.
 */
package com.elbedor.acesappsolitaire.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.elbedor.acesappsolitaire.helpers.DatabaseHelper;

public class DataContentProvider extends ContentProvider {
    public static final String PROVIDER_NAME = "com.elbedor.acesappsolitaire.providers.data";
    /**
     * Base URI for the table; insert appends the new row id to it.
     */
    public static final Uri LEVELS_CONTENT_URI =
            Uri.parse(String.format("content://%s/levels", PROVIDER_NAME));
    private static final int LEVELS = 1;
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Only the exact path "levels" matches. A path such as "levels/5" gets NO_MATCH, so query
        // and insert return null and update returns 0.
        uriMatcher.addURI(PROVIDER_NAME, "levels", LEVELS);
    }

    private SQLiteDatabase sqliteDatabase;

    @Override
    public boolean onCreate() {
        Context context = getContext();

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        sqliteDatabase = databaseHelper.getWritableDatabase();

        // Returning false tells the platform the provider could not start.
        return sqliteDatabase != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case LEVELS: {
                queryBuilder.setTables("levels");

                break;
            }
            default: {
                // Unknown URIs yield a null cursor instead of an exception.
                return null;
            }
        }

        // Grouping and having are not used; selection, arguments and sort order go straight to
        // SQLite.
        Cursor cursor = queryBuilder.query(sqliteDatabase, projection, selection, selectionArgs, null, null, sortOrder);

        // Ties the cursor to the URI so that a notifyChange on it, or on a row URI under it,
        // reaches this cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case LEVELS: {
                // SQLiteDatabase.insert returns -1 when the row cannot be inserted, in which case
                // the URI built next ends in /-1.
                long rowID = sqliteDatabase.insert("levels", null, values);

                Uri _uri = ContentUris.withAppendedId(LEVELS_CONTENT_URI, rowID);

                // Notifies with the row's own URI.
                getContext().getContentResolver().notifyChange(_uri, null);

                return _uri;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case LEVELS: {
                // Returns the number of changed rows. Unlike insert, this sends no change
                // notification, so open cursors are not told to refresh.
                return sqliteDatabase.update("levels", values, selection, selectionArgs);
            }
            default: {
                return 0;
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, and the result is always 0.
        return 0;
    }
}
