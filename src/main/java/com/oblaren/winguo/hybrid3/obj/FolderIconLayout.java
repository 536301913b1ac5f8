package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.graphics.Rect;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

/**
 * Where a folder icon draws the previews of its first four items: a 2x2 grid inside the icon,
 * with a margin and a gap that the theme may set as fractions of the icon length.
 */
public final class FolderIconLayout {

	private static final float DEFAULT_MARGIN = 0.12f;
	private static final float DEFAULT_GAP = 0.06f;

	private float mMargin = DEFAULT_MARGIN;
	private float mGap = DEFAULT_GAP;

	public FolderIconLayout() {
	}

	public final void loadConfig(WGThemeResourceManager resMgr, Context context) {
		mMargin = readFraction(resMgr, context, "folder_icon_preview_margin", DEFAULT_MARGIN);
		mGap = readFraction(resMgr, context, "folder_icon_preview_gap", DEFAULT_GAP);
	}

	private static float readFraction(WGThemeResourceManager resMgr, Context context, String key, float def) {
		try {
			return Float.parseFloat(resMgr.getConfigVal(context, key));
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Slot 1 is the top left preview, 2 the top right, 3 the bottom left, 4 the bottom right, in
	 * an icon of iconLen pixels whose top left corner is at (offset, offset).
	 */
	public final void computeIconRect(int iconLen, int offset, int slot, Rect out) {
		final int margin = (int) (iconLen * mMargin);
		final int gap = (int) (iconLen * mGap);
		final int size = (iconLen - 2 * margin - gap) / 2;
		final int col = (slot - 1) % 2;
		final int row = (slot - 1) / 2;
		final int left = offset + margin + col * (size + gap);
		final int top = offset + margin + row * (size + gap);
		out.set(left, top, left + size, top + size);
	}
}
