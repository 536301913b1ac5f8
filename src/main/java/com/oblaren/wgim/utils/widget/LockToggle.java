/*
 * Boolean lock flag that flips on toggle and reports each new value to its LockListener objects,
 * serving as a Lockable that LockedLabel can read.
 */
package com.oblaren.wgim.utils.widget;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 锁定切换控件。
 * 
 */
public class LockToggle implements Lockable {
    /** 锁定侦听器。 */
    private final List listeners = new LinkedList();

    /** 当前的锁定状态。 */
    private boolean locked = false;

    /**
     * 构造函数。
     * 
     * @param initialState 初始状态。
     */
    public LockToggle(boolean initialState) {
        this.locked = initialState;
    }

    /**
     * 添加锁定侦听器。
     * 
     * @param listener 锁定侦听器。
     */
    public final void addLockListener(LockListener listener) {
        // The list accepts the same listener more than once, in which case it is called once per
        // registration.
        listeners.add(listener);
    }

    /** 切换状态。 */
    public final void toggle() {
        // The flag flips before listeners run, so isLocked inside a callback already returns the
        // new value.
        locked = !locked;

        final Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            final LockListener listener = (LockListener) iter.next();
            listener.onLockChanged(locked);
        }
    }

    // 从Lockable继承。

    @Override
    public final boolean isLocked() {
        return locked;
    }
}
