package com.oblaren.winguo.hybrid3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's call log (authority call_log, table calls) or messages (authority sms, table sms),
 * which the test device lacks: rows kept in memory and queried with the caller's selection.
 */
public class PhoneDataProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER)");
        db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, read INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return "call_log".equals(uri.getAuthority()) ? "calls" : "sms";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
