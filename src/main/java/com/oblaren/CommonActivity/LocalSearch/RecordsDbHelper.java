/*
 * Creates and upgrades the SQLite schema for local search history: a records table keyed by intent
 * string, and a clicklog table of clicked intents.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RecordsDbHelper extends SQLiteOpenHelper {


	public RecordsDbHelper(Context context, String databaseName, int version) {
		super(context, databaseName, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Intent is the primary key, so each intent string appears at most once; the UNICODE
		// collation decides which strings count as equal.
		db.execSQL("CREATE TABLE records" + " (" + "intent" + " TEXT NOT NULL COLLATE UNICODE PRIMARY KEY, "
				+ "type" + " TEXT NOT NULL" + "" + ", " + "time" + " TEXT NOT NULL" + ", " + "source_id" + " INTEGER"
				+ ", " + "_id" + " INTEGER" + ");");

		//本地搜索 标记点击点
		db.execSQL("CREATE TABLE clicklog" + " (" + "_id" + " INTEGER primary key autoincrement, "
				+ "intent" + " TEXT NOT NULL" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops both tables before recreating them, so the stored history and the
		// click log are lost.
		db.execSQL("DROP TABLE IF EXISTS " + "records");
		db.execSQL("DROP TABLE IF EXISTS " + "clicklog");
		onCreate(db);
	}

}
