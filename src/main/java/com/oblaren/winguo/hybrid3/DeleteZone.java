/*
 * An image view that serves as a trash drop target during drags. show() finds its on-screen
 * rectangle below the status bar, registers it as the DragController's drop bounds and animates
 * in; hide() clears the bounds and animates out. While a DragView hovers, the background
 * transition is reversed and the drag view draws with a tinted paint. setResourceManager must come
 * before init(), and init(), setCallbacks and setDragController must all come before show() or any
 * drag call, because those paths use the fields without null checks.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;

public class DeleteZone extends ImageView {
	private DragController mDragController;
	private final Paint mPaint = new Paint();
	private final int[] mLocation = new int[2];
	private final RectF mRect = new RectF();
	StateListener mCallbacks = null;
	private TransitionDrawable mTransition;
	private boolean mHovered = false;
	private AnimationSet mHideAnimation;
	private AnimationSet mShowAnimation;
	private boolean mActive;
	private WGThemeResourceManager mResMgr;

	public DeleteZone(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds each set once and reuses it. Hide fades out while sliding up by the view's own
	 * height; show fades in while sliding down from one height above. Both run 200 ms with
	 * acceleration, and only the hide set gets a listener.
	 */
	private void ensureAnimations() {
		if (mHideAnimation == null) {
			mHideAnimation = new ZoneAnimationSet();
			mHideAnimation
					.setAnimationListener(new DeleteZoneAnimationListener(this));
			AnimationSet animation = mHideAnimation;
			animation.setInterpolator(new AccelerateInterpolator());
			animation.addAnimation(new AlphaAnimation(1.0f, 0.0f));

			animation.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f));
			animation.setDuration(200);
		}
		if (mShowAnimation == null) {
			mShowAnimation = new ZoneAnimationSet();

			AnimationSet animation = mShowAnimation;
			animation.setInterpolator(new AccelerateInterpolator());
			animation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
			animation.addAnimation(new FixedTranslateAnimation(Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f));
			animation.setDuration(200);
		}
	}

	public void onDragEnter(DragView source) {
		// The hover flag stops repeated enter calls from flipping the transition back and forth.
		if (!mHovered)
			mTransition.reverseTransition(250);
		mHovered = true;
		source.setPaint(mPaint);
	}

	public void notifyTrash(ObjLifecycle target) {
		if (target != null)
			target.onTrash();
	}

	public void onDragExit(DragView source) {
		// Reverses the transition every time and clears hover; a null source only skips resetting
		// its paint.
		mTransition.reverseTransition(250);
		mHovered = false;
		if (source != null) {
			source.setPaint(null);
		}
	}

	public void onHidden() {
	}

	public void show() {
		mCallbacks.onStateChanged(true);
		mActive = true;
		ensureAnimations();
		final int[] location = mLocation;
		getLocationOnScreen(location);
		int screenY = ScreenLayoutSpec.getStatusBarHeight(getContext());
		// Converts to coordinates below the status bar; e.g. a view at screen y 300 with a
		// 50-pixel bar gets a top of 250.
		location[1] -= screenY;
		mRect.set(location[0], location[1], location[0] + mRight - mLeft,
				location[1] + mBottom - mTop);
		mDragController.setDropBounds(mRect);
		// Restores the transition's starting layer so an earlier hover does not carry over into
		// this show.
		mTransition.resetTransition();
		startAnimation(mShowAnimation);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// mActive makes a repeated hide a no-op.
		if (mActive) {
			mActive = false;
			mDragController.setDropBounds(null);
			startAnimation(mHideAnimation);
			setVisibility(View.GONE);
			onHidden();
		}
	}

	public void init() {
		int r;
		Context context;
		WGThemeResourceManager rm;
		rm = mResMgr;
		context = getContext();
		r = rm.getColor(context, "launcher_delete_color_filter");
		// SRC_ATOP tints only the opaque pixels that this paint draws, and DragView draws its
		// bitmap with it while hovering.
		mPaint.setColorFilter(new PorterDuffColorFilter(r, PorterDuff.Mode.SRC_ATOP));
		Drawable background = getBackground();
		// The background must be a TransitionDrawable, or this cast throws ClassCastException.
		mTransition = (TransitionDrawable) background;
	}

	public void setCallbacks(StateListener callbacks) {
		mCallbacks = callbacks;
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	public void setResourceManager(WGThemeResourceManager mgr) {
		mResMgr = mgr;
	}
}
