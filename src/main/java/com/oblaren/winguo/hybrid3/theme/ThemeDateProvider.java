/*
 * Exposes the Theme table through a content provider whose base URI comes from manifest meta-data
 * rather than from code. onCreate reads that URI first and then builds the database helper, and
 * insert depends on both. query hands back cursors that the caller must close. update first probes
 * the table with query and falls back to insert when the table is empty. Every write reuses the
 * mSqlDB field.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

/**
 * Content provider over the single "Theme" table. All calls share dbHelper's database, which stays
 * open for the cursors that query hands out. All three write methods report failure through their
 * return value and never throw.
 */
public class ThemeDateProvider extends ContentProvider {

	/**
	 * Set only in initConfig from the "GBThemeProviderURI" meta-data value; insert builds its
	 * result URI on it.
	 */
	private Uri CONTENT_URI;
	private ThemeDbHelper dbHelper;
	/**
	 * Overwritten by each write call with the helper's writable database; no method reads it
	 * before assigning it.
	 */
	private SQLiteDatabase mSqlDB;

	@Override
	//删除数据库的数据
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = 0;
		try {
			mSqlDB = dbHelper.getWritableDatabase();
			rows = mSqlDB.delete("Theme", selection, selectionArgs);
			// Observers are notified only after the delete succeeds; an exception skips the
			// notification and returns 0.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception ex) {
			rows = 0;
		}
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override//插入指定值到数据库
	public Uri insert(Uri uri, ContentValues values) {
		long rows;
		try {
			mSqlDB = dbHelper.getWritableDatabase();
			rows = mSqlDB.insert("Theme", null, values);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception ex) {
			// A failure yields a URI ending in "/-1"; on success the row id is appended, e.g. id 5
			// gives CONTENT_URI + "/5".
			rows = -1;
		}
		return Uri.withAppendedPath(CONTENT_URI, rows + "");
	}

	@Override//创建数据库访问代理类
	public boolean onCreate() {
		initConfig();
		dbHelper = new ThemeDbHelper(getContext());
		// A constructor result is never null, so onCreate always returns true.
		return (dbHelper == null) ? false : true;
	}
	
	private void initConfig(){
		CONTENT_URI = Uri.parse(GBManifestConfig.getMetaDataValue(getContext(), "GBThemeProviderURI"));
	}

	@Override
	//查询指定数据库，返回游标
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase dbase = dbHelper.getReadableDatabase();
		qb.setTables("Theme");
		// The uri argument selects nothing here; rows come only from selection and selectionArgs.
		Cursor c = qb.query(dbase, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override//更新数据库的数据
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows;
		Cursor cursor = null;
		try {
			// The probe has no selection, so it checks whether the table has any row at all. An
			// empty table makes this an insert that reports 1 whatever insert returned. A
			// non-empty table whose rows don't match the selection returns 0 and inserts nothing.
			cursor = query(uri, null, null, null, null);
			if (cursor == null || cursor.getCount() == 0) {
				insert(uri, values);
				rows = 1;
			} else {
				mSqlDB = dbHelper.getWritableDatabase();
				rows = mSqlDB.update("Theme", values, selection,
						selectionArgs);
				if (rows > 0) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
			}
		} catch (Exception ex) {
			rows = 0;
		} finally {
			// Closes the probe cursor on every path, including after an exception.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return rows;
	}
}
