package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The edit drawer's strip of shortcut or widget cells: longAxisCells cells side by side make one
 * screen, one screen shows at a time and a horizontal swipe turns to the next or previous one. The
 * listener hears whether a screen lies to the left (onSlideOpenChanged) and whether one lies to the
 * right (onSlideAnimating), which the drawer's arrows show.
 */
public class MenuSpace extends ViewGroup {
	private int longAxisCells = 4;
	private int currentScreen = 0;
	private SlideListener moreContentListener;
	private final int touchSlop;
	private float downX;

	public MenuSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLongAxisCells(int cells) {
		longAxisCells = cells;
		requestLayout();
	}

	public void setScreen(int screen) {
		currentScreen = Math.max(0, Math.min(screen, getScreenCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		notifyMoreContent();
	}

	public void setOnMoreContentListener(SlideListener listener) {
		moreContentListener = listener;
		notifyMoreContent();
	}

	private int getScreenCount() {
		return Math.max(1, (getChildCount() + longAxisCells - 1) / longAxisCells);
	}

	private void notifyMoreContent() {
		if (moreContentListener != null) {
			moreContentListener.onSlideOpenChanged(currentScreen > 0);
			moreContentListener.onSlideAnimating(currentScreen < getScreenCount() - 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int cellWidth = width / longAxisCells;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int cellWidth = width / longAxisCells;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			final int left = (i / longAxisCells) * width + (i % longAxisCells) * cellWidth;
			child.layout(left, 0, left + cellWidth, child.getMeasuredHeight());
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			final float dx = ev.getX() - downX;
			if (dx < -touchSlop) {
				setScreen(currentScreen + 1);
			} else if (dx > touchSlop) {
				setScreen(currentScreen - 1);
			}
		}
		return true;
	}
}
