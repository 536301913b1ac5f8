/*
 * Arranges child views in a grid of mCountX equal cells and lets the user drag one child into a
 * new slot. A drag starts with findDragTarget, which hit-tests the press and stores the dragged
 * index. Each onDragMove then picks an insertion slot and slides the other children there with
 * translate animations. onDragUp either reorders the real children or snaps the dragged one back.
 * mMotionPosition, mLastTarget and mChildZOrder carry this state between calls, so findDragTarget
 * must run first.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view;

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

import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.DropInterface;

import java.util.ArrayList;
import java.util.Collections;

/** 
 * @Description 可拖拽Layout，作为DragTarget,接收拖拽事件
 */
public class LifePlatformDragLayout extends ViewGroup implements DropInterface.DropTarget {
	
	private static final int INVALID_POSITION = -1;
	
	// mChildZOrder的value值为 -1表示该View在第index位置
	private ArrayList mChildZOrder = new ArrayList();
	
	// 最近一次插入目标位置，初始为-1，非空闲位置[0-l]
	private int mLastTarget = -1;
	
	/**
	 * Index of the dragged child, or -1 when no drag is active; reset in onDragUp.
	 */
	private int mMotionPosition;

    private Rect mTouchFrame;

	private int mCellWidth ;
	private int mCellHeight;
	
	// 一行多少列
	private int mCountX = 4;
	/**
	 * Row count, recomputed in onMeasure.
	 */
	private int mCountY = 4;
	
	private int mDuration = 250;
	

	public LifePlatformDragLayout(Context context, AttributeSet attr) {
		super(context, attr);
		
		setChildrenDrawingOrderEnabled(true);
		
		Resources resources = getResources();
		
		// Every child is measured to exactly this cell size.
		mCellWidth = (int) resources.getDimension(2131361921);
		mCellHeight = (int) resources.getDimension(2131361922);
	}
	
