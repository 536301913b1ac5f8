package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.List;

/**
 * The device's contacts for the tests (Robolectric has no contacts provider): one table of data
 * rows, answering the queries local search makes — the search suggestions, data rows by selection,
 * and deleting a contact.
 */
public class ContactsTestProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (contact_id INTEGER, display_name TEXT, mimetype TEXT,"
                + " data1 TEXT, data2 INTEGER, data3 TEXT, data15 BLOB)");
        return true;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("search_suggest_query")) {
            // _id, name, number (when the contact has one), then columns the search does not read
            return db.rawQuery("SELECT contact_id AS _id, display_name AS suggest_text_1,"
                    + " MIN(data1) AS suggest_text_2, NULL AS suggest_icon_1, NULL AS suggest_icon_2,"
                    + " NULL AS suggest_intent_data FROM data WHERE display_name LIKE ?"
                    + " GROUP BY contact_id ORDER BY display_name",
                    new String[] {"%" + path.get(1) + "%"});
        }
        return db.query("data", projection, selection, args, null, null, sort);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("data", "contact_id=?", new String[] {uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Number of data rows left for a contact. */
    public int rowsOf(long id) {
        try (Cursor c = db.rawQuery("SELECT * FROM data WHERE contact_id=" + id, null)) {
            return c.getCount();
        }
    }

    static final String AUTHORITY = ContactsContract.AUTHORITY;
}
