/*
 * Handles clicks on one row of a list menu. For a row whose item is not an empty string, it
 * notifies the menu's item listener, moves the highlight from the previously clicked row to this
 * one and records the selected position.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener{
    final ListItemAdapter owner;
    final int position;

    ItemClickListener(ListItemAdapter owner,int position){
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(!"".equals(owner.owner.items.get(position))) {
            if(owner.owner.itemClickListener != null) {
                owner.owner.itemClickListener.onItemClick(position, (String)owner.owner.items.get(position));
            }
            // The menu's tag holds the previously clicked row, and that row's normal background is
            // chosen by its own position as first, last or middle.
            if (owner.owner.getTag() != null) {
                //判断是否是第一行
                if(((ListItemTextView)owner.owner.getTag()).pos==0)
                    ((ListItemTextView)owner.owner.getTag()).setBackgroundResource(owner.owner.firstItemBgColor);
                else if(((ListItemTextView)owner.owner.getTag()).pos==owner.getCount()-1)
                    ((ListItemTextView)owner.owner.getTag()).setBackgroundResource(owner.owner.lastItemBgColor);
                else ((ListItemTextView)owner.owner.getTag()).setBackgroundResource(owner.owner.middleItemBgColor);
            }
            // Stored here so the next click can restore this row's normal background.
            owner.owner.setTag(v);
            //判断点击的是否是第一行
            if(position==0)
                v.setBackgroundResource(owner.owner.firstItemHeightLineBgColor);
            else if(position==owner.getCount()-1)
                v.setBackgroundResource(owner.owner.lastItemHeightLineBgColor);
            else v.setBackgroundResource(owner.owner.middleItemHeightLineBgColor);
            owner.owner.selectedPosition = position;
        }
    }
}
