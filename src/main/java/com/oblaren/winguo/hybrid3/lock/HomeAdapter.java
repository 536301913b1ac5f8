/*
 * Feeds HomeKeyActivity.mHomeList into a ListView, one row per HomeEntity showing the app's icon
 * and label. getView reuses recycled row views and keeps their child views in a HolderView stored
 * as the view tag.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaren.winguo.hybrid.R;

class HomeAdapter extends BaseAdapter {
	final HomeKeyActivity activity;
	
	HomeAdapter ( HomeKeyActivity a)
	{
		activity = a;
	}
	
	@Override
	public int getCount() {
		// Reads the activity's list directly, so mHomeList must be filled before the ListView asks
		// for rows.
		return activity.mHomeList.size();
	}

	@Override
	public Object getItem(int index) {
		return activity.mHomeList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the row id.
		return index;
	}

	@Override
	public View getView(int index, View reuseView, ViewGroup parent) {
		HolderView mHolderView = null;
		View localView = null;
		// A new row is inflated and given a HolderView as its tag; a recycled row returns its
		// HolderView from the tag, which avoids more findViewById calls.
		if (reuseView == null) {
			mHolderView = new HolderView(activity);
			LayoutInflater localLayoutInflater = LayoutInflater.from(activity);
			localView = localLayoutInflater.inflate(
					R.layout.home_list_item_layout, null);
			mHolderView.icon = (ImageView) localView
					.findViewById(R.id.show_home_icon_iv);
			mHolderView.title = (TextView) localView
					.findViewById(R.id.show_home_title_tv);
			localView.setTag(mHolderView);
		} else {
			localView = reuseView;
			mHolderView = (HolderView) localView.getTag();
		}
		// getHomeIcon returns null for a package it cannot find, which leaves the icon empty.
		mHolderView.icon.setImageDrawable(activity.getHomeIcon(((HomeEntity) activity.mHomeList.get(index)).packageName));
		mHolderView.title.setText(((HomeEntity) activity.mHomeList.get(index)).title);
		return localView;
	}
}
