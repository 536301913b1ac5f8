/*
 * Keeps the tutorial pager's bottom bar in step with the selected page: every page but the last
 * shows dots with the current one highlighted, and the last shows the finish button.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.app.Activity;
import android.support.v4.view.ViewPager;

class TutorialPageListener implements ViewPager.OnPageChangeListener {

    final TutorialPager pager;
    final Activity activity;

    TutorialPageListener(TutorialPager tutPager, Activity activiy) {
        pager = tutPager;
        activity = activiy;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        if (page < pager.pageCount - 1) {
            pager.showIndicator(activity, page);
        } else {
            pager.showFinishButton(activity);
        }

        // StartClickListener accepts taps only while this equals the last page index.
        pager.currentPage = page;
    }

}
