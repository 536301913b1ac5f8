package com.oblaren.winguo.hybrid3.theme;

import android.support.v4.view.ViewPager;

/**
 * Moves the preview dots of the online theme detail to the selected page.
 */
class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

	final OnlineThemeDetailActivity activity;

	PreviewPageChangeListener(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
