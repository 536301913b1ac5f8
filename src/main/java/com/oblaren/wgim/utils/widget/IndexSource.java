package com.oblaren.wgim.utils.widget;

/**
 * 索引来源。
 * 
 */
public interface IndexSource {
    /**
     * 取当前有效索引。
     * 
     * @return 当前有效索引。
     */
    int getIndex();
}
