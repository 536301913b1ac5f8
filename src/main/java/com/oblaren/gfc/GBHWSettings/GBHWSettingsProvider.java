/*
 * Serves the single GBHWSettings SQLite table through the ContentProvider interface. Each data
 * operation works on the fixed table and uses the URI only for change notification. The provider
 * URI comes from the GBHWSettingsProviderURI manifest meta-data, the same key HandwritingSettings
 * reads, and writes are announced with notifyChange so that registered observers reload.
 */
package com.oblaren.gfc.GBHWSettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

public class GBHWSettingsProvider extends ContentProvider {
    private Uri CONTENT_URI;

    private SettingsDbHelper dbHelper;

    private SQLiteDatabase sqlDB;

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        this.sqlDB = this.dbHelper.getWritableDatabase();
        int delete = this.sqlDB.delete("GBHWSettings", str, strArr);
        // Notifies observers even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return delete;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        this.sqlDB = this.dbHelper.getWritableDatabase();
        long insert = this.sqlDB.insert("GBHWSettings", null, contentValues);
        // The returned URI is CONTENT_URI plus the new row id. A failed insert returns -1, so the
        // URI then ends in -1.
        Uri uri2 = Uri.withAppendedPath(this.CONTENT_URI, "" + insert);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri2;
    }

    @Override
    public boolean onCreate() {
        // Read once at creation, and used only to build the URI that insert returns.
        this.CONTENT_URI = Uri.parse(GBManifestConfig.getMetaDataValue(getContext(), "GBHWSettingsProviderURI"));
        this.dbHelper = new SettingsDbHelper(getContext());
        return this.dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
        sQLiteQueryBuilder.setTables("GBHWSettings");
        // There is no grouping or limit, and selection and sort order pass straight through, so a
        // null selection returns every row. The notification URI lets the caller's cursor see
        // later changes.
        Cursor query = sQLiteQueryBuilder.query(readableDatabase, strArr, str, strArr2, null, null, str2);
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        // Counts all rows, ignoring the selection, to decide between insert and update.
        Cursor query = query(uri, null, null, null, null);
        boolean empty = query == null || query.getCount() == 0;
        if (query != null) {
            query.close();
        }
        // An empty table gets its first row inserted instead
        if (empty) {
            insert(uri, contentValues);
            // insert already sends the change notification, and 1 is reported whatever row id it
            // produced.
            return 1;
        }
        this.sqlDB = this.dbHelper.getWritableDatabase();
        int update = this.sqlDB.update("GBHWSettings", contentValues, str, strArr);
        // Unlike delete, observers hear about an update only when at least one row changed. A null
        // selection, as commit sends, gives every row the same values.
        if (update > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return update;
    }
}
