package com.oblaren.wgim.utils.widget;

/**
 * 可锁定的状态。
 * 
 */
public interface Lockable {
    /**
     * 查询是否已锁定。
     * 
     * @return 锁定状态。
     */
    boolean isLocked();
}
