/*
 * Creates and rebuilds the one banned-word table for BannedWordStore, taking the table and column
 * names from that store, so the store must set those fields before the helper opens a database.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BannedWordDbHelper extends SQLiteOpenHelper
{
	final BannedWordStore owner;

	public BannedWordDbHelper (BannedWordStore ow, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		owner = ow;
	}

	/**
	 * Drops the table and creates it again with no rows; onUpgrade also calls this, so any version
	 * change discards the stored words.
	 */
	public void recreateTable (SQLiteDatabase database)
	{
		database.execSQL("DROP TABLE IF EXISTS " + owner.tableName);
		onCreate(database);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Create the table, keyed by the index column
		db.execSQL("CREATE TABLE IF NOT EXISTS " + owner.tableName + 
				" (" + owner.indexColumn + " verchar primary key, " + owner.wordColumn + " verchar)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		recreateTable(db);
	}
}
