/*
 * Callback that takes the clicked item's position and its string.
 */
package com.oblaren.wgim.utils.view;

/**
 * 菜单选项点击监听
 */

public interface OnItemClickListener {
    public abstract void onItemClick(int pos, String tag);
}
