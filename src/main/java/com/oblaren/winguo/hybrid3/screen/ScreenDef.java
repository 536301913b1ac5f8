/*
 * Integer codes for screen state, type and side, plus grid and folder size limits. ScreenInfo and
 * Screen compare against the state, type and side values.
 */
package com.oblaren.winguo.hybrid3.screen;

public class ScreenDef {
	// screen state definitions
	public static final int SCREEN_STATE_NORMAL = 0;
	public static final int SCREEN_STATE_EDIT = 1;
	public static final int SCREEN_STATE_MAX = 2;
	// screen type
	public static final int SCREEN_TYPE_HOME = 0;
	public static final int SCREEN_TYPE_PLACEABLE = 1;
	public static final int SCREEN_TYPE_RESERVED = 2;
	// screen side
	public static final int SCREEN_SIDE_CENTER = 0;
	public static final int SCREEN_SIDE_LEFT = 1;
	public static final int SCREEN_SIDE_RIGHT = 2;
	public static final int SCREEN_SIDE_MAX = 3;
	// max cell count
	public static final int MAX_CELL_COL = 4;
	public static final int MAX_CELL_ROW = 6;
	// max folder row col.
	public static final int MAX_FOLDER_COL = 4;
	public static final int MAX_FOLDER_ROW = 2;

	/**
	 * Unlike the other values this one is not final, so it can be changed at runtime.
	 */
	public static int MAX_SCREEN = 7;
}
