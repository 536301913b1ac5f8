package com.oblaren.wgim.utils.widget;

import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

/**
 * 有按键的布局。
 * 
 */
public abstract class KeyEntry extends StatefulBox {
    /** 按键码。 */
    private int keyCode = -1;

    /** 按键状态。 */
    private int modifiers = -1;

    /** 构造函数。 */
    protected KeyEntry() {
    }

    /** 构造函数。 */
    protected KeyEntry(DrawableSource source) {
        // Key code and modifiers keep their default of -1 unless a constructor or setter assigns
        // them.
        super(source);
    }

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param m 状态。
     * @param keyCode 按键码。
     */
    protected KeyEntry(DrawableSource source, int m, int keyCode) {
        super(source);

        setKeyCode(keyCode);
        setModifiers(m);
    }

    /** 复制函数。 */
    protected KeyEntry(KeyEntry e) {
        super(e);

        // The copy takes the key code and modifiers through the setters, the same path as the
        // three-argument constructor.
        setKeyCode(e.getKeyCode());
        setModifiers(e.getModifiers());
    }

    /**
     * 取所有的按键状态。
     * 
     * @return 按键状态。
     */
    public final int getModifiers() {
        return modifiers;
    }

    /**
     * 设置按键码。
     * 
     * @param keyCode 按键码。
     */
    public final void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /** 取按键码。 */
    public final int getKeyCode() {
        return keyCode;
    }

    /**
     * 设置按键状态。
     * 
     * @param m 键状态。
     */
    public final void setModifiers(int m) {
        this.modifiers = m;
    }
}
