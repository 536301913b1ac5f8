package com.oblaren.winguo.hybrid3.obj;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

/**
 * Represent the simple info of a shortcut object as stored in the database.
 */
public final class ShortcutItem {
	/**
	 * value of shortcut's type 
	 */
	public int type = -1;
	/**
	 * type and subType start at -1, and isApp needs both to be 0, so a new item is never an app.
	 */
	public int subType = -1;
	public String uri = "";
	
	
	/**
	 * id of shortcut in database
	 */
	public int id = -1;

	
	
	/**
	 * value of shortcut's position values, screen & parentFolder & cellX & cellY & spanX & spanY
	 */
	public int screen = -1;
	public int parentFolder = -1;
	public int cellX = -1; 		//-1 for unknown
	public int cellY = -1;		//-1 for unknown
	/**
	 * A new item takes up a single cell unless its spans are set.
	 */
	public int spanX = 1;
	public int spanY = 1;
	
	
	/**
	 * value of shortcut's label 
	 */
	public String title = "";
	

	/**
	 * Create a new ShortcutItem instance.
	 */
	public ShortcutItem() {
	}


	/**
	 * Check if this item represents an application.
	 */
	public final boolean isApp() {
		return type==0 && subType==0;
	}

	
	/**
	 * Save the item to database
	 * 
	 * @param ctx
	 * @return true if at least one row was updated
	 */
	public final boolean update(Context ctx) {
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (cr==null) {
				return false;
			} 
			
			// Save all the changes in database.
			final ContentValues values = new ContentValues();
			values.put("screen", screen);
			values.put("cell_x", cellX);
			values.put("cell_y", cellY);
			values.put("span_x", spanX);
			values.put("span_y", spanY);
			values.put("parent_folder", parentFolder);
			values.put("type", type);
			values.put("sub_type", subType);
			values.put("title", title);
			values.put("uri", uri);
			
			// Only the row whose _id equals this item's id is written; all ten columns are
			// overwritten.
			String where = "_id=" + id;
			int cnt = cr.update(ObjProvider.CONTENT_URI, values, where, null);
			
			return cnt>0 ? true : false;
			
		} catch(Exception e) {
			return false;
		}
	}
}
