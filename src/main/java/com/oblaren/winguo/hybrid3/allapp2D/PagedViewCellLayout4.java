/*
 * Grid page container: it wraps one PagedViewCellLayoutChildren4 and sizes a cellCountX by
 * cellCountY grid for it. Cell counts come from setCellCounts or from setCellCountsForBounds,
 * which fits whole cells plus gaps into a size. onMeasure spreads the free space into gaps, passes
 * them to the inner layout and gives it the whole padded area. Cells are added to the inner layout
 * through addViewInCell, and touches on the filled area are consumed.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.winguo.hybrid3.R;

public class PagedViewCellLayout4 extends ViewGroup implements PageSource {
	
	private int mCellWidth;
	private int mCellHeight;

	private int defaultCellHeight;
	private int defaultCellWidth;

	private int defaultCellPadding;
	
	private int gapX;
	private int gapY;

	private int fixedGapX;
	private int fixedGapY;	
	private int cellCountX;
	private int cellCountY;

	protected PagedViewCellLayoutChildren4 childrenLayout;//真正的页面布局方式
	
	public PagedViewCellLayout4(Context context) {
		this(context, null);
	}

	public PagedViewCellLayout4(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagedViewCellLayout4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAlwaysDrawnWithCacheEnabled(false);
		
		Resources res = context.getResources();
		
		defaultCellWidth = mCellWidth = res.getDimensionPixelSize(R.dimen.gd_allapp_cell_width);
		defaultCellHeight = mCellHeight = res.getDimensionPixelSize(R.dimen.gd_allapp_cell_height);
		gapY = -1;
		gapX = -1;
		fixedGapX = -1;
		// A value of -1 marks the gaps as unset. The fixed gaps are used only when both are
		// non-negative, and otherwise onMeasure computes the gaps.
		fixedGapY = -1;
		defaultCellPadding = res.getDimensionPixelSize(R.dimen.gd_allapp_cell_padding);

		childrenLayout = new PagedViewCellLayoutChildren4(context);
		
		childrenLayout.setCellDimensions(mCellWidth, mCellHeight);
		childrenLayout.setGap(gapX, gapY);		
        addView(childrenLayout);
	}

	/**
	 * Accepts only cells inside 0..count-1 on both axes, so it rejects everything while the counts
	 * are 0. A negative span becomes the full row or column count. Returns false and adds nothing
	 * when the cell is out of range.
	 */
	public boolean addViewInCell(View child, int insertIndex, int childId, AppsGridLayoutParams lp) {
        
		boolean result = false;
		if (lp.cellX >= 0 && lp.cellX <= cellCountX - 1 && lp.cellY >= 0
				&& lp.cellY <= cellCountY - 1) {
            
			if (lp.spanX < 0)
				lp.spanX = cellCountX;
			if (lp.spanY < 0)
				lp.spanY = cellCountY;
			child.setId(childId);
			childrenLayout.addView(child, insertIndex, lp);
			result = true;
		}
		return result;
	}

	public void removeViewAtIndex(int index) {
		childrenLayout.removeViewAt(index);
	}

	/**
	 * Example: width 480, no padding, 96 px cells, gapX 10. (480+10)/(96+10) gives 4 columns,
	 * capped by maxcellCountX.
	 */
	public void setCellCountsForBounds(int width, int height, int maxcellCountX,
			int maxcellCountY) {
		//根据宽度和高度确定cellcountX
		this.cellCountX = Math.min(maxcellCountX, countColumnsFor(width));
		this.cellCountY = Math.min(maxcellCountY, countRowsFor(height));
		requestLayout();
	}
	
	@Override
	public View getPageView(int i) {
		//获取第i个子视图
		return childrenLayout.getChildAt(i);
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();

		// Cancel long press for all children
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.cancelLongPress();
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof AppsGridLayoutParams;
	}

	/**
	 * Applies only above API level 9.
	 */
	void refreshChildrenCache() {
		if (android.os.Build.VERSION.SDK_INT > 9) {
			childrenLayout.refreshLayers();
		}
	}
	
	public void removeAllCells() {
		this.childrenLayout.removeAllViews();
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new AppsGridLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new AppsGridLayoutParams(p);
	}

	public int getCellCountX() {
		return cellCountX;
	}

	public int getCellCountY() {
		return cellCountY;
	}

	public int getCellHeight() {
		return mCellHeight;
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	public PagedViewCellLayoutChildren4 getChildrenLayout() {
		return childrenLayout;
	}

	/**
	 * Unset negative gaps count as 0. Example: 4 rows of 100 px with an 8 px gap gives 424. Zero
	 * rows gives 0.
	 */
	int getContentHeight() {
		int contentSizeHeight = 0;
		if (cellCountY > 0) {
			contentSizeHeight = cellCountY * mCellHeight + (cellCountY - 1)
					* Math.max(0, gapY);
		}
		return contentSizeHeight;
	}

	int getContentWidth() {
		// Grid width from getWidthBeforeFirstLayout plus the horizontal padding.
		int contentSizeWidth = getWidthBeforeFirstLayout() + mPaddingLeft
				+ mPaddingRight;
		return contentSizeWidth;
	}
	
	@Override
	public int getPageChildCount() {
		return childrenLayout.getChildCount();
	}	

	int getWidthBeforeFirstLayout() {
		int contentBeforeLayout = 0;
		if (cellCountX > 0) {
			contentBeforeLayout = cellCountX * mCellWidth + (cellCountX - 1)
					* Math.max(0, gapX);
		}
		return contentBeforeLayout;
	}

	/**
	 * Each child, normally just the inner layout, fills the whole padded area.
	 */
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            getChildAt(i).layout(mPaddingLeft, mPaddingTop,
            r - l - mPaddingRight, b - t - mPaddingBottom);
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);//EXACTLY说明已测试过并设定了确定的数
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"CellLayout cannot have UNSPECIFIED dimensions");
		}

		final int widthGap;
		final int heightGap;

		int countX = cellCountX;
		int countY = cellCountY;

		int width = widthSize;
		int height = heightSize;

		// Unless both fixed gaps are set, the gaps are recomputed here on each measure, which
		// overwrites values from setGap.
		if (fixedGapX >= 0 && fixedGapY >= 0) {
			widthGap = gapX = fixedGapX;
			heightGap = gapY = fixedGapY;
		} else {
				int hSpace = widthSize - mPaddingLeft - mPaddingRight;//x轴方向空余
				int vSpace = heightSize - mPaddingTop - mPaddingBottom;//y轴方向空余

				int hFreeSpace = hSpace - (countX * defaultCellWidth);
				int vFreeSpace = vSpace - (countY * defaultCellHeight);

				// Free space is split between the cells, so n cells have n-1 gaps. Example: width
				// 480, 4 columns of 96 px gives (480-384)/3 = 32. A single column gets a gap of 0,
				// and the gap goes negative when the cells exceed the space.
				widthGap = (countX > 1) ? (hFreeSpace / (countX - 1)) : 0;
				heightGap = (countY > 1) ? (vFreeSpace / (countY - 1)) : 0;
				gapX = widthGap;
				gapY = heightGap;

			//将得到的固定的xy赋值进去
			childrenLayout.setGap(widthGap,heightGap);
			childrenLayout.setCellDimensions(mCellWidth,mCellHeight);
		}

		// With AT_MOST the view shrinks to the exact grid size, for example 4*96 + 3*32 = 480.
		if (widthMode == MeasureSpec.AT_MOST) {
			width = mPaddingLeft + mPaddingRight + (countX * mCellWidth)
					+ ((countX - 1) * widthGap);
			height = mPaddingTop + mPaddingBottom + (countY * mCellHeight)
					+ ((countY - 1) * heightGap);
			setMeasuredDimension(width, height);
		}

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width - mPaddingLeft - mPaddingRight,
                                     MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - mPaddingTop - mPaddingBottom,MeasureSpec.EXACTLY
                                    ));
        }

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes the touch if the default handling did, or if it falls above the last cell's
		// bottom. When fewer rows are used than cellCountY, half a cell is added. Example: 10
		// cells in 4 columns is ceil(2.5) = 3 rows; with cellCountY 4 the limit moves down by
		// mCellHeight/2.
		boolean flag = super.onTouchEvent(event);
		int count = getPageChildCount();
		if (count > 0){
			View lastApp = getPageView(count - 1);
			int bottomOffset = lastApp.getBottom();
			int cellCountX = getCellCountX();
			int cellCountY = getCellCountY();
			count = getPageChildCount();
			int numRow = (int) Math.ceil(((float)count)/cellCountX);
			if (numRow < cellCountY) {//一不够已经设置的行数，即使最后一行就填了widget一个，也要算上
				bottomOffset += mCellHeight/2;//加上半个cell的高度
			}
			flag = flag || event.getY() < bottomOffset;
		}
		return flag;
	}
	
	public void setCellCounts(int cellCountX,int cellCountY) {
		this.cellCountX = cellCountX;
		this.cellCountY = cellCountY;
		requestLayout();
	}
	
	@Override
	protected void setChildrenDrawingCacheEnabled(boolean enabled) {
		this.childrenLayout.setChildrenDrawingCacheEnabled(enabled);
	}

	/**
	 * Current and default sizes are kept equal, because onMeasure computes free space from the
	 * default sizes.
	 */
	public void setCellSize(int rawCellWidth, int rawCellHeight) {
		mCellWidth = defaultCellWidth = rawCellWidth;		
		mCellHeight = defaultCellHeight =rawCellHeight;
		requestLayout();
	}

	/**
	 * Passed straight to the inner layout without requesting layout.
	 */
	public void setGap(int horizontalGap, int verticalGap) {
		this.gapX=horizontalGap;
		this.gapY=verticalGap;
		this.childrenLayout.setGap(this.gapX,this.gapY);
	}

	/**
	 * The gap is added once because n columns have only n-1 gaps between them. The result is at
	 * least 1, even when not even one cell fits.
	 */
	public int countColumnsFor(int rawWidth) {
		// Padding on each side is subtracted once.
		int rawwidth = rawWidth - (mPaddingLeft + mPaddingRight);//x轴方向总大小，去掉cell的右边与左边的padding
		rawwidth += gapX;//像素大小加上一列的gap.用来计算列数
		int ncolumns = rawwidth / (mCellWidth + gapX);//总像素大小/(一个cell的大小+gap）    算cell的位置大小的时候不用加上cellpadding
		return Math.max(1, ncolumns);
	}
	
	public int countRowsFor(int rawHeight) {
		rawHeight -= mPaddingTop + mPaddingBottom;
		rawHeight += gapY;
		int nrows = rawHeight / (mCellHeight+gapY);

		System.out.println(""+rawHeight);
		System.out.println("/");
		System.out.println(""+(mCellHeight + gapY));

		return Math.max(1, nrows);
	}
}
