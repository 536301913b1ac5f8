/*
 * A transparent SurfaceView drawn on top of the window that runs a shutter-style swipe to unlock
 * over a separate behind view. On touch down it snapshots the behind view and builds a blurred
 * shadow strip from that image. Moves queue vertical offsets into mData and wake DrawThread
 * through mObject. Up and cancel queue a sentinel that asks the thread to decide between unlocking
 * and springing back. The surface callbacks start and stop DrawThread, and the thread reads this
 * view's package-private fields directly, so those fields are the shared state between the two
 * threads.
 */
package com.oblaren.winguo.hybrid3.lock.shutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.oblaren.winguo.hybrid3.lock.LockActionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurnPageView extends SurfaceView {

    SurfaceHolder holder;
    DrawThread drawThread;
    View mBehindView;
    /**
     * Y of the last ACTION_DOWN; each move offset and the release distance are measured from it.
     */
    int mInitY;
    @SuppressWarnings("unused")
	private int mInitX;
    /**
     * Drag distance needed to unlock, set in onMeasure.
     */
    int mUnLockLength;
    /**
     * Y at release, written before the sentinel is queued so DrawThread reads the final position.
     */
    int mCurY;
    Bitmap[] mBitmaps;
    Bitmap mShawdowBitmap;
    LockActionCallback mLockCallback;

    /**
     * One animation instance serves every draw thread, so leaf count, unlock length and shadow
     * settings survive surface recreation.
     */
    final ShutterDown2Up mTrunPageAnimation = new ShutterDown2Up();

    @SuppressWarnings("unused")
	private boolean isPause = true;
    // 用来控制线程暂停的辅助条件
    Object mObject = new Object();

    private SurfaceHolder.Callback callBack = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        // A new thread is started each time the surface is created, and any previous one is told
        // to stop.
        public void surfaceCreated(SurfaceHolder holder) {

            if (drawThread != null)
                drawThread.isRunning = false;

            drawThread = new DrawThread(TurnPageView.this);
            drawThread.start();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {

            drawThread.isRunning = false;
        }
    };

    /**
     * Set when a full turn is requested, cleared when the lock is released.
     */
    boolean mIsNeadLock = false;
    boolean isPreLock = false;
    /**
     * Set on touch down and consumed by DrawThread's first frame to hide the behind view once.
     */
    boolean isFirst = false;
    /**
     * Written by the UI thread and drained by DrawThread, hence the synchronized wrapper. It holds
     * Integer offsets plus the Integer.MAX_VALUE release sentinel.
     */
    List mData = Collections.synchronizedList(new ArrayList());

    public TurnPageView(Context context) {

        super(context);
        init();
    }

    public TurnPageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public TurnPageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    final int DpToPx(Context context, int Dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 8dp at density 2.75 gives 22.0 + 0.5, truncated to 22.
        return (int) (Dp * density + 0.5f);
    }

    /**
     * Returns an independent copy of the view's drawing cache, or null if the cache could not be
     * built, an exception occurred or memory ran out. The view's cache flag and cache background
     * colour are restored on the success and null-cache paths.
     */
    private final static Bitmap getViewBitmap(View view) {

        Bitmap result = null;
        try {
            view.clearFocus();
            view.setPressed(false);

            // store whether or not view was initially in the drawing cache
            final boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);

            // Reset the drawing cache background color to fully transparent
            // for the duration of this operation
            final int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);

            // A cache built with a non-transparent background is discarded, so the rebuild uses
            // the transparent colour.
            if (color != 0) {
                view.destroyDrawingCache();
            }
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                view.setWillNotCacheDrawing(willNotCache);
                view.setDrawingCacheBackgroundColor(color);
                return null;
            }

            // The cache is destroyed on the next line, so a separate copy is returned.
            result = Bitmap.createBitmap(cacheBitmap);
            // Restore the view
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    private void init() {

        holder = getHolder();
        // Places the surface above the window and keeps it transparent wherever nothing is drawn,
        // so the behind view shows through.
        setZOrderOnTop(true);
        holder.addCallback(callBack);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setFocusableInTouchMode(true);
    }

	/**
	 * Marks the screen as needing lock and wakes DrawThread. If the queue is empty, the thread
	 * simply waits again.
	 */
	final void nitifyTurnAllPage()  {

        mIsNeadLock = true;
        Log.e("View", "nitifyTurnAllPage");
        notifyTurnPage();
    }

    private void notifyTurnPage() {

        synchronized (mObject) {
            mObject.notifyAll();
        }
    }

    @SuppressWarnings("unused")
	private Runnable stopNotifyThread = new Runnable() {

        public void run() {

            while (mFlag);
            nitifyTurnAllPage();
        }
    };

    /**
     * Called through post from DrawThread after the return animation, so the transparent surface
     * no longer shows the last frame.
     */
    public void clearDraw() {

        Canvas lockCanvas = holder.lockCanvas(null);
        lockCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        holder.unlockCanvasAndPost(lockCanvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Unlock needs 40% of the width; a 1080px spec gives 432.
        mUnLockLength = (int) (MeasureSpec.getSize(widthMeasureSpec) / 2.5f);
        mTrunPageAnimation.setUnLockLength(mUnLockLength);

        int bitHeight = MeasureSpec.getSize(heightMeasureSpec);
        int itemHeight = DpToPx(getContext(), 40);

        // One leaf per 40dp strip, rounded up: a height of 1920px at density 3 gives 1920/120 = 16
        // leaves.
        int result = (int) Math.ceil((float) bitHeight / itemHeight);
        mTrunPageAnimation.LEAFS = result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int y = (int) event.getY();
        int x = (int) event.getX();

        if (event.getAction() == MotionEvent.ACTION_DOWN && mBehindView != null) {
            // The previous snapshot is freed before a new one is taken on each touch down.
            if (mBitmaps != null && mBitmaps.length > 0) {
                Bitmap bitmap = mBitmaps[0];
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                mBitmaps = null;
            }
            Bitmap bitmap = getViewBitmap(mBehindView);
            if (bitmap != null) {
                mBitmaps = new Bitmap[1];
                mBitmaps[0] = bitmap;

                int size = DpToPx(getContext(), 8);
                // A full-width strip 8dp tall is cut from the top of the snapshot. Its alpha is
                // blurred outward to form the shadow, and the strip is then recycled.
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, getWidth(), size);
                Bitmap shawdow = null;
                if (temp != null) {
                    int[] shawdowOffset = new int[2];
                    BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.OUTER);
                    Paint paint = new Paint();
                    paint.setMaskFilter(filter);
                    shawdow = temp.extractAlpha(paint, shawdowOffset);
                    temp.recycle();
                }
                mShawdowBitmap = shawdow;
                mTrunPageAnimation.setShawdowBitmap(mShawdowBitmap);
            }
            else {
                mBitmaps = null;
            }

            mInitY = y;
            mInitX = x;
            isFirst = true;
            mTrunPageAnimation.clearLastDistance();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE && mBehindView != null) {
            // The offset is relative to the down position, so it is negative for an upward drag.
            int value = y - mInitY;
            mData.add(Integer.valueOf(value));
            notifyTurnPage();
        }

        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isFirst = false;
            mCurY = y;
            // The sentinel tells DrawThread to choose between unlocking and springing back.
            mData.add(Integer.MAX_VALUE);
            notifyTurnPage();
        }
        return true;
    }

    boolean mFlag = false;

    @SuppressWarnings("deprecation")
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
        isPause = (visibility == View.GONE || visibility == View.INVISIBLE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        super.onWindowVisibilityChanged(visibility);
        isPause = (visibility == View.GONE || visibility == View.INVISIBLE);
    }

    public void setBeahindView(View behindView) {

        mBehindView = behindView;
    }

    public void setBitmaps(Bitmap[] mBitmaps) {

        this.mBitmaps = mBitmaps;
    }

    public void setLockCallback(LockActionCallback lockCallback) {

        this.mLockCallback = lockCallback;
    }

    @Override
    public void setVisibility(int visibility) {

        // isPause is recomputed only when the visibility actually changes.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            isPause = (visibility == View.GONE || visibility == View.INVISIBLE);
        }
    }
}
