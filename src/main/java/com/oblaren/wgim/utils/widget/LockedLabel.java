/*
 * Text node that shows one of two fixed strings depending on a Lockable's state at the time the
 * text is read. The choice is made in getText on each call, so a fit or draw after a toggle picks
 * the other string; copies share the same Lockable.
 */
package com.oblaren.wgim.utils.widget;

import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

/**
 * 按锁定状态显示不同文字的项目。
 * 
 */
public class LockedLabel extends TextNode {
    /** 锁定状态。 */
    private final Lockable lockState;

    /** 未锁定文本。 */
    private final String unlockedText;

    /** 锁定文本。 */
    private final String lockedText;

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param parent 父级结点。
     * @param s 锁定状态。
     * @param unlockedText 未锁定文字。
     * @param lockedText 锁定文字。
     */
    public LockedLabel(DrawableSource source, TextNode parent, Lockable s, String unlockedText, String lockedText) {
        // The TextNode constructor also registers this label with a non-null parent, so the
        // parent's refreshLayout refits it.
        super(source, parent);

        assert s != null;
        assert unlockedText != null && unlockedText.length() > 0;
        assert lockedText != null && lockedText.length() > 0;

        this.lockState = s;
        this.unlockedText = unlockedText;
        this.lockedText = lockedText;
    }

    /** 复制构造函数。 */
    public LockedLabel(LockedLabel item) {
        super(item);

        this.lockState = item.lockState;
        this.unlockedText = item.unlockedText;
        this.lockedText = item.lockedText;
    }

    // 从StatefulBox继承。

    @Override
    public final StatefulBox copy() {
        return new LockedLabel(this);
    }

    @Override
    public Object clone() {
        return copy();
    }

    // 从TextNode继承。

    /**
     * 取当前的文字信息。
     * 
     * @return 当前的文字信息。
     */
    @Override
    public final String getText() {
        return lockState.isLocked() ? lockedText : unlockedText;
    }
}
