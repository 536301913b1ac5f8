/*
 * Caches a grid cell's child views, so getView can rebind a recycled cell without repeating
 * findViewById; each cell holds one instance in its tag.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
	
	final ThemeAdapter adapter;
	
	TextView nameView;
	TextView priceView;
	TextView newBadge;
	WGImageView thumbnail;
	TextView actionButton;
	ProgressBar progressBar;
	
	ViewHolder(ThemeAdapter adapter) {
		this.adapter = adapter;
	}
}
