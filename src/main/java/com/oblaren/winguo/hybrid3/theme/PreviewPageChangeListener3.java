package com.oblaren.winguo.hybrid3.theme;

import android.support.v4.view.ViewPager;

/**
 * Keeps the local theme detail's current page and its preview dots on the selected page.
 */
class PreviewPageChangeListener3 implements ViewPager.OnPageChangeListener {

	final LocalThemeDetailActivity activity;

	PreviewPageChangeListener3(LocalThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.selectPageIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
