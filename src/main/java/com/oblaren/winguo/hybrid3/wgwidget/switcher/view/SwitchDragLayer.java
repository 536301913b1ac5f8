package com.oblaren.winguo.hybrid3.wgwidget.switcher.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.SwitchLoader;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.DropInterface;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.SwitchStatusChangeReceiver;

/**
 * Root of the switcher editor (EditActivity). It shows every switch in its SwitchDragLayout; a
 * long press lifts one into a SwitchDragView that follows the finger, and the drop reorders the
 * grid, saves the order and tells the desktop switchers to reload it.
 */
public class SwitchDragLayer extends FrameLayout implements DropInterface.DropControler {
	private SwitchLoader mLoader;
	private SwitchDragLayout mDragLayout;
	private BroadcastReceiver mReceiver;
	private SwitchDragView mDragView;
	private View mDragSource;
	/** The last touch point, in this layer's coordinates. */
	private int mLastX;
	private int mLastY;
	private final int[] mLocation = new int[2];

	public SwitchDragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mDragLayout = (SwitchDragLayout) findViewById(R.id.switcher_drag_container);
		mLoader = new SwitchLoader();
		mLoader.startLoader(getContext(), false, null);
		mLoader.setDropControler(this);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (Object id : mLoader.getAllBindSwitchIDs()) {
			View item = inflater.inflate(R.layout.switcher_item, null);
			mLoader.bindSwitch((Integer) id, item);
			mDragLayout.addView(item);
		}
		mLoader.updateAllSwitchs();
		mReceiver = new SwitchStatusChangeReceiver(mLoader);
		getContext().registerReceiver(mReceiver, mLoader.getAllBroadcastIntentFilters());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
		mLoader.setDropControler(null);
		mLoader.unBindAllSwitchs();
	}

	@Override
	public void startDrag(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int[] from = new int[2];
		view.getLocationInWindow(from);
		getLocationInWindow(mLocation);
		mDragView = new SwitchDragView(getContext(), bitmap, from[0] - mLocation[0], from[1] - mLocation[1]);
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

		// Each item's id is its switch id (SwitchLoader.bindSwitch).
		int[] ids = new int[mDragLayout.getChildCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = mDragLayout.getChildAt(i).getId();
		}
		mLoader.saveCurrentSwitchs(getContext(), ids);
		getContext().sendBroadcast(new Intent(SwitchLoader.SWITCH_CHANGE_ACTION));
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
