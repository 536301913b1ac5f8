/*
 * Content provider exposing one SQLite table of search records under the single path records of
 * the authority below. Any other URI makes delete, insert, query and update throw
 * IllegalArgumentException, and makes getType return null. Each write notifies observers of the
 * URI, and query cursors register for those notifications, so open cursors learn of changes. Each
 * insert also appends the record's intent value to a clicklog table in the same database.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SearchRecordProvider extends ContentProvider {
    
    /**
     * Derived from this class's package, giving com.oblaren.CommonActivity.LocalSearch.record.
     */
    public static final String AUTHORITY =
        SearchRecordProvider.class.getPackage().getName() + ".record";

    private static final int RECORDS = 0;

    private UriMatcher uriMatcher;
    private SQLiteOpenHelper dbHelper;

    private UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "records", RECORDS);
        return matcher;
    }
    
    /**
     * Null values are ignored. Otherwise the record is written with replace semantics, so a row
     * clashing on a unique key overwrites the old one, and failures throw SQLException instead of
     * returning -1. The clicklog row holds only the intent column, which is null when values has
     * none.
     */
    private void insertRecord(ContentValues values) {
        if (values != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.replaceOrThrow("records", null, values);
            
            ContentValues logValues = new ContentValues(1);
            logValues.put("intent", values.getAsString("intent"));
            db.insertOrThrow("clicklog", null, logValues);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        switch (uriMatcher.match(uri)) {
            case RECORDS: {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int result = db.delete("records", where, whereArgs);
                // Observers are notified even when zero rows matched.
                getContext().getContentResolver().notifyChange(uri, null);
                return result;
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case RECORDS:
                return "vnd.android.cursor.dir/vnd.winguo.search.record";
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case RECORDS: {
                insertRecord(values);
                getContext().getContentResolver().notifyChange(uri, null);
                return null;
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public boolean onCreate() {
        uriMatcher = buildUriMatcher();
        // The helper opens records.db at version 1 lazily, on the first getWritableDatabase call.
        dbHelper = new RecordsDbHelper(getContext(), "records.db", 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs,
            String order) {
        switch (uriMatcher.match(uri)) {
            case RECORDS: {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (order == null) {
                    order = "time DESC";
                }
                // All columns are returned regardless of projection, and the limit 0,25 (offset 0,
                // count 25) caps every query at 25 rows.
                Cursor records = db.query("records", null, where, whereArgs, null, null, order, "0," + 25);
                records.setNotificationUri(getContext().getContentResolver(), uri);
                return records;
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        switch (uriMatcher.match(uri)) {
            case RECORDS: {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // A conflicting row is replaced instead of aborting the update; the result is the
                // number of rows changed.
                int result = db.updateWithOnConflict("records", values, where, whereArgs,
                        SQLiteDatabase.CONFLICT_REPLACE);
                getContext().getContentResolver().notifyChange(uri, null);
                return result;
            }
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
}
