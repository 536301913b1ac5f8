/*
 * Immutable description of a screen: a type, a side and an id.
 */
package com.oblaren.winguo.hybrid3.screen;

public class ScreenInfo {
	public final int type;
	public final int side;
	public final int id;

	public ScreenInfo(int type, int side, int id) {
		this.type = type;
		this.side = side;
		this.id = id;
	}

	public final void dump() {
	}

	/**
	 * True only for SCREEN_TYPE_HOME. A screen on the center side answers false to both isLeft and
	 * isRight.
	 */
	public final boolean isHome() {
		return (type == ScreenDef.SCREEN_TYPE_HOME);
	}

	public final boolean isLeft() {
		return (side == ScreenDef.SCREEN_SIDE_LEFT);
	}

	public final boolean isRight() {
		return (side == ScreenDef.SCREEN_SIDE_RIGHT);
	}
}
