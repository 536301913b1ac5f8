package com.oblaren.wgim.utils.widget;

/**
 * 锁定侦听器。
 * 
 */
public interface LockListener {
    /**
     * 锁定状态变化的处理回调函数。
     * @param locked 锁定状态。
     */
    public void onLockChanged(boolean locked);
}
