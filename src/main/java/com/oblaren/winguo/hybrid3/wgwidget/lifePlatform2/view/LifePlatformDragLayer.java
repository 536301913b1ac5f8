package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.LifePlatformLoader;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.DropInterface;
import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component.ToolbarObj;

/**
 * Root of the toolbar editor (LFEditActivity). It shows every tool in its LifePlatformDragLayout;
 * a tap runs the tool, a long press lifts it into a LifePlatformDragView that follows the finger,
 * and the drop reorders the grid, saves the order and tells the desktop toolbars to reload it.
 */
public class LifePlatformDragLayer extends FrameLayout implements DropInterface.DropControler {
	private LifePlatformLoader mLoader;
	private LifePlatformDragLayout mDragLayout;
	private LifePlatformDragView mDragView;
	private View mDragSource;
	/** The last touch point, in this layer's coordinates. */
	private int mLastX;
	private int mLastY;
	private final int[] mLocation = new int[2];

	public LifePlatformDragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mDragLayout = (LifePlatformDragLayout) findViewById(R.id.lifeplatform_drag_container);
		// Without a theme manager the tools take the app's own icons.
		mLoader = new LifePlatformLoader(getContext(), null);
		mLoader.startLoader(false);
		// The toolbar that opened the editor (LFEditActivity, which inflates this layer) hands on its channel.
		mLoader.setAppChannel(((Activity) getContext()).getIntent().getStringExtra("appChannel"));
		mLoader.setDropControler(this);
		for (int id : mLoader.getCurAllToolBarIds()) {
			mLoader.bindToolbar(mDragLayout, (ToolbarObj) mLoader.getCurAllToolBars().get(id));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mLoader.setDropControler(null);
	}

	@Override
	public void startDrag(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] from = new int[2];
		view.getLocationInWindow(from);
		getLocationInWindow(mLocation);
		mDragView = new LifePlatformDragView(getContext(), bitmap, from[0] - mLocation[0], from[1] - mLocation[1]);
		mDragView.show(this, mLastX, mLastY);

		Rect frame = new Rect();
		view.getGlobalVisibleRect(frame);
		mDragLayout.findDragTarget(frame.centerX(), frame.centerY());
		mDragSource = view;
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void endDrag() {
		mDragView.remove();
		mDragView = null;
		mDragSource.setVisibility(View.VISIBLE);
		mDragSource = null;

		// Each item's tag is its tool id (EditItemBuilder.addItem).
		int[] ids = new int[mDragLayout.getChildCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (Integer) mDragLayout.getChildAt(i).getTag();
		}
		mLoader.saveCurrentSwitchs(getContext(), ids);
		getContext().sendBroadcast(new Intent(LifePlatformLoader.TOOLBAR_CHANGE_ACTION));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mLastX = (int) ev.getX();
		mLastY = (int) ev.getY();
		return mDragView != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView == null) {
			return false;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The drag layout finds its cells by their global visible rects.
		getLocationInWindow(mLocation);
		int globalX = x + mLocation[0];
		int globalY = y + mLocation[1];
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragView.move(x - mLastX, y - mLastY);
			mDragLayout.onDragMove(globalX, globalY, mDragView, null);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragLayout.onDragUp(globalX, globalY, mDragView, null);
			endDrag();
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.customPosition) {
					child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
				}
			}
		}
	}

	/**
	 * Places the drag view: with customPosition, x and y are its top-left in the layer.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int x;
		public int y;
		public boolean customPosition = false;

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
