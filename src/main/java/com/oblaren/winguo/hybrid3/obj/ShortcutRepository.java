package com.oblaren.winguo.hybrid3.obj;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedList;

/**
 * Tools class to query {@link ShortcutItem} from database.
 * 
 * <h2>Available methods</h2>
 * <p>
 * This class provides the following methods to get {@link ShortcutItem} list
 * from database:
 * <table border=1>
 * <tr><td><code>{@link #queryByUri(Context,String)}</code></td><td>Query by URI</td></tr>
 * <tr><td><code>{@link #queryByScreen(Context,int)}</code></td><td>Query by screen index</td></tr>
 * <tr><td><code>{@link #queryById(Context, int)}</code></td><td>Query by id</td></tr>
 * </table>
 * </p>
 * 
 */
public final class ShortcutRepository {
	
	
	/**
	 * Find object id in database by type, subType and uri.
	 * @param context
	 * @param type 
	 * @param subType
	 * @param uri
	 * @return return id of first object that matched if found object with specified type, subtype and uri, return -1 if not found or meet exception
	 */
	public static final int queryId(Context context, int type, int subType, String uri) {
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			if (cr==null) {
				return -1;
			}

			// type and subType are ints, so they can go straight into the clause. uri is passed as
			// a bound argument instead, so quotes in it need no escaping. A null uri goes through
			// String.valueOf and is matched as the text "null".
			String where = "type=" + type + " AND sub_type=" + subType + " AND uri=?";
			cursor = cr.query(ObjProvider.CONTENT_URI, null, where, new String[] { String.valueOf(uri) }, null);
			// When several rows match, only the first row's id is returned.
			if (cursor==null || cursor.moveToFirst()==false) {
				return -1;
			}

			// A missing _id column throws here; the catch below turns that into -1, the same as
			// "not found".
			return cursor.getInt( cursor.getColumnIndexOrThrow("_id") );
			
		} catch(Exception e) {
			return -1;
			
		} finally {
			// Closing in finally releases the cursor on every return path, including the early
			// ones and the exception path.
			if (cursor!=null && cursor.isClosed()==false) {
				cursor.close();
			}
		}
	}
	
	
	/**
	 * Find ShortcutItem in database by objId
	 * @param context
	 * @param objId
	 * @return return null if not found or an exception occured
	 */
	public static final ShortcutItem queryById(Context context, int objId) {
		Cursor cs = null;
		try {
			ContentResolver cr = context.getContentResolver();
			if (cr==null) {
				return null;
			}
			
			String where = "_id=" + objId;
			cs = cr.query(ObjProvider.CONTENT_URI, null, where, null, null);
			if (cs==null || cs.moveToFirst()==false) {
				return null;
			}
			
			// readItem reads the current row, so the cursor must already be on a row, as
			// moveToFirst ensures here.
			return readItem(cs);
			
		} catch(Exception e) {
			return null;
			
		} finally {
			if (cs!=null && cs.isClosed()==false) {
				cs.close();
			}
		}
	}
	
	/**
	 * Reads a ShortcutItem from the current row of the cursor.
	 */
	private static ShortcutItem readItem(Cursor cs) {
		// Callers position the cursor on a row and run this inside their own try block, so a
		// failed read becomes null for them.
		ShortcutItem item = new ShortcutItem();
		item.type = cs.getInt( cs.getColumnIndex("type") );
		item.subType = cs.getInt( cs.getColumnIndex("sub_type") );
		item.uri = cs.getString( cs.getColumnIndex("uri") );
		item.id = cs.getInt( cs.getColumnIndex("_id") );
		item.screen = cs.getInt( cs.getColumnIndex("screen") );
		item.parentFolder = cs.getInt( cs.getColumnIndex("parent_folder") );
		item.cellX = cs.getInt( cs.getColumnIndex("cell_x") );
		item.cellY = cs.getInt( cs.getColumnIndex("cell_y") );
		item.spanX = cs.getInt( cs.getColumnIndex("span_x") );
		item.spanY = cs.getInt( cs.getColumnIndex("span_y") );
		item.title = cs.getString( cs.getColumnIndex("title") );
		
		return item;
	}
	

	/**
	 * Returns a list of shortcuts in the specified screen, if any.
	 * 
	 * @param ctx
	 * @param screenIdx
	 *            The screen index.
	 * @return The list of all {@link ShortcutItem} in the specified screen
	 *         that are not inside a folder, or null if none found or an
	 *         exception occured.
	 */
	public static final LinkedList queryByScreen(Context ctx, int screenIdx) {
		Cursor cs = null;
		
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (cr==null) {
				return null;
			} 
			
			// A parent_folder of -1 selects items that are not inside a folder.
			String where = "screen=" + screenIdx 
					+ " AND parent_folder=" + String.valueOf(-1);
			cs = cr.query(ObjProvider.CONTENT_URI, null, where, null, null);
			if (cs==null || cs.moveToFirst()==false) {
				return null;
			}			
			
			// This list is never empty, because no rows returns null instead; callers must check
			// for null, not isEmpty.
			LinkedList list = new LinkedList();
			// A do-while is used because moveToFirst already moved to the first row;
			// while(moveToNext) would skip it.
			do {
				list.add( readItem(cs) );
			} while( cs.moveToNext() );
			
			return list;

		} catch(Exception e) {
			return null;
			
		} finally {
			if (cs!=null && cs.isClosed()==false) {
				cs.close();
			}
		}
	}


	/**
	 * Returns a list of shortcuts with the specified uri, or null if none
	 * found or an exception occured.
	 */
	public static final LinkedList queryByUri(Context ctx, String uri) {
		Cursor cs = null;
		
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (cr==null) {
				return null;
			} 
			
			// uri is a bound argument, so quotes in it need no escaping.
			String where = "uri=?";
			cs = cr.query(ObjProvider.CONTENT_URI, null, where, new String[] { String.valueOf(uri) }, null);
			if (cs==null || cs.moveToFirst()==false) {
				return null;
			}			
			
			LinkedList list = new LinkedList();
			do {
				list.add( readItem(cs) );
			} while( cs.moveToNext() );
			
			return list;

		} catch(Exception e) {
			return null;
			
		} finally {
			if (cs!=null && cs.isClosed()==false) {
				cs.close();
			}
		}
	}
	
	/**
	 * Delete a record from database by its id.
	 * 
	 * @param context
	 * @param id
	 */
	public static final void deleteById(Context context, int id) {
		try {
			ContentResolver cr = context.getContentResolver();
			if (cr==null) {
				return;
			}
			String where = "_id=" + id;
			// A missing resolver and any provider error are both swallowed, so the caller cannot
			// tell whether a row was deleted.
			cr.delete(ObjProvider.CONTENT_URI, where, null);
			
		} catch(Exception e) {}		
	}
	
	
	/**
	 * Delete the item from database.
	 * 
	 * @param ctx
	 *            The Android context.
	 * @param item
	 *            The item to delete.
	 */
	public static final void deleteItem(Context ctx, ItemInfo item) {
		deleteById(ctx, item.id);
		// id is reset even if the delete failed, back to the -1 a new ShortcutItem starts with.
		item.id = -1;
	}
	

	/**
	 * Insert the item to database and set its id
	 */
	public static final boolean insertItem(Context ctx, ItemInfo item) {
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (cr==null) {
				return false;
			}
			
			ContentValues values = new ContentValues();
			// Add data to contents.
			values.put("screen", item.screen);
			values.put("cell_x", item.cellX);
			values.put("cell_y", item.cellY);
			values.put("span_x", item.spanX);
			values.put("span_y", item.spanY);
			values.put("parent_folder", item.flags);
			values.put("type", item.type);
			values.put("sub_type", item.subType);
			values.put("title", item.title);
			values.put("uri", item.uri);
			
			Uri uri = cr.insert(ObjProvider.CONTENT_URI, values);
			if (uri==null) {
				return false;
			}
			
			// The new row id is read from the first path segment of the returned URI, e.g. a path
			// "/5" gives id 5. A non-numeric segment throws, the method returns false, and item.id
			// is left unchanged.
			item.id = Integer.parseInt( uri.getPathSegments().get(0) );
			return true;
			
		} catch(Exception e) {
			return false;
		}
	}

	
	
	/**
	 * Update the item in database.
	 */
	public static final boolean updateItem(Context ctx, ItemInfo item) {
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (cr==null) {
				return false;
			} 
			
			// Save all the changes in database.
			final ContentValues values = new ContentValues();
			values.put("screen", item.screen);
			values.put("cell_x", item.cellX);
			values.put("cell_y", item.cellY);
			values.put("span_x", item.spanX);
			values.put("span_y", item.spanY);
			values.put("parent_folder", item.flags);
			values.put("type", item.type);
			values.put("sub_type", item.subType);
			values.put("title", item.title);
			values.put("uri", item.uri);
			
			// Rows are matched by id only. An id that matches no row gives cnt 0, so the method
			// returns false.
			String where = "_id=" + item.id;
			int cnt = cr.update(ObjProvider.CONTENT_URI, values, where, null);
			
			return cnt>0 ? true : false;
			
		} catch(Exception e) {
			return false;
		}
	}

	
	
	/**
	 * Returns a list of shortcuts in the specified parent folder, if any.
	 * 
	 * @return The list of all {@link ShortcutItem} in the specified parent
	 *         folder, or null if none found or an exception occured.
	 */	
	public static final LinkedList queryByParentFolder(Context ctx, int parentFolder) {
		Cursor cs = null;
		
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (cr==null) {
				return null;
			} 
			
			// Passing -1 returns top-level items from every screen, because no screen filter is
			// applied.
			String where = "parent_folder=" + parentFolder;
			cs = cr.query(ObjProvider.CONTENT_URI, null, where, null, null);
			if (cs==null || cs.moveToFirst()==false) {
				return null;
			}			
			
			LinkedList list = new LinkedList();
			do {
				list.add( readItem(cs) );
			} while( cs.moveToNext() );
			
			return list;

		} catch(Exception e) {
			return null;
			
		} finally {
			if (cs!=null && cs.isClosed()==false) {
				cs.close();
			}
		}
	}


	
}
