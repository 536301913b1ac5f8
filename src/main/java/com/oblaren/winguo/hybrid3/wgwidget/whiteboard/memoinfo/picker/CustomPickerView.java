package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of values: the current one in the middle, its neighbours above and below. Dragging up
 * by one row moves to the next value, dragging down to the one before. A cyclic wheel goes on
 * from its last value to its first (and back), which its relevance listener hears.
 */
public class CustomPickerView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 20;
	private static final int ITEM_PADDING_DP = 6;

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private OnRelevanceWheelListener mRelevanceListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemPadding;

	private float mLastY;
	private float mDragOffset;
	private boolean mScrolling;

	public CustomPickerView(Context context) {
		this(context, null);
	}

	public CustomPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
				getResources().getDisplayMetrics());
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Shows the value at index. A cyclic wheel takes an index past either end round to the other
	 * end and tells its relevance listener; a wheel that is not cyclic ignores it.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		final int count = mAdapter.getItemsCount();
		int carry = 0;
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			carry = index < 0 ? -1 : 1;
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			final int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
		if (mRelevanceListener != null) {
			if (carry > 0) {
				mRelevanceListener.onAddWheel();
			} else if (carry < 0) {
				mRelevanceListener.onSubWheel();
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void setRelevanceListener(OnRelevanceWheelListener listener) {
		mRelevanceListener = listener;
	}

	/**
	 * Turns the wheel one value on (step 1) or back (step -1), as a drag by one row does. Going
	 * round the end needs the scrolling listeners' leave. Returns whether it turned.
	 */
	final boolean scrollBy(int step) {
		if (mAdapter == null) {
			return false;
		}
		final int next = mCurrentItem + step;
		if (next < 0 || next >= mAdapter.getItemsCount()) {
			if (!mCyclic) {
				return false;
			}
			for (OnWheelScrollListener listener : mScrollingListeners) {
				if (step > 0 ? !listener.onCanUpScrolling() : !listener.onCanDownScrolling()) {
					return false;
				}
			}
		}
		setCurrentItem(next);
		return true;
	}

	private int getItemHeight() {
		final Paint.FontMetrics fm = mPaint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent) + 2 * mItemPadding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final String longest = mAdapter == null ? "" : mAdapter.getLongestItem();
		final int width = (int) Math.ceil(mPaint.measureText(longest == null ? "" : longest)) + 2 * mItemPadding
				+ getPaddingLeft() + getPaddingRight();
		final int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		final int count = mAdapter.getItemsCount();
		final int itemHeight = getItemHeight();
		final float centerY = getHeight() / 2f + mDragOffset;
		final float x = getWidth() / 2f;
		final Paint.FontMetrics fm = mPaint.getFontMetrics();
		final float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				if (!mCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(mAdapter.getItem(index), x, centerY + i * itemHeight + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mDragOffset = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			mDragOffset += event.getY() - mLastY;
			mLastY = event.getY();
			final int itemHeight = getItemHeight();
			while (mDragOffset <= -itemHeight / 2f && scrollBy(1)) {
				mDragOffset += itemHeight;
			}
			while (mDragOffset >= itemHeight / 2f && scrollBy(-1)) {
				mDragOffset -= itemHeight;
			}
			// A wheel held at its end does not follow the finger past it.
			mDragOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, mDragOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragOffset = 0;
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			break;
		}
		return true;
	}
}
