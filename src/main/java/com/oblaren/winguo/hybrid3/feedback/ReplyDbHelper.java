/*
 * Creates and rebuilds the reply table for ReplyStore, with index, keyword and reply columns named
 * by that store.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ReplyDbHelper extends SQLiteOpenHelper
{
	final ReplyStore owner;

	public ReplyDbHelper (ReplyStore ow, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
		owner = ow;
	}

	/**
	 * Drops the table and creates it again with no rows; onUpgrade calls this too, so a version
	 * change discards all stored replies.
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
				" (" + owner.indexColumn + " verchar primary key, " + owner.keyColumn + " verchar, " + owner.replyColumn + " verchar)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		recreateTable(db);
	}
}
