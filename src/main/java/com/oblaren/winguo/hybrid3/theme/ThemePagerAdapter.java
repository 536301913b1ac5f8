/*
 * Serves a list of prebuilt page views to a ViewPager for the theme detail screen. The page object
 * is the view itself, which is why isViewFromObject compares identity. The list passed in is kept
 * rather than copied, so destroy clears the caller's list and getCount then returns zero.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ThemePagerAdapter extends PagerAdapter {

	final OnlineThemeDetailActivity activity;
	
	public List pages;

	public ThemePagerAdapter(OnlineThemeDetailActivity activity, List views) {
		this.activity = activity;
		pages = views;
	}

	public void destroy() {
		if (pages != null) {
			pages.clear();
		}
	}

	/**
	 * Removes the same view instance that instantiateItem added for this position.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) pages.get(position));
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) pages.get(position), 0);
		// Returns the view itself as the key that isViewFromObject matches against.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

}
