/*
 * View holder cached as a picker cell's tag: its check mark and icon.
 */
package com.oblaren.winguo.hybrid3;

import android.widget.ImageView;

class SelectionHolder {
	ImageView mCheckMark;
	PickerIconView mIconView;
}
