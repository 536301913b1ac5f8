/*
 * Owns the Theme.db SQLite schema at version 2. onCreate builds one Theme table whose columns,
 * apart from the integer _id, are all TEXT. An upgrade drops that table and recreates it,
 * discarding every stored row.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ThemeDbHelper extends SQLiteOpenHelper {

	ThemeDbHelper(Context context) {
		super(context, "Theme.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create table Theme( _id INTEGER PRIMARY KEY, displayName TEXT, about TEXT, auther TEXT, isPaid TEXT, fileName TEXT," +
				"previewImage TEXT, size TEXT, updateTime TEXT, versionCode TEXT, theme_preview_url1 TEXT, theme_preview_url2 TEXT, theme_preview_url3 TEXT," +
				" url TEXT, cid TEXT, out_id TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS Theme");
		onCreate(db);
	}

}
