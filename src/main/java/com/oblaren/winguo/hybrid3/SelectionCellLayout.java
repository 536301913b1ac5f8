package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One cell of the app picker grid: the icon, with the check mark laid over its top-right corner.
 * The adapter handles the cell's clicks.
 */
class SelectionCellLayout extends FrameLayout {
	SelectionCellLayout(IconSelectAdapter adapter, Context context) {
		super(context);
	}
}
