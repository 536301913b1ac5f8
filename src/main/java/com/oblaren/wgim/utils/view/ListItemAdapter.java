/*
 * Supplies ListItemTextView rows for the strings in WGIMListItemViewEx.items, reusing a passed-in
 * view when there is one. The selected position gets the owner's highlight backgrounds and is
 * stored as the owner's tag, while the other positions get the normal ones. Every call attaches a
 * new click listener carrying the current position.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 行Item适配器类
 */
class ListItemAdapter extends BaseAdapter {
	
	final WGIMListItemViewEx owner;
	
	ListItemAdapter(WGIMListItemViewEx owner) {
		super();
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		if(view == null) {
			view = new ListItemTextView(owner, owner.mContext);
		}
		((ListItemTextView)view).setText((String)owner.items.get(position));
		((ListItemTextView)view).setPosition(position);
		if(position == owner.selectedPosition) {
			// 第一项
			if(position == 0) {
				view.setBackgroundResource(owner.firstItemHeightLineBgColor);
			} else if (position == getCount() - 1) {
				// 最后一项
				view.setBackgroundResource(owner.lastItemHeightLineBgColor);
			} else {
				// 中间项
				view.setBackgroundResource(owner.middleItemHeightLineBgColor);
			}
			owner.setTag(view);
		} else {
			if(position == 0) {
				view.setBackgroundResource(owner.firstItemBgColor);
			} else {
				if(position == getCount() - 1) {
					view.setBackgroundResource(owner.lastItemBgColor);
				} else {
					view.setBackgroundResource(owner.middleItemBgColor);
				}
			}
		}
		((ListItemTextView)view).setOnClickListener(new ItemClickListener(this, position));
		return view;
	}
}
