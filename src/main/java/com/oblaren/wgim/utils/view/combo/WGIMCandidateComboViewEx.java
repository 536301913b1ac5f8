package com.oblaren.wgim.utils.view.combo;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.oblaren.gbime.engine.CandidateGenerator;
import com.oblaren.gbime.engine.WordListGenerator;
import com.oblaren.gfc.theme.WeakDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.canvasitem.IconItem;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.view.OnItemClickListener;
import com.oblaren.wgim.utils.view.WGIMSingleLineCandidateViewEx;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.StackLayout;

import java.util.List;

/**
 * 候选组合栏：单行候选加右侧功能区（展开键 0、删除键 3）；展开时在弹窗中显示 ExpandedComboLayout。
 * 没有输入时单行候选显示默认候选串。
 */
public class WGIMCandidateComboViewEx extends ViewGroup {
    final SingleLineCandsLayout singleLineLayout;
    final ExpandedComboLayout expandedLayout;
    final PopupWindow popupWindow;

    int mWidth = 0;
    int mHeight = 0;
    int heightExpanded = 0;
    int funcAreaWidth = 0;
    int syllListWidth = 0;
    private boolean comboMode = false;

    /** 单行候选多于一页、可以展开时为 true。 */
    boolean expanded = false;
    ComboEventListener callback = null;
    KeyListener keyListener = null;
    KeyListener expandKeyListener = null;
    CandidateGenerator pageManager = null;
    private String[] defaultCandidateStrs = null;

    /**
     * 单行候选与功能区。
     */
    public final class SingleLineCandsLayout extends ViewGroup implements KeyListener {
        final WGIMCandidateComboViewEx owner = WGIMCandidateComboViewEx.this;
        final WGIMSingleLineCandidateViewEx candsView;
        final FuncKeyArea funcArea;
        final StackLayout expandKey = new StackLayout();
        final StackLayout deleteKey = new StackLayout();
        private final KeyListener keyHandler = new SingleLineKeyHandler(this);

        SingleLineCandsLayout(Context context, ResettableTouch touch) {
            super(context);
            candsView = new WGIMSingleLineCandidateViewEx(context, touch);
            funcArea = new FuncKeyArea(context, touch);
            expandKey.setKeyCode(0);
            deleteKey.setKeyCode(3);
            deleteKey.setModifiers(3);
            funcArea.addKey(expandKey);
            funcArea.addKey(deleteKey);
            funcArea.setKeyRows(2);
            funcArea.setOnKeyClickedListener(this);
            funcArea.setOnKeyLongClickedListener(new SingleLineBackKeyHandler(this));
            addView(candsView);
            addView(funcArea);
        }

        /** 删除键交给页面，其余交给展开处理。 */
        @Override
        public void onKey(KeyEntry entry) {
            if (entry.getKeyCode() == 3) {
                if (owner.callback != null) {
                    owner.callback.onCandidatesChanged();
                }
            } else {
                keyHandler.onKey(entry);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mWidth, mHeight);
            candsView.measure(widthMeasureSpec, heightMeasureSpec);
            funcArea.measure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            candsView.layout(0, 0, candsView.getMeasuredWidth(), candsView.getMeasuredHeight());
            if (comboMode) {
                funcArea.layout(candsView.getMeasuredWidth(), 0,
                        candsView.getMeasuredWidth() + funcArea.getMeasuredWidth(), funcArea.getMeasuredHeight());
            }
        }
    }

    public WGIMCandidateComboViewEx(Context context, ResettableTouch touch) {
        super(context);
        singleLineLayout = new SingleLineCandsLayout(context, touch);
        expandedLayout = new ExpandedComboLayout(this, context, touch);
        popupWindow = new PopupWindow(expandedLayout);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setClippingEnabled(false);
        addView(singleLineLayout);
    }

    private static final int clampNonNegative(int v) {
        return v < 0 ? 0 : v;
    }

    /** 把按键的内容换成一个新图标。 */
    private static final void applyKeyIcon(StackLayout key, DrawableSource icon) {
        key.clearChildren();
        key.addChild(new IconItem(icon));
    }

    ///=================================================
    /// 候选
    ///=================================================
    public final void setPageManager(CandidateGenerator generator) {
        pageManager = generator;
    }

    /** 按当前候选生成器重排单行候选；能翻出第二页时展开键可用。 */
    public final void reload() {
        singleLineLayout.candsView.setPageManager(pageManager);
        singleLineLayout.candsView.reload();
        expanded = pageManager != null && pageManager.hasNextPage();
        singleLineLayout.expandKey.enable(expanded);
        singleLineLayout.funcArea.invalidateButton(singleLineLayout.expandKey);
        requestLayout();
        invalidate();
    }

