package com.oblaren.wgim.utils.view.combo;

import android.content.Context;
import android.view.ViewGroup;

import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.view.OnToggleListener;
import com.oblaren.wgim.utils.view.WGIMListItemViewEx;
import com.oblaren.wgim.utils.view.WGIMMultiLineCandidateViewEx;
import com.oblaren.wgim.utils.widget.StackLayout;

/**
 * 候选组合栏的展开页：左边音节列表，中间多行候选，右边一列功能键（收拢 0、上一页 1、下一页 2、删除 3）。
 */
class ExpandedComboLayout extends ViewGroup {
    final WGIMCandidateComboViewEx owner;
    final WGIMListItemViewEx syllList;
    final WGIMMultiLineCandidateViewEx multiLineCandsView;
    final FuncKeyArea funcKeyArea;

    /** 收拢键。 */
    final StackLayout nextPageKeyHolder = new StackLayout();
    final StackLayout prevPageKeyHolder = new StackLayout();
    /** 下一页键，可用状态由 ComboEnableListener 更新。 */
    final StackLayout expandKeyHolder = new StackLayout();
    final StackLayout deleteKeyHolder = new StackLayout();

    final OnToggleListener nextPageKeyUpdateListener = new ComboEnableListener(this);
    final OnToggleListener prevPageKeyUpdateListener = new OnToggleListener() {
        @Override
        public void onStateChanged(boolean enabled) {
            prevPageKeyHolder.enable(enabled);
            funcKeyArea.invalidateButton(prevPageKeyHolder);
        }
    };

    ExpandedComboLayout(WGIMCandidateComboViewEx owner, Context context, ResettableTouch touch) {
        super(context);
        this.owner = owner;

        syllList = new WGIMListItemViewEx(context);
        multiLineCandsView = new WGIMMultiLineCandidateViewEx(context, touch);
        funcKeyArea = new FuncKeyArea(context, touch);

        nextPageKeyHolder.setKeyCode(0);
        prevPageKeyHolder.setKeyCode(1);
        expandKeyHolder.setKeyCode(2);
        deleteKeyHolder.setKeyCode(3);
        deleteKeyHolder.setModifiers(3);
        funcKeyArea.addKey(nextPageKeyHolder);
        funcKeyArea.addKey(prevPageKeyHolder);
        funcKeyArea.addKey(expandKeyHolder);
        funcKeyArea.addKey(deleteKeyHolder);
        funcKeyArea.setKeyRows(4);
        funcKeyArea.setOnKeyClickedListener(new ComboKeyHandler(this));
        funcKeyArea.setOnKeyLongClickedListener(new ComboBackKeyHandler(this));

        addView(syllList);
        addView(multiLineCandsView);
        addView(funcKeyArea);
    }

    /** 关闭展开页。 */
    final void dismissExpanded() {
        owner.collapse();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int h = MeasureSpec.makeMeasureSpec(owner.heightExpanded, MeasureSpec.EXACTLY);
        setMeasuredDimension(owner.mWidth, owner.heightExpanded);
        syllList.measure(MeasureSpec.makeMeasureSpec(owner.syllListWidth, MeasureSpec.EXACTLY), h);
        multiLineCandsView.measure(MeasureSpec.makeMeasureSpec(owner.mWidth, MeasureSpec.AT_MOST), h);
        funcKeyArea.measure(MeasureSpec.makeMeasureSpec(owner.funcAreaWidth, MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int h = owner.heightExpanded;
        syllList.layout(0, 0, owner.syllListWidth, h);
        final int candsRight = owner.syllListWidth + multiLineCandsView.getMeasuredWidth();
        multiLineCandsView.layout(owner.syllListWidth, 0, candsRight, h);
        funcKeyArea.layout(owner.mWidth - owner.funcAreaWidth, 0, owner.mWidth, h);
    }
}
