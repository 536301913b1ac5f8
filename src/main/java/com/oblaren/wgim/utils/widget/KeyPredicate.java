package com.oblaren.wgim.utils.widget;

/**
 * 特定按键条件。
 * 
 */
public interface KeyPredicate {
    /**
     * 检查特定按键是否符合条件。
     * 
     * @param key 特定按键。
     */
    public boolean test(KeyEntry key);
}
