/*
 * Keeps launcher screens as a doubly linked list in ScreenProvider's favorites rows. Each row
 * stores the _id of its left and right neighbor, with -1 meaning none, and the row of type 0 is
 * the head. Every method goes through the ContentResolver at ScreenProvider.CONTENT_URI and
 * catches exceptions, reporting failure as -1, false or null instead of throwing. Insertion writes
 * the new row with its links first and updates the neighbors only if that write succeeds. Deletion
 * relinks the neighbors before it removes the row. Distances are found by walking the links
 * outward from the head.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ScreenStore {

	/**
	 * Returns -1 when the row is missing or the read fails.
	 */
	public static final int getLeftNeighbor(Context context, int screenId) {
		// The array starts filled with -1 because readNeighbors leaves it unchanged when no row
		// matches or the query fails.
		final int[] neighbors = {-1, -1};
		readNeighbors(context, screenId, neighbors);

		return neighbors[0];
	}

	public static final int insertScreenBefore(Context context,
			int neighborId, int screenType) {
		// Example: with A<->B, inserting before B reads A as B's old left and writes a new row N
		// with left A and right B. It then sets B.left and A.right to N, giving A<->N<->B.
		final int oldLeftId = getLeftNeighbor(context,
				neighborId);

		final int newId = insertScreen(context, screenType,
				oldLeftId, neighborId);
		// Returns before touching any neighbor, so a failed insert leaves the existing links as
		// they were.
		if (newId == -1)
			return -1;

		updateLeft(context, neighborId, newId);
		// Skipped when the neighbor was the leftmost screen, because there is then no row on the
		// left to point at the new one.
		if (oldLeftId != -1)
			updateRight(context, oldLeftId, newId);

		return newId;
	}

	private static final int insertScreen(Context context, int screenType,
			int left, int right) {
		
		int id = -1;
		
		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return -1;
			}

			final ContentValues values = new ContentValues();
			values.put("type", screenType);
			values.put("left", left);
			values.put("right", right);
			// New screens start with the default background: mode 0, color 0 and an empty path.
			values.put("bg_mode", 0);
			values.put("bg_color", 0);
			values.put("bg_path","");
			
			final Uri inserted = resolver.insert(ScreenProvider.CONTENT_URI,
					values);

			if (inserted != null) {
				// The provider returns a URI with the row id appended, and the id is parsed from
				// the first path segment.
				final String idString = inserted.getPathSegments().get(0);
				id = Integer.parseInt(idString);
			}
		} catch (Exception e) {
		}

		return id;
	}

	private static final int readNeighbors(Context context, int screenId,
			int[] neighbors) {
	    Cursor cursor = null;
		int ret = -1;

		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return -1;
			}

			final String selection = "_id=" + screenId;
			cursor = resolver.query(ScreenProvider.CONTENT_URI, null, selection,
					null, null);

			if (cursor == null) {
				return -1;
			}

			// Only the first matching row is read. The return value is screenId on success and -1
			// otherwise, though the callers shown here ignore it.
			if (cursor.moveToNext()) {
				final int columnLeft = cursor
						.getColumnIndexOrThrow("left");
				final int columnRight = cursor
						.getColumnIndexOrThrow("right");

				neighbors[0] = cursor.getInt(columnLeft);
				neighbors[1] = cursor.getInt(columnRight);

				ret = screenId;
			}
		} catch (Exception e) {
		}finally{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
		}

		return ret;
	}

	public static final ScreenBackground getScreenBackground(final Context context, final int screenId)
	{
	    Cursor cursor = null;
        ScreenBackground ret = null;
	    try {
            final ContentResolver resolver = context
                    .getContentResolver();

            if (resolver == null) {
                return null;
            }

            final String selection = "_id=" + screenId;
            cursor = resolver.query(ScreenProvider.CONTENT_URI, null, selection, null, null);

            if (cursor == null) {
                return null;
            }

            // Returns null when no row has this id. The path can be null if the column holds NULL.
            if (cursor.moveToNext()) {
                final int columnMode = cursor.getColumnIndexOrThrow("bg_mode");
                final int mode = cursor.getInt(columnMode);
                
                final int columnColor = cursor.getColumnIndexOrThrow("bg_color");
                final int color = cursor.getInt(columnColor);

                final int columnPath = cursor.getColumnIndexOrThrow("bg_path");
                final String path = cursor.getString(columnPath);
                ret = new ScreenBackground(mode, color, path);
            }
        } catch (Exception e) {
        }finally{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        return ret;
	}
	
	/**
	 * Overwrites only the left column of the row with this id; true means at least one row
	 * changed.
	 */
	private static final boolean updateLeft(Context context, int screenId,
			int left) {

		boolean result = false;
		
		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return false;
			}

			final ContentValues values = new ContentValues();
			values.put("left", left);

			final String selection = "_id=" + screenId;
			final int rows = resolver.update(ScreenProvider.CONTENT_URI, values, selection, null);
			if(rows > 0) result = true;

		} catch (Exception e) {
		}
		
		return result;
	}
	
	public static final boolean setScreenBackground(final Context context,
	        final int screenId, final ScreenBackground background) {
	    boolean result = false;
        try {
            final ContentResolver resolver = context
                    .getContentResolver();

            if (resolver == null) {
                return false;
            }

            final ContentValues values = new ContentValues();
            // Writes all three background columns straight from the object; true means at least
            // one row changed.
            values.put("bg_mode", background.mode);
            values.put("bg_color", background.color);
            values.put("bg_path", background.path);

            final String selection = "_id=" + screenId;
            final int rows = resolver.update(ScreenProvider.CONTENT_URI, values, selection, null);
            if(rows > 0) result = true;
        } catch (Exception e) {
        }
        return result;
	}

	public static final int getHeadScreenId(Context context) {
		Cursor cursor = null;
		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return -1;
			}

			// The head is the first row of type 0, which createHeadScreen inserts with no
			// neighbors.
			final String selection = "type=0";
			cursor = resolver
					.query(ScreenProvider.CONTENT_URI, null, selection, null, null);

			if (cursor == null) {
				return -1;
			}

			if (cursor.moveToNext()) {
				final int columnId = cursor
						.getColumnIndexOrThrow("_id");
				return cursor.getInt(columnId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return -1;
	}

	public static final int getRightNeighbor(Context context, int screenId) {
		final int[] neighbors = {-1, -1};
		readNeighbors(context, screenId, neighbors);

		return neighbors[1];
	}

	public static final int insertScreenAfter(final Context context, final int screenId, final int newType) {
		// Mirrors insertScreenBefore: for A<->B, inserting after A gives A<->N<->B, and when A was
		// the rightmost screen only A.right is set.
		final int oldRightId = getRightNeighbor(context, screenId);
		final int newScreenId = insertScreen(context, newType, screenId, oldRightId);

		if (newScreenId != -1) {
			updateRight(context, screenId, newScreenId);
			if (oldRightId != -1) {
				updateLeft(context, oldRightId, newScreenId);
			}
		}

		return newScreenId;
	}

	public static final void deleteScreen(final Context context, final int screenId) {
		final int[] neighbors = new int[3];
		readNeighbors(context, screenId, neighbors);

		final int leftId = neighbors[0];
		final int rightId = neighbors[1];

		// Unlinks the screen before deleting it. For A<->S<->B, A.right becomes B and B.left
		// becomes A; at either end, the remaining neighbor gets -1.
		if (leftId != -1)
			updateRight(context, leftId, rightId);
		if (rightId != -1)
			updateLeft(context, rightId, leftId);

		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return;
			}

			final String selection = "_id=" + screenId;
			resolver.delete(ScreenProvider.CONTENT_URI, selection, null);

		} catch (Exception e) {
		}
	}

	/**
	 * Counterpart of updateLeft that writes the right column.
	 */
	private static final boolean updateRight(final Context context,
			final int screenId, final int right) {
		boolean result = false;
		
		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return false;
			}

			final ContentValues values = new ContentValues();
			values.put("right", right);

			final String selection = "_id=" + screenId;
			final int rows = resolver.update(ScreenProvider.CONTENT_URI, values, selection, null);
			if(rows > 0) result = true;
		} catch (Exception e) {
		}
		
		return result;
	}

	public static final int createHeadScreen(final Context context) {
		return insertScreen(context, 0, -1, -1);
	}

	/**
	 * @param side 1 表示左屏，2 表示右屏
	 */
	public static final int getScreenDistance(final Context context, final int screenId, final int side) {
		// Walks the links from the head in the requested direction and counts the steps. With head
		// H and the left chain H->A->B, asking for B on side 1 returns 2 and asking for A returns
		// 1. Returns -1 when there is no head, when the side is unknown, or when the chain ends
		// without reaching screenId.
		int headScreenId = getHeadScreenId(context);
		if (headScreenId == -1) {
			return -1;
		}
		if (side == 1) {
			int screenCount = 1;
			do {
				headScreenId = ScreenStore.getLeftNeighbor(context, headScreenId);
				if (headScreenId == -1) {
					return -1;
				} else if (headScreenId == screenId) {
					return screenCount;
				} else {
					screenCount++;
				}
			} while (true);
		} else if (side == 2) {
			int screenCount = 1;
			do {
				headScreenId = ScreenStore.getRightNeighbor(context, headScreenId);
				if (headScreenId == -1) {
					return -1;
				} else if (headScreenId == screenId) {
					return screenCount;
				} else {
					screenCount++;
				}
			} while (true);
		}
		return -1;
	}

	public static final boolean hasNoScreens(final Context context) {
	    Cursor cursor = null;
		try {
			final ContentResolver resolver = context
					.getContentResolver();

			if (resolver == null) {
				return true;
			}

			// Any single row means screens exist. A missing resolver, a null cursor or an
			// exception is reported as no screens.
			cursor = resolver.query(ScreenProvider.CONTENT_URI, null, null, null, null);
			if (cursor == null) {
				return true;
			}
			if (cursor.moveToNext()) {
				return false;
			}
		} catch (Exception e) {
		} finally{
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
		}
		return true;
	}
}
