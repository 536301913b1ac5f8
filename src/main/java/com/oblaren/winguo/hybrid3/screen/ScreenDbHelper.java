/*
 * Creates screen.db with the favorites table, one row per screen holding its type, its left and
 * right neighbor ids and its background columns. At schema version 2, any upgrade drops the table
 * and recreates it empty.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ScreenDbHelper extends SQLiteOpenHelper {
	
	ScreenDbHelper(Context context) {
		super(context, "screen.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//背景：bg_mode 表示背景类型，bg_color表示颜色，bg_path表示图片路径
		db.execSQL("CREATE TABLE favorites(_id INTEGER PRIMARY KEY, type INTEGER, left INTEGER, right INTEGER, bg_mode INTEGER, bg_color INTEGER, bg_path TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS favorites");
		onCreate(db);
	}
	
}
