/*
 * Stores one row per searched keyword in a local SQLite database, holding the keyword's result
 * value, how many times it was searched and its language. Callers look up a key with getKeyExist
 * or getSearchRow, then either insert it, starting its count at 1, or update its result and count.
 * Each query opens the readable or writable database through SQLiteOpenHelper, which creates the
 * table on first use.
 */
package com.syvinor.spanishapp.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local table of searched keywords (key = text + "_ukihc_" + language) with their result and
 * search counts.
 */
public class DateUtility extends SQLiteOpenHelper {
    private static final String DB_NAME = "search_history_db";
    private static final String TABLE = "search_history";
    private static final String COL_KEY = "search_key";
    private static final String COL_RESULT = "search_result";
    private static final String COL_COUNT = "search_count";
    private static final String COL_LANGUAGE = "search_language";

    public DateUtility(Context context) {
        // Schema version 1; onCreate runs only when no database file exists yet.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the primary key, so inserting a key that is already present fails;
        // SQLiteDatabase.insert reports this by returning -1 rather than throwing.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_RESULT
                + " INTEGER, " + COL_COUNT + " INTEGER, " + COL_LANGUAGE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean getKeyExist(String key) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_KEY}, COL_KEY + "=?",
                new String[]{key}, null, null, null)) {
            // moveToFirst is true only when at least one row matched; try-with-resources closes
            // the cursor on every path.
            return c.moveToFirst();
        }
    }

    /** The stored row, or null when the key is absent. */
    public SearchEntry getSearchRow(String key) {
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{COL_RESULT, COL_COUNT, COL_LANGUAGE},
                COL_KEY + "=?", new String[]{key}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            SearchEntry entry = new SearchEntry();
            entry.setSearchString(key);
            // Column indexes 0, 1 and 2 follow the projection order above: result, count,
            // language.
            entry.setSearchResult(c.getInt(0));
            entry.setSearchCount(c.getInt(1));
            entry.setSearchLanguage(c.getString(2));
            return entry;
        }
    }

    /** A new keyword starts with count 1. */
    public void insertSearch(String key, int result, String language) {
        ContentValues values = new ContentValues();
        values.put(COL_KEY, key);
        values.put(COL_RESULT, result);
        values.put(COL_COUNT, 1);
        values.put(COL_LANGUAGE, language);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateSearch(String key, int result, int count) {
        ContentValues values = new ContentValues();
        values.put(COL_RESULT, result);
        values.put(COL_COUNT, count);
        // When the key has no row, nothing is changed and no error is raised, so a caller must
        // insert a new keyword first.
        getWritableDatabase().update(TABLE, values, COL_KEY + "=?", new String[]{key});
    }
}
