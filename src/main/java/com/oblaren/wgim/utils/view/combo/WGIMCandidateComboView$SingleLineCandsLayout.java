/*
 * Hosts the single-line candidate row. onMeasure sizes it to the owning combo view's mWidth by
 * mHeight and passes the same specs to every child. onLayout pins the candidate view at the origin
 * and, only in combo mode, places the function area directly to its right, both at their measured
 * sizes.
 */
package com.oblaren.wgim.utils.view.combo;

import android.view.ViewGroup;

import com.oblaren.wgim.utils.view.WGIMSingleLineCandidateViewEx;
import com.oblaren.wgim.utils.widget.StackLayout;

public class WGIMCandidateComboView$SingleLineCandsLayout extends ViewGroup {
	StackLayout   candidateLayout;
	WGIMSingleLineCandidateViewEx candView;
	FuncKeyArea     funcArea;

    /**
     * Back reference whose mWidth, mHeight and comboMode drive both measure and layout.
     */
    WGIMCandidateComboView combo;
    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		candView.layout(0, 0,
				candView.getMeasuredWidth(), candView.getMeasuredHeight());

		if (combo.comboMode) {
			funcArea.layout(candView.getRight(), 0,
					candView.getRight() + funcArea.getMeasuredWidth(), funcArea.getMeasuredHeight());
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(combo.mWidth, combo.mHeight);

		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	protected WGIMCandidateComboView$SingleLineCandsLayout() {
		super(null);
	}
}
