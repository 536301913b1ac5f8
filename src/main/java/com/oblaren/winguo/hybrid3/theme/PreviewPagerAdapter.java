/*
 * Pages a fixed list of preview views in a ViewPager. Each page's key object is its own view, so
 * isViewFromObject is an identity check. Pages are attached and detached by position, and no state
 * is saved.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
	
	public List<View> items = null;
	final TollThemeDetailActivity owner;
	
	public PreviewPagerAdapter(TollThemeDetailActivity activity, List<View> views){
		this.owner = activity;
		this.items = views;
	}
	
    /**
     * Clears the very list passed to the constructor, since it is held by reference; getCount then
     * returns 0.
     */
    public void destroy(){
    	if(items != null)
    		items.clear();
    }

	@Override
	public void destroyItem(View view, int position, Object object) {
		 ((ViewPager)view).removeView(items.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(items.get(position), 0);
		return items.get(position); 
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return (view == obj);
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
