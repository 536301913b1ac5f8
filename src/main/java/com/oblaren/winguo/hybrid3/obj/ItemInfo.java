package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.content.res.TypedArray;

import com.oblaren.winguo.hybrid3.screen.ScreenDef;

/**
 * A desktop object as the screens place it and the database stores it: a shortcut (type 0), a
 * folder (type 1) or a widget (type 2). The view that shows it carries it as its tag.
 */
public abstract class ItemInfo {
	/**
	 * Row id in the database, -1 while the item is not stored.
	 */
	public int id = -1;
	public int type = -1;
	public int subType = -1;
	/**
	 * Id of the screen that holds the item, -1 inside a folder.
	 */
	public int screen = -1;
	/**
	 * Id of the folder that holds the item (the parent_folder column), -1 on a screen.
	 */
	public int flags = -1;
	public int cellX = -1;
	public int cellY = -1;
	/**
	 * A negative span, as a widget that declares none has, takes the whole row or column.
	 */
	public int spanX = 1;
	public int spanY = 1;
	public String title = "";
	public String uri = "";

	ItemInfo(int type, int subType, String uri) {
		this.type = type;
		this.subType = subType;
		this.uri = uri;
	}

	/**
	 * From a stored row.
	 */
	ItemInfo(ShortcutItem item) {
		id = item.id;
		type = item.type;
		subType = item.subType;
		uri = item.uri;
		title = item.title;
		screen = item.screen;
		flags = item.parentFolder;
		cellX = item.cellX;
		cellY = item.cellY;
		spanX = item.spanX;
		spanY = item.spanY;
	}

	/**
	 * From the h3Obj attributes of a layout XML: 0 uri, 2 and 3 the cell, 4 and 5 the span.
	 */
	ItemInfo(int type, int subType, TypedArray h3Obj) {
		this(type, subType, h3Obj.getString(0));
		cellX = h3Obj.getInt(2, 0);
		cellY = h3Obj.getInt(3, 0);
		spanX = h3Obj.getInt(4, 1);
		spanY = h3Obj.getInt(5, 1);
	}

	public static int defaultSpanX(int spanX) {
		return spanX < 0 ? ScreenDef.MAX_CELL_COL : spanX;
	}

	public static int defaultSpanY(int spanY) {
		return spanY < 0 ? ScreenDef.MAX_CELL_ROW : spanY;
	}

	/**
	 * The last column an item of that span covers when it starts at the given column.
	 */
	public static int endX(int startX, int spanX) {
		return startX + defaultSpanX(spanX) - 1;
	}

	public static int endY(int startY, int spanY) {
		return startY + defaultSpanY(spanY) - 1;
	}

	/**
	 * Whether the item sits on a screen above the bottom row, where its label is shown.
	 */
	public static boolean isPlaced(ItemInfo info) {
		return info.flags == -1 && info.getEndY() != ScreenDef.MAX_CELL_ROW - 1;
	}

	public final int getCellX() {
		return cellX;
	}

	public final int getCellY() {
		return cellY;
	}

	public final int getSpanX() {
		return defaultSpanX(spanX);
	}

	public final int getSpanY() {
		return defaultSpanY(spanY);
	}

	public final int getEndX() {
		return endX(cellX, spanX);
	}

	public final int getEndY() {
		return endY(cellY, spanY);
	}

	public final boolean isSingleCell() {
		return getSpanX() == 1 && getSpanY() == 1;
	}

	/**
	 * Stores the item: a new row the first time, the same row after.
	 */
	public final boolean persist(Context ctx) {
		if (id == -1) {
			return ShortcutRepository.insertItem(ctx, this);
		}
		return ShortcutRepository.updateItem(ctx, this);
	}

	public final void delete(Context ctx) {
		ShortcutRepository.deleteItem(ctx, this);
	}
}
