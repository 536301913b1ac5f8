/*
 * Exposes ScreenDbHelper's favorites table as a content provider, with its base URI taken from the
 * ScreenProviderURI manifest meta-data. Insert, delete and update notify observers of the URI they
 * were called with, and query registers that URI on the cursor it returns. The URI is kept in a
 * static field that ScreenStore reads, so that field is set only once this provider has been
 * created.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

public class ScreenProvider extends ContentProvider {

	public static Uri CONTENT_URI;
	private ScreenDbHelper dbHelper;
	private SQLiteDatabase sqlDB;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		sqlDB = dbHelper.getWritableDatabase();
		int retFav = sqlDB.delete("favorites", selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return retFav;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sqlDB = dbHelper.getWritableDatabase();
		long newID = sqlDB.insert("favorites", null, values);
		// The base URI gets the new row id appended. SQLiteDatabase.insert gives -1 on failure,
		// and that -1 becomes the last segment.
		Uri retUri = Uri.withAppendedPath(CONTENT_URI, "" + newID);
		getContext().getContentResolver().notifyChange(uri, null);
		return retUri;
	}

	@Override
	public boolean onCreate() {
		CONTENT_URI = Uri.parse(
				GBManifestConfig.getMetaDataValue(
						getContext(), "ScreenProviderURI"));
		dbHelper = new ScreenDbHelper(getContext());
		if (dbHelper != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		sqlBuilder.setTables("favorites");
		Cursor c = sqlBuilder.query(db, projection, selection, null, null,
				null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Checks the whole table, not only the selected rows. If the table has no rows, the values
		// are inserted as a new row and 1 is returned; otherwise a normal update runs and its row
		// count is returned.
		Cursor cur = query(uri, null, null, null, null);
		boolean empty = cur == null || cur.getCount() == 0;
		if (cur != null)
			cur.close();
		if (empty) {
			insert(uri, values);
			return 1;
		}
		sqlDB = dbHelper.getWritableDatabase();
		int retVal = sqlDB.update("favorites", values, selection, selectionArgs);
		if (retVal > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return retVal;
	}
}