    /** 收起展开页，单行候选回到默认候选串。 */
    public final void resetCandidates() {
        final WordListGenerator defaults = new WordListGenerator();
        if (defaultCandidateStrs != null) {
            for (int i = 0; i < defaultCandidateStrs.length; i++) {
                defaults.addWord(defaultCandidateStrs[i]);
            }
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setPageManager(defaults);
        reload();
    }

    public final SizedItem getCandidateAt(int idx) {
        return singleLineLayout.candsView.getCandidateAt(idx);
    }

    public final boolean isExpanded() {
        return popupWindow.isShowing();
    }

    /** 关闭展开页并通知监听器。 */
    public final void collapse() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (callback != null) {
                callback.onCollapsed();
            }
        }
    }

    public final void showSyllList(List syllables, int selected) {
        expandedLayout.syllList.setItemsAndScroll(syllables, selected);
    }

    public final void setDefaultCandidateStrs(String[] strs) {
        defaultCandidateStrs = strs;
    }

    /** 组合模式下单行候选让出 funcAreaWidth 给功能区；否则占满宽度。 */
    public final void setComboMode(boolean mode) {
        comboMode = mode;
        singleLineLayout.candsView.setWidth(comboMode ? mWidth - funcAreaWidth : mWidth);
        singleLineLayout.candsView.setStandalone(!comboMode);
        singleLineLayout.funcArea.setWidth(comboMode ? funcAreaWidth : 0);
        singleLineLayout.funcArea.setVisibility(comboMode ? VISIBLE : INVISIBLE);
        requestLayout();
    }

    ///=================================================
    /// 布局
    ///=================================================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
        singleLineLayout.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        singleLineLayout.layout(0, 0, mWidth, mHeight);
    }

    ///=================================================
    /// 尺寸
    ///=================================================
    public final void setWidth(int v) {
        mWidth = clampNonNegative(v);
        expandedLayout.multiLineCandsView.setWidth(mWidth - funcAreaWidth - syllListWidth);
        expandedLayout.funcKeyArea.setWidth(funcAreaWidth);
        popupWindow.setWidth(mWidth);
        setComboMode(comboMode);
    }

    /** 只接受 0 <= v < mWidth。 */
    public final void setFuncAreaWidth(int v) {
        if (v >= 0 && v < mWidth) {
            funcAreaWidth = v;
            setWidth(mWidth);
        }
    }

    public final void setSyllListWidth(int v) {
        syllListWidth = clampNonNegative(v);
        expandedLayout.syllList.setWidth(syllListWidth);
        setWidth(mWidth);
    }

    public final void setHeight(int v) {
        mHeight = clampNonNegative(v);
        singleLineLayout.candsView.setHeight(mHeight);
        singleLineLayout.funcArea.setHeight(mHeight);
    }

    public final void setHeightExpanded(int v) {
        heightExpanded = clampNonNegative(v);
        expandedLayout.multiLineCandsView.setHeight(heightExpanded);
        expandedLayout.funcKeyArea.setHeight(heightExpanded);
        expandedLayout.syllList.setHeight(heightExpanded);
        popupWindow.setHeight(heightExpanded);
    }

    public final void setLineSpace(int v) {
        expandedLayout.multiLineCandsView.setLineSpace(v);
    }

    public final void setItemOnScreenCount(int count) {
        expandedLayout.syllList.setItemOnScreenCount(count);
    }

    ///=================================================
    /// 候选项外观（单行与多行相同）
    ///=================================================
    public final void setCandItemFontSize(float v) {
        expandedLayout.multiLineCandsView.setCandItemFontSize(v);
        singleLineLayout.candsView.setCandItemFontSize(v);
    }

    public final void setCandItemTextColorSet(ColorSource s) {
        expandedLayout.multiLineCandsView.setCandItemTextColorSet(s);
        singleLineLayout.candsView.setCandItemTextColorSet(s);
    }

    public final void setCandItemTextPaint(Paint p) {
        expandedLayout.multiLineCandsView.setCandItemTextPaint(p);
        singleLineLayout.candsView.setCandItemTextPaint(p);
    }

    public final void setSingleLineCandItemBgIconSet(DrawableSource s) {
        singleLineLayout.candsView.setCandItemBgIconSet(s);
    }

    public final void setMultiLineCandItemBgIconSet(DrawableSource s) {
        expandedLayout.multiLineCandsView.setCandItemBgIconSet(s);
    }

    public final void setSingleLineCandItemHorContentPadding(int v) {
        singleLineLayout.candsView.setCandItemHorContentPadding(v);
    }

    public final void setSingleLineCandItemVerContentPadding(int v) {
        singleLineLayout.candsView.setCandItemVerContentPadding(v);
    }

    public final void setMultiLineCandItemHorContentPadding(int v) {
        expandedLayout.multiLineCandsView.setCandItemHorContentPadding(v);
    }

    public final void setMultiLineCandItemVerContentPadding(int v) {
        expandedLayout.multiLineCandsView.setCandItemVerContentPadding(v);
    }

    public final void setSingleLineCandAreaHorContentPadding(int v) {
        singleLineLayout.candsView.setHorContentPadding(v);
    }

    public final void setSingleLineCandAreaVerContentPadding(int v) {
        singleLineLayout.candsView.setVerContentPadding(v);
    }

    public final void setMultiLineCandAreaHorContentPadding(int v) {
        expandedLayout.multiLineCandsView.setHorContentPadding(v);
    }

    public final void setMultiLineCandAreaVerContentPadding(int v) {
        expandedLayout.multiLineCandsView.setVerContentPadding(v);
    }

    public final void setSingleLineCandItemSeparatorWidth(int v) {
        singleLineLayout.candsView.setItemSeparatorWidth(v);
    }

    public final void setSingleLineCandItemSeparatorDrawable(WeakDrawableResource d) {
        singleLineLayout.candsView.setItemSeparatorDrawable(d);
    }

    public final void setMultiLineCandsBackgroundDrawable(Drawable d) {
        popupWindow.setBackgroundDrawable(d);
    }

    ///=================================================
    /// 功能区
    ///=================================================
    public final void setFuncAreaHorContentPadding(int v) {
        singleLineLayout.funcArea.setHorContentPadding(v);
        expandedLayout.funcKeyArea.setHorContentPadding(v);
    }

    public final void setFuncAreaVerContentPadding(int v) {
        singleLineLayout.funcArea.setVerContentPadding(v);
        expandedLayout.funcKeyArea.setVerContentPadding(v);
    }

    public final void setSingleCandsFuncKeyBgIconSet(DrawableSource s) {
        singleLineLayout.funcArea.setKeyBgIconSet(s);
    }

    public final void setMultiCandsFuncKeyBgIconSet(DrawableSource s) {
        expandedLayout.funcKeyArea.setKeyBgIconSet(s);
    }

    public final void setFuncAreaItemBgIconSet(DrawableArray s) {
        expandedLayout.funcKeyArea.setKeyBgIconSet(s);
    }

    public final void setExpandKeyIcon(DrawableSource s) {
        applyKeyIcon(singleLineLayout.expandKey, s);
    }

    public final void setSingleLineDeleteKeyIcon(DrawableSource s) {
        applyKeyIcon(singleLineLayout.deleteKey, s);
    }

    public final void setCollapseKeyIcon(DrawableSource s) {
        applyKeyIcon(expandedLayout.nextPageKeyHolder, s);
    }

    public final void setPrevPageKeyIcon(DrawableSource s) {
        applyKeyIcon(expandedLayout.prevPageKeyHolder, s);
    }

    public final void setNextPageKeyIcon(DrawableSource s) {
        applyKeyIcon(expandedLayout.expandKeyHolder, s);
    }

    public final void setMutilLineDeleteKeyIcon(DrawableSource s) {
        applyKeyIcon(expandedLayout.deleteKeyHolder, s);
    }

    ///=================================================
    /// 音节列表
    ///=================================================
    public final void setSyllListItemDrawable(int resId) {
        expandedLayout.syllList.setItemBgDrawable(resId);
    }

    public final void setSyllListItemHeightLineDrawable(int resId) {
        expandedLayout.syllList.setItemHeightLineBgDrawable(resId);
    }

    public final void setSyllListItemTextColorSet(int color) {
        expandedLayout.syllList.setItemFontColor(color);
    }

    public final void setSyllListItemFontSize(float size) {
        expandedLayout.syllList.setItemFontSize(size);
    }

    public final void setSyllListItemTextPaint(Paint p) {
        expandedLayout.syllList.setItemTextPaint(p);
    }

    public final void setSyllListSpHeight(int h) {
        expandedLayout.syllList.setSeparatorHeight(h);
    }

    ///=================================================
    /// 监听器
    ///=================================================
    public final void setEvtListener(ComboEventListener l) {
        callback = l;
    }

    public final void setOnItemClickedListener(ItemClickListener l) {
        expandedLayout.multiLineCandsView.setOnItemClickedListener(l);
        singleLineLayout.candsView.setOnItemClickedListener(l);
    }

    public final void setOnItemLongClickedListener(ItemPredicate l) {
        expandedLayout.multiLineCandsView.setOnItemLongClickedListener(l);
        singleLineLayout.candsView.setOnItemLongClickedListener(l);
    }

    public final void setOnSyllListItemClickListener(OnItemClickListener l) {
        expandedLayout.syllList.setOnItemClickListener(l);
    }

    public final void setOnFuncKeyAreaItemCLickListener(KeyListener l) {
        keyListener = l;
    }

    public final void setOnExpandKeyCLickListener(KeyListener l) {
        expandKeyListener = l;
    }
}
