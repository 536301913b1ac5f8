/*
 * Pages a list of prebuilt views in a ViewPager. instantiateItem adds the view at a position to
 * the pager and returns that view as the page key. destroyItem removes the view, and
 * isViewFromObject matches pages by identity. saveState returns null and restoreState does
 * nothing.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ThemePagerAdapter3 extends PagerAdapter {

	final LocalThemeDetailActivity activity;
	public List pageViews;

	public ThemePagerAdapter3(LocalThemeDetailActivity theLocalThemeDetailActivity, List pViews) {
		this.activity = theLocalThemeDetailActivity;
		this.pageViews = pViews;
	}

	/**
	 * Clears the list given to the constructor, which the adapter holds by reference, so getCount
	 * then returns 0.
	 */
	public void destroy() {
		if (pageViews != null) {
			pageViews.clear();
		}
	}

	@Override
	public void destroyItem(View v, int position, Object arg2) {
		((ViewPager) v).removeView((View) pageViews.get(position));
	}

	@Override
	public void finishUpdate(View v) {
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(View v, int position) {
		((ViewPager) v).addView((View) pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View v, Object arg1) {
		return v == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View v) {
	}

}
