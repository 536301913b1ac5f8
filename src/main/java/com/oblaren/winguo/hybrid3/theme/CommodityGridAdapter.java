/*
 * Backs a GridView of commodity summaries for the theme store, with each cell a third of the
 * screen width. The constructor wires the pull-to-refresh header, sizes cells from the display
 * metrics, registers a receiver for download-status broadcasts and starts a commodity fetch
 * through ThemeManager. The helper objects it creates each hold this adapter, and some read its
 * package-private fields. getView binds each summary to a recycled cell and takes thumbnails from
 * ThemeImageLoader's cache. destroy unregisters the receiver and drops the context, loader and
 * list, so the adapter is unusable afterward.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.gfc.GBMall.GBCommodityFetcherCallback;
import com.oblaren.gfc.GBMall.GBCommoditySummary;
import com.oblaren.winguo.hybrid3.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CommodityGridAdapter extends BaseAdapter {
	GridView gridView;
	PullToRefreshView refreshView;

	Context mContext;
	Handler uiHandler;
	
	private ThemeImageLoader imageLoader;
	private DownloadStatusReceiver2 statusReceiver;
	
	ArrayList items;
	private int mWidth;
	private int mHeight;
	private int itemWidth;

	/**
	 * PullRefreshListener reads these two flags: a pull starts a new fetch only when both
	 * canLoadMore and isLoading are false.
	 */
	boolean canLoadMore;
	boolean isLoading;
	private boolean useCurrencyPrice;
	boolean mIsDestroy;
	
	private Runnable refreshTask;
	
	private OnRefreshListener headerRefreshListener;
	private GBCommodityFetcherCallback fetchCallback;
	BitmapCallback imageCallback;
	Handler mHandler;
	
	public CommodityGridAdapter(Context mContext, GridView gridView, PullToRefreshView refreshView, Handler uiHandler){
		this.gridView = null;
		this.refreshView = null;
		this.mContext = null;
		this.uiHandler = null;
		this.imageLoader = null;
		this.statusReceiver = null;
		this.items = null;
		
		this.mWidth = 0;
		this.mHeight = 0;
		this.itemWidth = 0;
		
		this.canLoadMore = true;
		this.isLoading = false;
		this.useCurrencyPrice = false;
		this.mIsDestroy = false;
		
		refreshTask = new RefreshRunnable(this);
		headerRefreshListener = new PullRefreshListener(this);
		fetchCallback = new ThemeListFetchCallback(this);
		imageCallback = new ThemeImageCallback(this);
		mHandler = new ThemeDownloadHandler(this);
		
		this.mContext = mContext;
		this.refreshView = refreshView;
		this.uiHandler = uiHandler;
		this.gridView = gridView;
		
		this.refreshView.setOnHeaderRefreshListener(headerRefreshListener);
		this.imageLoader = new ThemeImageLoader();
		
		this.items = new ArrayList(8);
		
		// Only the exact China locale shows a formatted price; every other locale gets the
		// paid-theme label instead.
		if(Locale.getDefault().equals(Locale.CHINA)){
			useCurrencyPrice = true;
		}
		
		// Cell sizes have to be set before getView runs; the receiver registered here is removed
		// again in destroy.
		computeItemSize();
		registerStatusReceiver();

		this.uiHandler.sendEmptyMessage(2);
		// The callback is installed before the fetch starts, so the fetch result is delivered to
		// this adapter.
		ThemeManager.getInstance().setCommodityCallback(fetchCallback);
		ThemeManager.getInstance().startCommodityFetch();
	}
	
	/**
	 * Status 0 shows the network-error text and 1 the no-new-theme text, and each is reset 200 ms
	 * later so the message stays up briefly. Any other value resets the header on the next post
	 * and leaves its text as it is.
	 */
	final void showStatus(int statusType) {
		if (statusType == 0) {
			refreshView.setHeaderText(mContext.getResources().getString(R.string.toast_download_error_network));
			refreshView.postDelayed(refreshTask, 200);
		} else if (statusType == 1) {
			refreshView.setHeaderText(mContext.getResources().getString(R.string.toast_no_new_theme));
			refreshView.postDelayed(refreshTask, 200);
		} else {
			refreshView.post(refreshTask);
		}
	}
	
	private void computeItemSize() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		float density = dm.density;
		// Example: 1080 px wide at density 3 gives (1080 - 30) / 3 = 350 px per cell, itemWidth
		// 350 - 18 = 332, and mHeight 332 * 16 / 9 = 590 after integer division.
		mWidth = (int) ((((float) dm.widthPixels) - 10.0F * density) / 3.0F); // (屏幕宽度 - 10dp) / 3
		itemWidth = (int) (mWidth - 6.0F * density);
		mHeight = itemWidth * 16 / 9;
	}
	
	private void registerStatusReceiver() {
		// The null check stops a second call from registering another receiver; unRegister nulls
		// the field so a repeated unregister is skipped.
		if (statusReceiver == null) {
			statusReceiver = new DownloadStatusReceiver2(this);
			IntentFilter filter = new IntentFilter();

			filter.addAction("com.oblaren.gdm.GBHttpFileDownloadTask.action.status");
			mContext.registerReceiver(statusReceiver, filter);
		}
	}
	
	private void unRegister() {
		if (statusReceiver != null) {
			mContext.unregisterReceiver(statusReceiver);
			statusReceiver = null;
		}
	}
	
	public void destroy(){
		mIsDestroy = true;
		
		// items and mContext are nulled below, so getCount and getView must not be called after
		// destroy.
		unRegister();

		this.gridView = null;
		this.mContext = null;
		this.uiHandler = null;
		imageLoader.destroy();
		this.imageLoader = null;
		this.items.clear();
		this.items = null;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Positions past the end give null instead of throwing.
		return items.size() > index ? items.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ThemeListViewHolder holder;
		Bitmap bitmap;
		
		// A new cell inflates the layout, sizes its image to mWidth by mHeight and keeps its child
		// views in a holder stored as the view tag. A recycled cell reuses that holder.
		if (convertView == null) {
			holder = new ThemeListViewHolder(this);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.theme_store_list_item, null);
			holder.image = (WGImageView) convertView
					.findViewById(R.id.theme_store_item_image);
			holder.image.setSize(mWidth, mHeight);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.theme_store_item_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.theme_store_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ThemeListViewHolder) convertView.getTag();
		}
		if(items.size() > index){
			GBCommoditySummary item = (GBCommoditySummary) items.get(index);
			if (item != null) {
				String url = item.getFaceViewUrl();
				// The image is tagged with its URL, and it is cleared when the cache has no
				// bitmap, so a recycled cell does not keep the previous item's picture. The cache
				// folder is the theme root plus the OUTID, and decoding is requested at itemWidth
				// by mHeight.
				holder.image.setTag(url);
				bitmap = imageLoader.loadBitmapWithCache(
						url,
						ThemeUtils.getThemeRootDir()
								+ item.getOUTID()
								+ "/", imageCallback,
						itemWidth, mHeight);
				if (bitmap != null) {
					holder.image.setImageBitmap(bitmap);
				} else {
					holder.image.setImageBitmap(null);
				}

				holder.nameView.setText(item.getDisplayName());

				// Visibility is set only in the price branch; the label branch keeps whatever
				// visibility the layout or an earlier bind gave.
				if (useCurrencyPrice) {
					holder.priceView.setVisibility(View.VISIBLE);
					holder.priceView.setText(NumberFormat.getCurrencyInstance()
							.format(item.getPrice()));
				} else {
					holder.priceView.setText(R.string.toast_paid_theme);
				}
			}
		}

		return convertView;
	}

}
