/*
 * Slides the tab cursor image under the selected tab whenever the pager changes page, and records
 * the new page in the activity's current index and selected item. The listener remembers the
 * cursor's last x offset, so each 300 ms translate starts where the previous one ended. The
 * offsets are multiples of the activity's item width, read once in the constructor, so that width
 * must be set before the listener is built.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TabIndicatorPageListener implements ViewPager.OnPageChangeListener {

    final ThemeManagerActivity activity;
    float currentX;
    /**
     * Fixed at construction, so a later change to the activity's itemWidth does not move the
     * targets.
     */
    int oneItemOffset;
    int twoItemOffset;
    
    public TabIndicatorPageListener(ThemeManagerActivity activity) {
        this.activity = activity;
        this.currentX = 0;
        this.oneItemOffset = this.activity.itemWidth;
        this.twoItemOffset = this.activity.itemWidth * 2;
    }
    
    @Override
    public void onPageSelected(int position) {
        Animation animation = null;
        switch (position) {
        case 0:
            // Example: jumping from page 2 to page 0 animates from 2 * itemWidth to 0, then stores
            // 0 as the start for the next change.
            animation = new TranslateAnimation(this.currentX, 0, 0, 0);
            this.currentX = 0;
            break;
        case 1:
            animation = new TranslateAnimation(this.currentX, this.oneItemOffset, 0, 0);
            this.currentX = this.oneItemOffset;
            break;
        case 2:
            animation = new TranslateAnimation(this.currentX, this.twoItemOffset, 0, 0);
            this.currentX = this.twoItemOffset;
            break;
        }
        this.activity.currentIndex = position;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300); // 设置动画时间
        this.activity.cursorImage.startAnimation(animation); // 属性切换
        this.activity.setCurrentItem(position);
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
}
