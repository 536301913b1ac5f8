package com.oblaren.wgim.utils.widget;

/**
 * 特定项目条件。
 * 
 */
public interface ItemPredicate {
    /**
     * 检查特定项目是否符合条件。
     * 
     * @param item 特定项目。
     */
    public boolean test(SizedItem item);
}
