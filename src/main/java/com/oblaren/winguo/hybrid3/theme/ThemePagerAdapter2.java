/*
 * Pager adapter over a fixed list of page views that are already built: each page object is the
 * view itself, added to the pager when it is instantiated and removed when it is destroyed.
 * Because isViewFromObject compares identity, instantiateItem must return the same view it added.
 * Saving state is a no-op, so the adapter restores no pages.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ThemePagerAdapter2 extends PagerAdapter {

    /**
     * getCount reads this list on every call, so replacing or resizing it needs
     * notifyDataSetChanged before the pager sees the change.
     */
    public List views;
    final ThemeManagerActivity activity;
    
    public ThemePagerAdapter2(ThemeManagerActivity activity, List views) {
        super();
        this.activity = activity;
        this.views = views;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)this.views.get(position));
    }
    
    @Override
    public void finishUpdate(View container) {
    }
    
    @Override
    public int getCount() {
        return this.views.size();
    }
    
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView((View)this.views.get(position), 0);
        return this.views.get(position);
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
    public void startUpdate(View container) {
    }
    
}
