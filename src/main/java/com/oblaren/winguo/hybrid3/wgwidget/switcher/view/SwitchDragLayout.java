/*
 * Lays out its children in a grid of fixed-size cells, mCountX per row, and serves as the drop
 * target for reordering them. findDragTarget records the dragged child in mMotionPosition;
 * onDragMove maps the pointer to a slot with getTargetFromCoor and, when the slot changes,
 * animatePosition slides the children in between by one cell. onDragUp then reorders the children
 * through endDrag or snaps the dragged one back, and resets the drag state.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.DropInterface;

import java.util.ArrayList;
import java.util.Collections;

public class SwitchDragLayout extends ViewGroup implements DropInterface.DropTarget {
	/**
	 * The column count used by getCoorFromIndex, dispatchDraw, onMeasure and onLayout.
	 */
	private int mCountX = 4;

	/**
	 * Recomputed in onMeasure by ceiling division, e.g. 9 children in 4 columns give 3 rows.
	 */
	private int mCountY = 4;

	private int mDuration = 250;

	/**
	 * One entry per child: the slot it is currently animated to, or -1 for its own index; the
	 * addView and removeViewAt overrides keep it in step.
	 */
	private ArrayList mChildZOrder = new ArrayList();

	/** 滑动上点的Z序列号 */
	private int mMotionPosition;

	private Rect mTouchFrame;

	private final static int INVALID_POSITION = -1;

	private int mCellWidth;

	private int mCellHeight;
	
	/**
	 * Slot last chosen by onDragMove; -1 until a valid target is found.
	 */
	private int mLastTarget = INVALID_POSITION;

	public SwitchDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setChildrenDrawingOrderEnabled(true);

		Resources resources = getResources();
		mCellWidth = (int) resources.getDimension(2131361980);
		mCellHeight = (int) resources.getDimension(2131361981);
	}

	@Override
	public void addView(View view) {
		super.addView(view);
		mChildZOrder.add(INVALID_POSITION);
	}

	@Override
	public void addView(View view, LayoutParams params) {
		super.addView(view, params);
		mChildZOrder.add(INVALID_POSITION);
	}

	/**
	 * 拖动来完成移动的照顾，直到释放该事件中检测
	 */
	protected void animatePosition(int target) {
		// Children between the dragged slot and the target shift one cell toward the gap, e.g.
		// dragging slot 1 to 3 moves children 2 and 3 to slots 1 and 2.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			if (i != mMotionPosition) {

				int newPos = i;
				if (mMotionPosition < target) {
					if (i >= mMotionPosition + 1 && i <= target) {
						newPos = i - 1;
					}
				} else if (target < mMotionPosition) {
					if (i >= target && i < mMotionPosition) {
						newPos = i + 1;
					}
				}

				// Starts from the slot a previous call left the child in, so retargeting animates
				// from where the child is drawn.
				int oldPos = ((Integer) mChildZOrder.get(i) != INVALID_POSITION) ? (Integer) mChildZOrder
						.get(i) : i;

				if (oldPos != newPos) {
					Point oldXY = getCoorFromIndex(oldPos);
					Point newXY = getCoorFromIndex(newPos);

					Point oldOffset = new Point(
							oldXY.x - view.getLeft(), oldXY.y - view.getTop());

					Point newOffset = new Point(
							newXY.x - view.getLeft(), newXY.y - view.getTop());

					TranslateAnimation anim = new TranslateAnimation(
							Animation.ABSOLUTE, oldOffset.x,
							Animation.ABSOLUTE, newOffset.x,
							Animation.ABSOLUTE, oldOffset.y,
							Animation.ABSOLUTE, newOffset.y);

					anim.setDuration(mDuration);
					anim.setFillEnabled(true);
					// Fill-after holds the child at its new cell until endDrag clears the
					// animation.
					anim.setFillAfter(true);

					view.clearAnimation();
					view.startAnimation(anim);
					mChildZOrder.set(i, newPos);
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children, so dividers sit on top; the vertical one is skipped in the
		// last column, e.g. i = 3 with 4 columns.
		super.dispatchDraw(canvas);

		Resources resources = getResources();
		final Drawable divider_l = resources.getDrawable(2130838150);
		final Drawable divider_h = resources.getDrawable(2130838149);

		final int dr_w = divider_l.getMinimumWidth();
		final int dr_h = divider_h.getMinimumHeight();

		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			final int left = view.getLeft();
			final int right = view.getRight();
			final int top = view.getTop();
			final int bottom = view.getBottom();

			// draw divider_h
			divider_h.setBounds(left, bottom
					- dr_h, right, bottom);
			divider_h.draw(canvas);

			// draw divider_l
			if (((i + 1) % mCountX) != 0) {
				divider_l.setBounds(right - dr_w, top, right,
						bottom);
				divider_l.draw(canvas);
			}
		}
	}
	
	private void endDrag() {
		int count = getChildCount();
		ArrayList tmpList = new ArrayList();

		for (int i = 0; i < count; i++) {
			getChildAt(i).clearAnimation();
			tmpList.add(getChildAt(i));
		}

		removeAllViews();
		// Cleared by hand so the addView calls below rebuild it with one -1 per child.
		mChildZOrder.clear();
		
		// Replays the move as adjacent swaps, e.g. 1 to 3 swaps (1,2) then (2,3); a target equal
		// to the child count moves the child to the end.
		while (mMotionPosition != mLastTarget) {
			if (mLastTarget == tmpList.size()) {
				Object obj = tmpList.remove(mMotionPosition);
				tmpList.add(obj);
				mMotionPosition = mLastTarget;
			} else if (mMotionPosition < mLastTarget) {
				Collections.swap(tmpList, mMotionPosition, mMotionPosition + 1);
				mMotionPosition++;
			} else if (mMotionPosition > mLastTarget) {
				Collections.swap(tmpList, mMotionPosition, mMotionPosition - 1);
				mMotionPosition--;
			}
		}

		int size = tmpList.size();
		for (int i = 0; i < size; i++) {
			addView((View) tmpList.get(i));
		}
		
		// Lays out the new order at once rather than waiting for a layout pass.
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
	}

	public int findDragTarget(int x, int y) {
		// onDragMove and onDragUp do nothing while this stays -1, so this must run first.
		int motionPosition = pointToPosition(x, y);
		mMotionPosition = motionPosition;
		return motionPosition;
	}

	protected int getIndexOf(View view) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) == view) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Returns -1 when the pointer is over no child. Otherwise it probes a quarter cell each side;
	 * if both probes hit the same child, as near a cell centre, no target results. With cells at x
	 * 0-99, 100-199 and 200-299 and the pointer at 190, the probes give n = 1 and k = 2, so
	 * dragging from slot 3 returns 2 and from slot 0 returns 1. If only the right probe misses, k
	 * becomes n + 1.
	 */
	protected int getTargetFromCoor(int x, int y) {
		int target = INVALID_POSITION;
		int m = pointToPosition(x, y);

		if (m != INVALID_POSITION) {
			int n = pointToPosition(x - mCellWidth / 4, y);
			int k = pointToPosition(x + mCellWidth / 4, y);
			
			if (!((n == -1) && (k == -1))) {
				if (n != k) {
					if (k <= INVALID_POSITION) {
						if (n > INVALID_POSITION) {
							k = n + 1;
						} else
							k = INVALID_POSITION;
					}

					target = (mMotionPosition >= k) ? k : (k - 1);
				}
			}
		}
		return target;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Collections.fill(mChildZOrder, INVALID_POSITION);
	}

	/** 响应下拉树，我们没有什么要做 */
	public void onDragDown(int x, int y, SwitchDragView view, Object data) {
	}

	/** 检测DragView的移动事件 */
	public void onDragMove(int x, int y, SwitchDragView view, Object data) {
		if (mMotionPosition != INVALID_POSITION) {
			int target = getTargetFromCoor(x, y);

			// Reanimates only on a new valid slot; -1 keeps the last target.
			if ((mLastTarget != target) && (target != INVALID_POSITION)) {
				this.animatePosition(target);
				mLastTarget = target;
			}
		}
	}

	/** 检测DragView的抬起事件 */
	public void onDragUp(int x, int y, SwitchDragView view, Object data) {
		System.out.println("onDragUp:" + mMotionPosition);

		if (mMotionPosition != INVALID_POSITION) {
			// 清除原有的，还未刷新的所有动画
			View motionView = getChildAt(mMotionPosition);
			motionView.clearAnimation();
			motionView.setVisibility(View.VISIBLE);

			// Without a target the child returns to its own cell instead of being reordered.
			if (mLastTarget != INVALID_POSITION) {
				this.endDrag();
			} else {
				Point xy = getCoorFromIndex(mMotionPosition);

				View moveItem = getChildAt(mMotionPosition);

				moveItem.layout(xy.x, xy.y, xy.x + mCellWidth, xy.y
						+ mCellHeight);
			}

			if (motionView instanceof ImageView) {
				((ImageView) motionView).setAlpha(255);
			}
		}
		mLastTarget = INVALID_POSITION;
		mMotionPosition = INVALID_POSITION;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Fills cells row by row and centres each child in its cell, e.g. with 4 columns child 5
		// lands in column 2 of row 2.
		final int cellWidth = mCellWidth;
		final int cellHeight = mCellHeight;

		// Columns use mCountX, the same count as getCoorFromIndex and dispatchDraw.
		int width = mCountX;
		if (width <= 0) {
			width = 1;
		}

		int x = 0;
		int y = 0;
		int count = 0;

		final int childSize = getChildCount();
		for (int i = 0; i < childSize; i++) {
			View child = getChildAt(i);

			final int childW = child.getMeasuredWidth();
			final int childH = child.getMeasuredHeight();

			int pL = (cellWidth - childW) / 2;
			int pT = (cellHeight - childH) / 2;

			child.layout(x + pL, y + pT, x + pL + childW, y + pT + childH);
			if (count < width - 1) {
				x += cellWidth;
				count++;
			} else {
				count = 0;
				x = 0;
				y += cellHeight;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);

			// Each child is measured to exactly one cell, so onLayout's centring offsets are 0 for
			// children that honour the spec.
			int width = MeasureSpec.makeMeasureSpec(mCellWidth,
					MeasureSpec.EXACTLY);
			int height = MeasureSpec.makeMeasureSpec(mCellHeight,
					MeasureSpec.EXACTLY);
			child.measure(width, height);
		}

		// No children give 0 rows and a height of 0.
		mCountY = (childCount + mCountX - 1) / mCountX;

		int w = (mCountX * mCellWidth);
		int h = (mCountY * mCellHeight);

		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h,
				heightMeasureSpec));
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		mChildZOrder.remove(index);
	}

	/**
	 * 得到指定View坐标
	 */
	private Point getCoorFromIndex(int index) {
		// Row-major origin, e.g. index 6 with 4 columns gives (2 * cellWidth, cellHeight).
		return new Point((index % mCountX) * mCellWidth, (index / mCountX)
				* mCellHeight);
	}

	/**
	 * 点来定位
	 */
	private int pointToPosition(int x, int y) {
		Rect frame = mTouchFrame;
		if (frame == null) {
			mTouchFrame = new Rect();
			frame = mTouchFrame;
		}
		int count = getChildCount();
		// Scans from the last child down so later children win where frames overlap; GONE children
		// are skipped, and the frames are global visible rects, so x and y are screen coordinates.
		for (int i = count - 1; i >= 0; i--) {
			View view = getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				view.getGlobalVisibleRect(frame);
				if (frame.contains(x, y)) {
					return i;
				}
			}
		}
		return INVALID_POSITION;
	}
}
