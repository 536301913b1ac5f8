/*
 * Adapts a list of views to a ViewPager through the older View-based callbacks. Positions index
 * the pages list directly, and the list reference is kept as passed.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class OverlayPagerAdapter extends PagerAdapter {
	
	public ArrayList pages;
	
	public OverlayPagerAdapter(ArrayList pages) {
	    this.pages = pages;
	}
	
	public int getCount() {
	    return pages.size();
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
	    ((ViewPager) collection).removeView((View) pages.get(position));
	}
	
	@Override
	public void finishUpdate(View collection) {
	    
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
	    ((ViewPager) collection).addView((View) pages.get(position), 0);
	    return pages.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View collection, Object object) {
	        
	    return collection == object;
	}

}
