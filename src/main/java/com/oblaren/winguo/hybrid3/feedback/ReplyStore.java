package com.oblaren.winguo.hybrid3.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Random;

public class ReplyStore // A reply store to manage data access
{
	// Context
	Context mContext;
	
	// Database initialized keys
	String tableName;
	String indexColumn;
	String keyColumn;
	String replyColumn;
	final private int dbVersion = 1;
	
	// The dbhelper
	ReplyDbHelper dbHelper;
	
	public ReplyStore(Context context)
	{
		mContext = context;
		tableName = mContext.getResources().getString(R.string.KEY_TABLE);
		indexColumn = mContext.getResources().getString(R.string.KEY_INDEX);
		keyColumn = mContext.getResources().getString(R.string.KEY_KEY);
		replyColumn = mContext.getResources().getString(R.string.KEY_REPLY);
		// The database file is named after the table.
		dbHelper = new ReplyDbHelper(this, mContext, tableName, null, dbVersion);
	}
	
	// Find a reply to the given keyword, "noreply" if not found. If several
	// replies match the keyword, one of them is picked at random.
	public String findReply (final String keyword)
	{
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		String reply = null;
		Cursor c = database.query(
				tableName,
				null,
				keyColumn + " = ?",
				new String [] {keyword},
				null,
				null,
				null);
		
		// "noreply" is a literal sentinel, not null, for callers to compare against.
		if (c.getCount() == 0)
		{
			reply = "noreply";
			c.close();
			database.close();
			return reply;
		}
		
		Random r = new Random (System.currentTimeMillis());
		// count is 0 to n-1. The cursor starts before the first row, so count + 1 moves land on
		// row count; e.g. count 2 takes three moves to the third row.
		int count = r.nextInt (32767) % c.getCount();
		
		while (count >= 0)
		{
			c.moveToNext();
			-- count;
		}
		
		reply = c.getString(c.getColumnIndex(replyColumn));
		
		c.close();
		database.close();
		
		return reply;
	}
	
	// Function to initialize the reply table.  If table already exists, recreate it.  Then fill
	// in replies 
	public void fillReplies ()
	{
		try
		{
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			 
			dbHelper.recreateTable(database);
			
			database.beginTransaction();
			try
			{
			String tmp = null;
			Resources res = mContext.getResources();
			// TOTAL must hold an integer. A parse failure is caught and logged, leaving the
			// just-recreated table empty.
			final int count = Integer.valueOf(res.getString(R.string.TOTAL));
			for (int i = 0; i < count; i ++)
			{
				
				ContentValues record = new ContentValues();
				tmp = String.valueOf(i);
				
				record.put(indexColumn,  tmp);
				// KEYWORD1 + i and REPLY1 + i rely on each series having consecutive resource ids,
				// one per row.
				tmp = res.getString(R.string.KEYWORD1 + i);
				record.put(keyColumn,  tmp);
				tmp = res.getString(R.string.REPLY1 + i);
				record.put(replyColumn,  tmp);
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
}
