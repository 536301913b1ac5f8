package com.oblaren.wgim.utils.widget;

import com.oblaren.gbime.engine.CandidateWord;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;

/**
 * 有尺寸的项目，文字信息取自对应的按键。
 * 
 */
public class EngineKeyItem extends SizedItem {
    /** 对应的按键。 */
    private final CandidateWord engineKey;

    /**
     * 构造函数。
     * 
     * @param source 绘制资源。
     * @param parent 父级结点。
     * @param engineKey 对应的按键。
     * @param w 宽度。
     * @param h 高度。
     */
    public EngineKeyItem(DrawableSource source, SizedItem parent, CandidateWord engineKey, int w, int h) {
        super(source, parent, w, h);

        assert engineKey != null;
        // The copy constructor passes this reference on, so all copies share one CandidateWord.
        this.engineKey = engineKey;
    }

    /** 复制构造函数。 */
    public EngineKeyItem(EngineKeyItem item) {
        super(item);

        this.engineKey = item.engineKey;
    }

    // 从StatefulBox继承。

    @Override
    public StatefulBox copy() {
        // clone() also goes through copy(), so it returns a new EngineKeyItem.
        return new EngineKeyItem(this);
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
        // The text field is read on every call, so the label follows any change to it. Size and
        // position are only refitted by measure or refreshLayout.
        return engineKey.text;
    }

    /**
     * 取对应的按键。
     * 
     * @return 对应的按键。
     */
    public final CandidateWord getEngineKey() {
        return engineKey;
    }
}
