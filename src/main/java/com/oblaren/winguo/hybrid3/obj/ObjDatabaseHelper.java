package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the desktop objects: one table, favorites, a row per shortcut, folder or widget.
 */
class ObjDatabaseHelper extends SQLiteOpenHelper {

	ObjDatabaseHelper(Context context) {
		super(context, "obj.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorites(_id INTEGER PRIMARY KEY, screen INTEGER, cell_x INTEGER, cell_y INTEGER, span_x INTEGER, span_y INTEGER, parent_folder INTEGER, type INTEGER, sub_type INTEGER, title TEXT, uri TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS favorites");
		onCreate(db);
	}
}
