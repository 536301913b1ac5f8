/*
 * Bounded counter used as an IndexSource: it steps an index between 0 and maxIndex-1 without
 * wrapping and pushes the value to the IndexListener objects in its list after each step.
 */
package com.oblaren.wgim.utils.widget;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 索引计数器。
 * 
 */
public class IndexCounter implements IndexSource {
    /** 索引侦听器。 */
    private final List listeners = new LinkedList();

    /** 最大索引阈值。 */
    private final int maxIndex = 5;

    /** 当前的索引。 */
    private int index;

    /**
     * 构造函数。
     * 
     * @param index 索引初值。
     */
    public IndexCounter(int index) {
        // The initial value is stored without clamping.
        this.index = index;
    }

    /**
     * 是否有上一个索引。<br>
     * - 不支持循环索引。
     * 
     * @return 是否有上一个索引。
     */
    public final boolean hasPrevious() {
        return getIndex() > 0;
    }

    /** 索引值增加。<br> - 不支持循环索引。 */
    public final void increment() {
        // At the top bound the index stays put but listeners are still notified, e.g. from 4 an
        // increment leaves 4 and reports 4.
        if (hasNext()) {
            ++index;
        }

        notifyListeners();
    }

    /** 索引值减小。<br> - 不支持循环索引。 */
    public final void decrement() {
        if (hasPrevious()) {
            --index;
        }

        notifyListeners();
    }

    /** 通知索引侦听器。 */
    public final void notifyListeners() {
        final Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            final IndexListener listener = (IndexListener) iter.next();
            listener.onIndexChanged(index);
        }
    }

    /**
     * 是否有下一个索引。<br> - 不支持循环索引。
     * 
     * @return 是否有下一个索引。
     */
    public final boolean hasNext() {
        // With maxIndex 5 the last reachable index is 4: at 3, 4<5 allows one more step; at 4, 5<5
        // stops.
        return (getIndex() + 1) < maxIndex;
    }

    // 从IndexSource继承。

    @Override
    public final int getIndex() {
        return index;
    }
}
