package com.oblaren.wgim.utils.view;

import android.view.View;

/**
 * Click handler for one row; the owning list view's tag holds the view of the currently selected
 * row.
 */
class ItemClickListener implements View.OnClickListener{
    final ListItemAdapter owner;
    final int position;

    ItemClickListener(ListItemAdapter owner,int position){
        this.owner = owner;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // Rows whose item is the empty string ignore clicks: no callback and no change of
        // selection.
        if(!"".equals(owner.listView.items.get(position))) {
            if(owner.listView.itemClickListener != null) {
                owner.listView.itemClickListener.onItemClick(position, (String)owner.listView.items.get(position));
            }
            // Restore the unselected background of the previous selection, using first, last or
            // middle style by its pos.
            if (owner.listView.getTag() != null) {
                //判断是否是第一行
                if(((ListItemTextView)owner.listView.getTag()).pos==0)
                    ((ListItemTextView)owner.listView.getTag()).setBackgroundResource(owner.listView.firstBg);
                else if(((ListItemTextView)owner.listView.getTag()).pos==owner.getCount()-1)
                    ((ListItemTextView)owner.listView.getTag()).setBackgroundResource(owner.listView.lastBg);
                else ((ListItemTextView)owner.listView.getTag()).setBackgroundResource(owner.listView.middleBg);
            }
            // Record this row as the selection before restyling it, so the next click can restore
            // it.
            owner.listView.setTag(v);
            //判断点击的是否是第一行
            if(position==0)
                v.setBackgroundResource(owner.listView.firstSelectedBg);
            else if(position==owner.getCount()-1)
                v.setBackgroundResource(owner.listView.lastSelectedBg);
            else v.setBackgroundResource(owner.listView.middleSelectedBg);
            owner.listView.selectedPosition = position;
        }
    }
}
