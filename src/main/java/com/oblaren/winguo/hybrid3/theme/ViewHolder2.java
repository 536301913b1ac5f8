/*
 * Holds one grid cell's views and position so getView can rebind a recycled cell without repeating
 * findViewById.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {

	ImageView checkIcon;

	WGImageView thumbnail;

	TextView nameText;

	TextView actionButton;

	int position;

	final LocalThemeActivity activity;

	ViewHolder2(LocalThemeActivity theActivity) {
		this.activity = theActivity;
	}
}