	/**
	 * Commits a drag by moving the dragged child from mMotionPosition to mLastTarget through
	 * adjacent swaps, then re-adding all children in the new order. Example: with A,B,C,D, motion
	 * 1 and target 3, the swaps give A,C,B,D and then A,C,D,B. Clearing the animations first drops
	 * their fill-after offsets.
	 */
	private void endDrag() {
		final int childCount = getChildCount();
        final ArrayList<View> list = new ArrayList<View>();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).clearAnimation();
			list.add(getChildAt(i));
		}
		removeAllViews();
		// Emptied so that the addView calls below rebuild it with one entry per child.
		mChildZOrder.clear();
		// 调整位置
		while (mMotionPosition != mLastTarget) {
			// A target equal to the child count means the end of the grid, reached in one move.
			if (mLastTarget == list.size()) {
				View v = list.remove(mMotionPosition);
				list.add(v);
                mMotionPosition = mLastTarget;
			} else if (mMotionPosition < mLastTarget) {
				Collections.swap(list, mMotionPosition, mMotionPosition + 1);
                mMotionPosition++;
			} else if (mMotionPosition > mLastTarget) {
				Collections.swap(list, mMotionPosition, mMotionPosition - 1);
                mMotionPosition--;
			}
		}
		
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			// After re-adding, every child sits in the cell of its own index again, so addView
			// gives it a fresh -1 entry.
			addView(list.get(i));
		}
        // Re-places the children at once.
        onLayout(true,getLeft(), getTop(), getRight(), getBottom());
	}
	
	/**
	 * Row-major mapping: with 4 columns, index 6 is row 1, column 2, at (2*cellWidth, cellHeight).
	 */
	private Point getCoorFromIndex(int index) {
		final int width = mCellWidth;
		final int height = mCellHeight;
		int j = index / mCountX;
		int i = index % mCountX;
		return new Point(i * width, j * height);
	}


    /**
     * Returns the last non-GONE child whose global visible rect contains the point, so x and y
     * must be in that same global frame.
     */
    private int pointToPosition(int x, int y)  {
        Rect frame = mTouchFrame;
        if (frame == null) {
            mTouchFrame = new Rect();
            frame = mTouchFrame;
        }

        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.getGlobalVisibleRect(mTouchFrame);
                if (frame.contains(x, y)) {
                    return i;
                }
            }
        }
        return INVALID_POSITION;
    }
	
	// 覆写ViewGroup中方法，同时在mChildZOrder中记录该View
	@Override
	public void addView(View child) {
		super.addView(child);
		// A new child starts at -1, meaning it is drawn at its own index; the list must stay as
		// long as the child list.
		mChildZOrder.add(-1);
	}
	
	// 覆写ViewGroup中方法，同时在mChildZOrder中记录该View
	@Override
	public void addView(View child, LayoutParams params) {
		super.addView(child, params);
		mChildZOrder.add(-1);
	}
	
	// 展示动画；在onDragMove()方法中调用
	protected void animatePosition(int to) {
		// Gives each non-dragged child the slot it would take if the dragged child moved to 'to'.
		// Example: dragging 1 to 3 shifts children 2 and 3 into slots 1 and 2.
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (i != mMotionPosition) {// 非拖拽项
				int position = i;// position为该View要移动到的位置
				if (mMotionPosition < to) {
					if (i >= mMotionPosition + 1 && i <= to) {
						position--;
					}
				} else if (to < mMotionPosition) {
					if (i >= to && i < mMotionPosition) {
						position++;
					}
				}
				// Starts from the slot of the child's last animation, so it does not jump back to
				// its laid-out cell.
				int zIndex = i;// zIndex为该View当前所在的位置
				if ((Integer) mChildZOrder.get(i) != -1) {
					zIndex = (Integer) mChildZOrder.get(i);
				}
				if (zIndex != position) {
					Point p1 = getCoorFromIndex(zIndex);// 取要移动的View所在的ZOrder坐标
					Point p2 = getCoorFromIndex(position);
					// Translation values are offsets from the laid-out position.
					p1.set(p1.x - child.getLeft(), p1.y - child.getTop());
					p2.set(p2.x - child.getLeft(), p2.y - child.getTop());
					TranslateAnimation animation = new TranslateAnimation(
							Animation.ABSOLUTE, p1.x, 
                            Animation.ABSOLUTE, p2.x, 
                            Animation.ABSOLUTE, p1.y, 
                            Animation.ABSOLUTE, p2.y);
					animation.setDuration(mDuration);
					animation.setFillEnabled(true);
					// Holds the child at its new slot until endDrag or onDragUp clears the
					// animation.
					animation.setFillAfter(true);
					child.clearAnimation();
					child.startAnimation(animation);
					mChildZOrder.set(i, position);
				}
			}
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 最先调用
        super.dispatchDraw(canvas);

        // Draws dividers over the children: a line along each child's bottom and, except in the
        // last column, one along its right edge.
        final Drawable vertical = getResources().getDrawable(2130838150);
        final Drawable horizontal = getResources().getDrawable(2130838149);
 
        final int horizontalWidth = horizontal.getMinimumHeight();
        final int verticalWidth = vertical.getMinimumWidth();

        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {

            final View view = getChildAt(i);

            final int left = (int) view.getLeft();
            final int right = (int) view.getRight();
            final int top = (int) view.getTop();
            final int bottom = (int) view.getBottom();

            horizontal.setBounds(left, bottom - horizontalWidth, right, bottom);
            horizontal.draw(canvas);

            // With 4 columns, indices 3, 7 and 11 get no right-hand line.
            if ((i + 1) % mCountX != 0) {
                vertical.setBounds(right - verticalWidth, top, right, bottom);
                vertical.draw(canvas);
            }
        }	
	}

    /**
     * 寻找要拖动的目标位置，如果没有找到，返回-1
     */
    public int findDragTarget(int x, int y) {
        mMotionPosition = pointToPosition(x, y);
        return mMotionPosition;
    }
	
	// 返回View在该父布局中的位置，找不到返回-1
	protected int getIndexOf(View v) {
		int count = getChildCount();
		int rtn = -1;
		for (int i = 0; i < count; i++) {
			if (getChildAt(i) == v) {
				rtn = i;
				break;
			}
		}
		return rtn;
	}
	
	// 计算坐标在第几行，几列，层层阻挡，点在那个格上面
	protected int getTargetFromCoor(int x, int y) {
		// Returns a slot only near a cell boundary: probes a quarter cell to each side, and if
		// both probes hit the same child it returns -1. The slot is the right child's index, or
		// the left index + 1 if the right probe misses. It is lowered by one past the dragged
		// child, because that child's removal shifts later ones back. Example: dragging 0 between
		// cells 2 and 3 gives 3, then 2.
		int rtn = -1;
        if (pointToPosition(x, y) != INVALID_POSITION) {
            int pos1 = pointToPosition(x - mCellWidth / 4, y);
            int pos2 = pointToPosition(x + mCellWidth / 4, y);
            if (pos1 != -1 || pos2 != -1) {// 有一个位置可以放图标
                if (pos1 != pos2) {
                    int targetPosition = 0;
                    if (pos2 > -1) {
                        targetPosition = pos2;
                    } else {
                        targetPosition = pos1 + 1;// 前面不处理
                    }
                    if (mMotionPosition < targetPosition) {
                        targetPosition--;
                    }
                    rtn = targetPosition;
                }
            }
        }
		return rtn;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears stale offsets so the next drag starts from the laid-out cells.
		Collections.fill(mChildZOrder, -1);
	}

	@Override
	public void onDragDown(int x, int y, LifePlatformDragView view, Object info) {
	}

	@Override
	public void onDragMove(int x, int y, LifePlatformDragView view, Object info) {
		// Animates only when the slot changes and is valid; mLastTarget keeps it for onDragUp.
		if (mMotionPosition != -1) {
			int targetPosition = getTargetFromCoor(x, y);
			if (mLastTarget != targetPosition && targetPosition != -1) {
				animatePosition(targetPosition);
				mLastTarget = targetPosition;
			}
		}
	}

	@Override
	public void onDragUp(int x, int y, LifePlatformDragView view, Object info) {
        System.out.println("onDragUp:"+mMotionPosition);
		if (mMotionPosition != -1) {
			View child = getChildAt(mMotionPosition);
			child.clearAnimation();
			child.setVisibility(View.VISIBLE);
			// Without a chosen target, the child returns to its own cell.
			if (mLastTarget != -1) {
				endDrag();
			} else {
				Point to = getCoorFromIndex(mMotionPosition);
                child.layout(to.x, to.y, to.x+mCellWidth, to.y+mCellHeight);
            }
			if (child instanceof ImageView) {
				((ImageView) child).setAlpha(255);
			}
		}
		// Later events are ignored until findDragTarget runs again.
		mLastTarget = -1;
        mMotionPosition = -1;
	}

    /**
     * 布局所有子View
     *
     * @param changed Not use
     * @param l       Not use
     * @param t       Not use
     * @param r       Not use
     * @param b       Not use
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Since every child is measured to exactly one cell, the centring offsets are zero, and
        // each child sits at getCoorFromIndex of its index. Positions are relative to this layout,
        // so the bounds passed in are not read.
        final int cellWidth = mCellWidth;
        final int cellHeight = mCellHeight;

        // Columns use mCountX, the same count as getCoorFromIndex and dispatchDraw.
        int countX = mCountX;
        if (countX <= 0) {
            countX = 1;
        }

        int column = 0;
        int columnLeft = 0;
        int rowTop = 0;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            int x = columnLeft + (cellWidth - width) / 2;
            int y = rowTop + (cellHeight - height) / 2;

            view.layout(x, y, x + width, y + height);

            // 列到底了
            if (column >= countX - 1) {
                column = 0;// 新行新开始
                columnLeft = 0;
                rowTop += cellHeight;// 底向下加一行
            } else {
                column++;// 列数加1
                columnLeft += cellWidth;
            }
        }
    }

    /**
     * 将所有子View的大小都测量为cellWidth,cellHeight大小
     *
     * @param widthMeasureSpec  父布局给出的宽度要求
     * @param heightMeasureSpec 父布局给出的高度要求
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View view = getChildAt(i);

            int w = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
            view.measure(w, h);
        }
        int count = getChildCount();
        // Ceiling division: 9 children in 4 columns give (9+3)/4 = 3 rows, and 0 children give 0
        // rows.
        mCountY = (int) (((count + mCountX) - 1) / mCountX);
        setMeasuredDimension(resolveSize(mCellWidth * mCountX, widthMeasureSpec),
                resolveSize(mCellHeight * mCountY, heightMeasureSpec));
    }
	
	@Override
	public void removeViewAt(int index) {
		// Keeps offsets aligned with child indices.
		super.removeViewAt(index);
		mChildZOrder.remove(index);
	}
}
