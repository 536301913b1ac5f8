/*
 * Keeps a list of banned words in SQLite and answers exact-match lookups against it. The
 * constructor reads the table and column names from string resources and hands them to
 * BannedWordDbHelper, which also uses the table name as the database file name. fillBannedWords
 * rebuilds and loads the table, and isBanned queries it.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BannedWordStore // A banned word store to manage data access
{
	// Database initialized keys
	String tableName;
	String indexColumn;
	String wordColumn;
	final private int dbVersion = 1;
	
	// Context
	Context mContext;
	
	// The dbhelper
	BannedWordDbHelper dbHelper;
	
	public BannedWordStore(Context context)
	{
		mContext = context;
		tableName = mContext.getResources().getString(R.string.KEY_BANNED_TABLE);
		indexColumn = mContext.getResources().getString(R.string.KEY_BANNED_INDEX);
		wordColumn = mContext.getResources().getString(R.string.KEY_BANNED_WORD);
		dbHelper = new BannedWordDbHelper(this, context, tableName, null, dbVersion);
	}
	
	// Function to initialize the banned word table.  If table already exists, recreate it.  Then fill
	// in banned words 
	public void fillBannedWords ()
	{
		try
		{
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			 
			// Emptying the table first lets the index keys 0 to count-1 be inserted again without
			// clashing on the primary key.
			dbHelper.recreateTable(database);
			
			database.beginTransaction();
			try
			{
			String tmp = null;
			Resources res = mContext.getResources();
			// A non-numeric count throws here and is only logged, which leaves the freshly emptied
			// table with no rows.
			final int count = Integer.valueOf(res.getString(R.string.TOTOAL_BANNED));
			for (int i = 0; i < count; i ++)
			{
				
				ContentValues record = new ContentValues();
				tmp = String.valueOf(i);
				
				record.put(indexColumn,  tmp);
				// Word i is read from resource id BANNED1 + i, so the banned strings must have
				// consecutive ids.
				tmp = res.getString(R.string.BANNED1 + i);
				record.put(wordColumn,  tmp);
				
				database.insert(tableName, null, record);
			}
			database.setTransactionSuccessful();
			}
			finally
			{
			database.endTransaction();
			database.close();
			}
		}
		catch (Exception e)
		{
			Logger.logError(e.toString());
		}
	}
	
	// Find whether the message is banned.
	public boolean isBanned (final String message)
	{	
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor c = database.query(
				tableName,
				null,
				wordColumn + " = ?",
				new String [] {message},
				null,
				null,
				null);
		
		// Matches only the whole message; HarmoniousChecker does the substring checks by calling
		// this once per piece.
		boolean result = c.getCount() > 0;
		
		c.close();
		database.close();
		
		return result;
	}
}
