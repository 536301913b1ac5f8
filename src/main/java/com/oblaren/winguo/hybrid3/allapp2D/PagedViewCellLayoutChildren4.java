package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The cells of one PagedViewCellLayout4 page: each child sits in the cell its AppsGridLayoutParams
 * name, at the cell size and gaps its page hands down.
 */
public class PagedViewCellLayoutChildren4 extends ViewGroup {

	private int mCellWidth;
	private int mCellHeight;
	private int mWidthGap;
	private int mHeightGap;

	public PagedViewCellLayoutChildren4(Context context) {
		super(context);
	}

	public void setCellDimensions(int width, int height) {
		mCellWidth = width;
		mCellHeight = height;
		requestLayout();
	}

	/**
	 * A negative (unset) gap counts as 0.
	 */
	public void setGap(int widthGap, int heightGap) {
		mWidthGap = Math.max(0, widthGap);
		mHeightGap = Math.max(0, heightGap);
		requestLayout();
	}

	/**
	 * Children that draw through a hardware layer redraw it with their new content.
	 */
	public void refreshLayers() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getLayerType() != View.LAYER_TYPE_NONE) {
				child.buildLayer();
			}
		}
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof AppsGridLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new AppsGridLayoutParams(p);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final AppsGridLayoutParams lp = (AppsGridLayoutParams) child.getLayoutParams();
			lp.layoutChild(mCellWidth, mCellHeight, mWidthGap, mHeightGap, 0, 0);
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final AppsGridLayoutParams lp = (AppsGridLayoutParams) child.getLayoutParams();
				child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
			}
		}
	}
}
