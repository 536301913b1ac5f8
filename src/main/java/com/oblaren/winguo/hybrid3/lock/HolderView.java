/*
 * Holds the icon and title views of one home-app row, so a reused row view does not need to look
 * them up again.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.widget.ImageView;
import android.widget.TextView;

class HolderView{
	ImageView icon;
	TextView title;
	final HomeKeyActivity activity;
	
	HolderView(HomeKeyActivity a){
		this.activity = a;
	}
}
