package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The memo store, at the URI of the manifest meta-data GBMemoInfoProviderURI: one table of
 * memos. The create and update times are filled in (epoch milliseconds) when an insert leaves
 * them out. Every change is told to the URI's observers.
 */
public class MemoInfoProvider extends ContentProvider {
	private static final String TABLE = "memoinfo";

	private SQLiteOpenHelper mDbHelper;

	private static final class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "memoinfo.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " memoinfo_string TEXT,"
					+ " memoinfo_create_time INTEGER,"
					+ " memoinfo_update_time INTEGER,"
					+ " memoinfo_clock_time INTEGER DEFAULT " + Long.MAX_VALUE + ","
					+ " memoinfo_is_show_desktop INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		final long now = System.currentTimeMillis();
		if (!row.containsKey("memoinfo_create_time")) {
			row.put("memoinfo_create_time", now);
		}
		if (!row.containsKey("memoinfo_update_time")) {
			row.put("memoinfo_update_time", row.getAsLong("memoinfo_create_time"));
		}
		final long id = mDbHelper.getWritableDatabase().insert(TABLE, null, row);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int count = mDbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int count = mDbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.oblaren.memoinfo";
	}
}
