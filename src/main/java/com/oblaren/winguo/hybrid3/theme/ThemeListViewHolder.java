/*
 * Holds one grid cell's image, name and price views for the adapter.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.widget.TextView;

class ThemeListViewHolder {
	final CommodityGridAdapter owner;
	
	WGImageView image;
	TextView nameView;
	TextView priceView;

	
	ThemeListViewHolder(CommodityGridAdapter owner){
		this.owner = owner;
	}
}
