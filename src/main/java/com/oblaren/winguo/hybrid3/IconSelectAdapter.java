/*
 * Backs a grid of app icons from which the user picks up to a maximum number. A boolean array
 * parallel to the item list marks checked positions and a counter tracks how many there are.
 * syncSelection grows that array to the list size whenever the count is read or data changes,
 * keeps earlier picks, and may adopt the host dialog's pickLimit as the new maximum. Each cell
 * pairs a PickerIconView with a corner check mark. Clicking a cell toggles its entry, refuses
 * picks past the maximum with a toast, and pushes a "count/max" status string to the listener.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;

import java.util.ArrayList;

class IconSelectAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mAppContext;
	private ArrayList mItems;
	/**
	 * One flag per item position; null when built with no items, until syncSelection creates it.
	 */
	private boolean[] mSelected;
	private LayoutInflater mInflater;
	/**
	 * Number of true flags, updated by onClick and reset by clearSelection.
	 */
	private int mSelectedCount = 0;
	/**
	 * Maximum picks allowed; syncSelection may replace it with the host's pickLimit.
	 */
	private int mMaxCount;
	private StatusListener mStatusListener;
	final AppPickerDialog mHost;

	public IconSelectAdapter(AppPickerDialog host, Context context, ArrayList items, int maxCount) {
		mHost = host;
		mItems = items;
		mInflater = LayoutInflater.from(context);
		if (items != null && items.size() > 0) {
			mSelected = new boolean[items.size()];
		}
		mAppContext = context;
		mMaxCount = maxCount;
	}
	
	/**
	 * Makes mSelected at least as long as the item list, copying old flags when the list has
	 * grown; e.g. 3 flags and 5 items give those 3 followed by two false. An array that is already
	 * long enough is kept, even if the list shrank. Only when the array is replaced, and the
	 * host's pickLimit is below the item count and differs from mMaxCount, is the limit adopted
	 * and a fresh status string sent.
	 */
	private void syncSelection() {
		final boolean[] oldSelected = mSelected;
		
		final boolean[] newSelected = new boolean[mItems.size()];
		final int selectionLength = (oldSelected == null) ?  0 : oldSelected.length;
		
		if (oldSelected != null && oldSelected.length != 0) {
			if (selectionLength < mItems.size()) {
				System.arraycopy(oldSelected, 0, newSelected, 0, selectionLength);
				mSelected = newSelected;
				if (mHost.pickLimit < mItems.size() && mMaxCount != mHost.pickLimit) {
					mMaxCount = mHost.pickLimit;
					if (mStatusListener != null) {
						final String param = this.mSelectedCount + "/" + mMaxCount;
						final String str = mAppContext.getString(R.string.launcher_icon_picker_status, param);
						mStatusListener.onStatusChanged(str);
					}
				}
			}
		} else {
			mSelected = newSelected;
			if (mHost.pickLimit < mItems.size() && mMaxCount != mHost.pickLimit) {
				mMaxCount = mHost.pickLimit;
				if (mStatusListener != null) {
					final String param = this.mSelectedCount + "/" + mMaxCount;
					final String str = mAppContext.getString(R.string.launcher_icon_picker_status, param);
					mStatusListener.onStatusChanged(str);
				}
			}
		}
	}
	
	public void setMaxCount(int maxCount) {
		mMaxCount = maxCount;
	}

	public void setStatusListener(StatusListener listener){
		mStatusListener = listener;
	}

	/**
	 * Returns a copy so callers cannot change the adapter's flags; null until flags exist.
	 */
	public boolean[] getSelected() {
		return (mSelected == null) ? null : mSelected.clone();
	}

	/**
	 * Unchecks every position and zeroes the count; visible check marks change only when getView
	 * runs again.
	 */
	public void clearSelection() {
		if(mSelected != null) {
			mSelectedCount = 0;
			for(int i = 0,n = mSelected.length;i < n;i++) {
				mSelected[i] = false;
			}
		}
	}

	/**
	 * Each count read also brings mSelected up to the list size.
	 */
	public int getCount() {
		if (mItems == null || mItems.size() == 0) return 0;
		syncSelection();
		return mItems.size();
	}

	public Object getItem(int position) {
		return (mItems == null || mItems.size() == 0) ? null : mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions past the flag array, or null items, return convertView untouched, which may be
	 * null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mSelected != null && position < mSelected.length) {
			final AppEntry shortcut = (AppEntry)mItems.get(position);
			if (shortcut != null) {
				SelectionHolder holder;
				// A new cell gets the icon plus a check mark in its top-right corner, both kept in
				// a SelectionHolder tag so recycled cells skip this setup.
				if (convertView == null) {
					holder = new SelectionHolder();
					convertView = new SelectionCellLayout(this, mAppContext);
					PickerIconView icon = new PickerIconView(mHost, mHost.mContext, mHost.mIconHelper);
					((ViewGroup)convertView).addView(icon);
					final ImageView selectedView = new ImageView(mHost.mContext);
					selectedView.setImageResource(R.drawable.icon_picker_selected);
					final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = 0x35;//TOP|RIGHT
					((ViewGroup)convertView).addView(selectedView,lp);
					holder.mCheckMark = selectedView;
					holder.mIconView = (PickerIconView)icon;
					convertView.setTag(holder);
				} else {
					holder = (SelectionHolder)convertView.getTag();
				}
				final PickerIconView icon = holder.mIconView;
				icon.bindItem(shortcut);
				convertView.setOnClickListener(this);
				// The position is stored on the icon so onClick knows which flag to toggle.
				icon.setTag(position);
				if(mSelected[position]) {
					holder.mCheckMark.setVisibility(View.VISIBLE);
				} else {
					holder.mCheckMark.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Resizes the flags before notifying, and skips the notification entirely when the list is
	 * null or empty.
	 */
	public void notifyDataSetChanged() {
		if(mItems == null || mItems.size() == 0) return;
		syncSelection();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Toggles the flag for the clicked cell's position. Selecting when the count already reaches
	 * the maximum is refused with a toast, with a separate message when the maximum is 0. For
	 * example, with max 3 and 3 picked, a fourth is refused but unchecking still works. Otherwise
	 * the check mark is shown or hidden and the listener gets the new text, such as "2/3".
	 */
	public void onClick(View v) {
		SelectionHolder holder = (SelectionHolder)v.getTag();
		final Integer pos = (Integer)holder.mIconView.getTag();
		if (pos < mSelected.length) {
			final boolean select = !mSelected[pos];
			if(select && mSelectedCount >= mMaxCount) {
				String str;
				if(mMaxCount == 0) {
					str = mAppContext.getString(R.string.launcher_icon_picker_full0);
				} else {
					str = mAppContext.getString(R.string.launcher_icon_picker_full, mMaxCount+"");
				}
				Toast.makeText(mAppContext, str, Toast.LENGTH_SHORT).show();
				return;
			}
			mSelected[pos] = select;
			if(select) {
				mSelectedCount++;
				holder.mCheckMark.setVisibility(View.VISIBLE);
			} else {
				mSelectedCount--;
				holder.mCheckMark.setVisibility(View.GONE);
			}
			if(mStatusListener != null) {
				final String param = mSelectedCount+"/"+mMaxCount;
				final String str = mAppContext.getString(R.string.launcher_icon_picker_status, param);
				mStatusListener.onStatusChanged(str);
			}
		}
	}
}
