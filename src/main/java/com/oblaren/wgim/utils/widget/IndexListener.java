package com.oblaren.wgim.utils.widget;

/**
 * 索引侦听器。
 * 
 */
public interface IndexListener {
    /**
     * 索引变化的处理回调函数。
     * 
     * @param index 新索引。
     */
    public void onIndexChanged(int index);
}
