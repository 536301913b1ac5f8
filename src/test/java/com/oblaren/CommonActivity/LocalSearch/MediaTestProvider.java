package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The device's music for the tests (Robolectric has no media provider): one table of tracks,
 * answering the audio search suggestions, track queries by selection and deleting a track.
 */
public class MediaTestProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, mime_type TEXT, title TEXT,"
                + " artist TEXT, album TEXT)");
        return true;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        if (path.contains("search_suggest_query")) {
            // _id, kind, two columns the search does not read, title, artist
            return db.rawQuery("SELECT _id, mime_type, album, NULL, title, artist FROM audio"
                    + " WHERE title LIKE ? ORDER BY title",
                    new String[] {"%" + uri.getLastPathSegment() + "%"});
        }
        return db.query("audio", projection, selection, args, null, null, sort);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("audio", "_id=?", new String[] {uri.getLastPathSegment()});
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

    public int count() {
        try (Cursor c = db.rawQuery("SELECT * FROM audio", null)) {
            return c.getCount();
        }
    }
}
