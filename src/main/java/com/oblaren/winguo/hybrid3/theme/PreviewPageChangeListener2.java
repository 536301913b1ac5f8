package com.oblaren.winguo.hybrid3.theme;

import android.support.v4.view.ViewPager;

/**
 * Moves the preview dots of the paid theme detail to the selected page.
 */
class PreviewPageChangeListener2 implements ViewPager.OnPageChangeListener {

	final TollThemeDetailActivity activity;

	PreviewPageChangeListener2(TollThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectPageIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
