package com.oblaren.winguo.hybrid3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;

/**
 * The phone's own data, which the test device lacks (Robolectric has none of these providers): the
 * contacts (authority com.android.contacts, one table of data rows), the music (media, table audio), the
 * call log (call_log, table calls) and the messages (sms, table sms). Rows are kept in memory and queried
 * with the caller's selection; the contacts and the music also answer local search's suggestion queries,
 * and a delete removes a contact or a track by its id.
 */
public class PhoneDataProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (contact_id INTEGER, display_name TEXT, mimetype TEXT,"
                + " data1 TEXT, data2 INTEGER, data3 TEXT, data15 BLOB)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, mime_type TEXT, title TEXT,"
                + " artist TEXT, album TEXT)");
        db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER)");
        db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, read INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String authority = uri.getAuthority();
        if (ContactsContract.AUTHORITY.equals(authority)) {
            return "data";
        }
        if (MediaStore.AUTHORITY.equals(authority)) {
            return "audio";
        }
        return CallLog.AUTHORITY.equals(authority) ? "calls" : "sms";
    }

    /** A phone row of a contact; the label is the custom type's text. */
    public void addPhone(long id, String name, int type, String label, String number) {
        ContentValues row = new ContentValues();
        row.put("contact_id", id);
        row.put("display_name", name);
        row.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        row.put("data1", number);
        row.put("data2", type);
        row.put("data3", label);
        db.insert("data", null, row);
    }

    public void addTrack(long id, String title, String artist) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("mime_type", "audio/mpeg");
        row.put("title", title);
        row.put("artist", artist);
        row.put("album", "Album");
        db.insert("audio", null, row);
    }

    /** Number of data rows left for a contact. */
    public int rowsOf(long id) {
        try (Cursor c = db.query("data", null, "contact_id=?", new String[] {String.valueOf(id)}, null, null, null)) {
            return c.getCount();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPathSegments().contains("search_suggest_query")) {
            String[] like = {"%" + uri.getLastPathSegment() + "%"};
            if ("data".equals(table(uri))) {
                // _id, name, number (when the contact has one), then columns the search does not read
                return db.rawQuery("SELECT contact_id AS _id, display_name AS suggest_text_1,"
                        + " MIN(data1) AS suggest_text_2, NULL AS suggest_icon_1, NULL AS suggest_icon_2,"
                        + " NULL AS suggest_intent_data FROM data WHERE display_name LIKE ?"
                        + " GROUP BY contact_id ORDER BY display_name", like);
            }
            // _id, kind, two columns the search does not read, title, artist
            return db.rawQuery("SELECT _id, mime_type, album, NULL, title, artist FROM audio"
                    + " WHERE title LIKE ? ORDER BY title", like);
        }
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
        String table = table(uri);
        int n = db.delete(table, ("data".equals(table) ? "contact_id" : "_id") + "=?",
                new String[] {uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
