/*
 * A slide-to-unlock view: the user presses the lock icon, drags it, and releasing over the unlock
 * icon fires the callback. onAttachedToWindow looks up the icons and six arrow images and starts a
 * handler loop that toggles the arrows in turn every 160 ms, and onDestroy stops it. On touch
 * down, getViewRect captures the pointer's rest rectangle and the unlock target once. Move events
 * drag the pointer with its center clamped inside the view, and up or cancel either unlocks or
 * sends it back. Children are measured and placed by their string tags "1", "2" and "3" into fixed
 * fractions of the height. Icons come from the theme resource manager.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;

public class LockScreenView extends RelativeLayout {
    private ImageView mUnlockIV = null;
    private ImageView mPointerIV = null;
    /**
     * True only from a touch down that lands on the pointer icon until the following release, and
     * drag and release handling do nothing while it is false.
     */
    private boolean mIsLockArea = false;
    private LockActionCallback mCallback = null;

    /**
     * Half the pointer icon's width and height, used to keep its center at least this far from
     * each edge.
     */
    private int mPointerDiffX = 0;
    private int mPointerDiffY = 0;

    WGThemeResourceManager mWGTRMgr = null;

    /**
     * Set by onDestroy so that a message already being delivered does nothing.
     */
    boolean mIsDestroy = false;
    private static final int ANIM_TIME = 160;
    ImageView mImageView1;
    ImageView mImageView2;
    ImageView mImageView3;
    ImageView mImageView4;
    ImageView mImageView5;
    ImageView mImageView6;
    /**
     * Message k toggles arrow k and schedules k+1, with 6 wrapping to 1, so the arrows flip one
     * after another. Each arrow changes once every 6 × 160 = 960 ms and returns to its first state
     * after two rounds.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mIsDestroy) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (mImageView1.getVisibility() != View.VISIBLE) {
                        mImageView1.setVisibility(View.VISIBLE);
                    } else {
                        mImageView1.setVisibility(View.INVISIBLE);
                    }
                    mHandler.sendEmptyMessageDelayed(2, ANIM_TIME);
                    break;
                case 2:
                    if (mImageView2.getVisibility() != View.VISIBLE) {
                        mImageView2.setVisibility(View.VISIBLE);
                    } else {
                        mImageView2.setVisibility(View.INVISIBLE);
                    }
                    mHandler.sendEmptyMessageDelayed(3, ANIM_TIME);
                    break;
                case 3:
                    if (mImageView3.getVisibility() != View.VISIBLE) {
                        mImageView3.setVisibility(View.VISIBLE);
                    } else {
                        mImageView3.setVisibility(View.INVISIBLE);
                    }
                    mHandler.sendEmptyMessageDelayed(4, ANIM_TIME);
                    break;
                case 4:
                    if (mImageView4.getVisibility() != View.VISIBLE) {
                        mImageView4.setVisibility(View.VISIBLE);
                    } else {
                        mImageView4.setVisibility(View.INVISIBLE);
                    }
                    mHandler.sendEmptyMessageDelayed(5, ANIM_TIME);
                    break;
                case 5:
                    if (mImageView5.getVisibility() != View.VISIBLE) {
                        mImageView5.setVisibility(View.VISIBLE);
                    } else {
                        mImageView5.setVisibility(View.INVISIBLE);
                    }
                    mHandler.sendEmptyMessageDelayed(6, ANIM_TIME);
                    break;
                case 6:
                    if (mImageView6.getVisibility() != View.VISIBLE) {
                        mImageView6.setVisibility(View.VISIBLE);
                    } else {
                        mImageView6.setVisibility(View.INVISIBLE);
                    }
                    mHandler.sendEmptyMessageDelayed(1, ANIM_TIME);
                    break;

                default:
                    break;
            }
        }
    };

    public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenView(Context context) {
        super(context);
    }

    /**
     * Handles release. It clamps the point as pointerInView does, so with a view width of 720 and
     * a half-width of 50, x = 700 becomes 670. Inside the unlock target it hides the pointer, ends
     * the drag and calls unlock. Otherwise it resets both icons and moves the pointer back to its
     * rest rectangle.
     */
    private void action(int touchX, int touchY) {
        if (mIsLockArea) {
            int x = touchX;
            int y = touchY;

            if (x - mPointerDiffX < 0) {
                x = mPointerDiffX;
            }
            if (x + mPointerDiffX > getWidth()) {
                x = getWidth() - mPointerDiffX;
            }
            if (y - mPointerDiffY < 0) {
                y = mPointerDiffY;
            }
            if (y + mPointerDiffY > getHeight()) {
                y = getHeight() - mPointerDiffY;
            }

            if (contains(mUnlockR, x, y)) {
                mUnlockIV.setImageDrawable(getDrawableByName("lockscreen_unlock_select"));
                mPointerIV.setVisibility(View.GONE);
                mIsLockArea = false;
                if (mCallback != null) {
                    mCallback.unlock();
                }
            } else {
                mPointerIV.setImageDrawable(getDrawableByName("lockscreen_lock_normal"));
                init4ActionsIcon();
                mPointerIV.layout(mPointerR.left, mPointerR.top, mPointerR.right, mPointerR.bottom);
            }
        }
    }

    private boolean contains(Rect rect, int x, int y) {
        return rect.contains(x, y);
    }

    private Drawable getDrawableByName(String name) {
        BitmapDrawableHolder holder = mWGTRMgr.getBitmap(getContext(), name, Bitmap.Config.RGB_565);
        return holder != null ? holder.get() : null;
    }

    /**
     * Both rectangles are taken once, on the first touch down, from the laid-out positions, and
     * are not refreshed after later layouts. The unlock target is inset 20 px on the left, top and
     * right but not the bottom, so an icon at (600,100)-(700,200) gives a target of
     * (620,120)-(680,200).
     */
    private void getViewRect() {
        if (mPointerR == null) {
            mPointerR = new Rect(mPointerIV.getLeft(), mPointerIV.getTop(), mPointerIV.getRight(), mPointerIV.getBottom());
            mPointerDiffX = mPointerIV.getWidth() / 2;
            mPointerDiffY = mPointerIV.getHeight() / 2;
        }
        if (mUnlockR == null) {
            mUnlockR = new Rect(mUnlockIV.getLeft() + 20, mUnlockIV.getTop() + 20, mUnlockIV.getRight() - 20, mUnlockIV.getBottom());
        }
    }

    private void init4ActionsIcon() {
        mUnlockIV.setImageDrawable(getDrawableByName("lockscreen_unlock_normal"));
    }

    /**
     * startAnim needs the arrows, so the lookups come first. If the first arrow is missing, the
     * loop never starts.
     */
    private void initUI() {
        mUnlockIV = (ImageView) findViewById(R.id.lockscreen_right_icon);
        mPointerIV = (ImageView) findViewById(R.id.lockscreen_lock);
        mImageView1 = (ImageView) findViewById(R.id.lockscreen_arrows_1);
        mImageView2 = (ImageView) findViewById(R.id.lockscreen_arrows_2);
        mImageView3 = (ImageView) findViewById(R.id.lockscreen_arrows_3);
        mImageView4 = (ImageView) findViewById(R.id.lockscreen_arrows_4);
        mImageView5 = (ImageView) findViewById(R.id.lockscreen_arrows_5);
        mImageView6 = (ImageView) findViewById(R.id.lockscreen_arrows_6);

        startAnim();
    }

    /**
     * True while the dragged pointer sits over the unlock target, so the vibration and icon swap
     * happen once per entry instead of on every move event.
     */
    boolean hasChanage = false;

    /**
     * Drag step. The center is clamped inside the view; over the target it highlights the unlock
     * icon once, and elsewhere it centers the pointer on the clamped point.
     */
    private void pointerInView(int x, int y) {
        if (mIsLockArea) {
            if (!hasChanage) {
                init4ActionsIcon();
            }

            int bx = x;
            int by = y;

            if (bx - mPointerDiffX < 0) {
                bx = mPointerDiffX;
            }
            if (bx + mPointerDiffX > getWidth()) {
                bx = getWidth() - mPointerDiffX;
            }
            if (by - mPointerDiffY < 0) {
                by = mPointerDiffY;
            }
            if (by + mPointerDiffY > getHeight()) {
                by = getHeight() - mPointerDiffY;
            }

            if (contains(mUnlockR, bx, by)) {
                if (!hasChanage) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                    mUnlockIV.setImageDrawable(getDrawableByName("lockscreen_unlock_select"));
                    mPointerIV.setVisibility(View.INVISIBLE);
                    hasChanage = true;
                }
            } else {
                mPointerIV.setVisibility(View.VISIBLE);
                // Calling layout directly moves the icon at once without requesting a new layout
                // pass.
                mPointerIV.layout(bx - mPointerDiffX, by - mPointerDiffY, bx + mPointerDiffX, by + mPointerDiffY);
                hasChanage = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initUI();
    }

    /**
     * Removing all six message types breaks the loop, and the flag covers a message that is
     * already running. The owner has to call this, because nothing in this class does.
     */
    public void onDestroy() {
        mIsDestroy = true;
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        mHandler.removeMessages(5);
        mHandler.removeMessages(6);
    }

    /**
     * Runs only when this view's bounds change. With a height of 1000, tag "1" goes to 400–600,
     * tag "2" to 625–1000 and tag "3" to 0–375, and children with any other tag are left unplaced.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int count = getChildCount();

            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);

                // Every child needs a String tag here and in onMeasure.
                if (((String) view.getTag()).equals("1")) {
                    view.layout(l, (int) (getMeasuredHeight() * 0.4f), r, (int) (getMeasuredHeight() * 0.6f));
                } else if (((String) view.getTag()).equals("2")) {
                    view.layout(l, (int) (getMeasuredHeight() * 0.625f), r, getMeasuredHeight());
                } else if (((String) view.getTag()).equals("3")) {
                    view.layout(l, 0, r, (int) (getMeasuredHeight() * 0.375f));
                }
            }
        }
    }

    /**
     * Tag "1" gets exactly 20% of the height and tags "2" and "3" get 37.5% each, which matches
     * the bands used in onLayout. The width spec passes through unchanged, and this view takes the
     * full sizes from the specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();

        int heightSpec = MeasureSpec.makeMeasureSpec((int) (height * 0.375), MeasureSpec.EXACTLY);
        int heightSpec2 = MeasureSpec.makeMeasureSpec((int) (height * 0.2), MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (((String) view.getTag()).equals("1")) {
                view.measure(widthMeasureSpec, heightSpec2);
            } else if (((String) view.getTag()).equals("2")) {
                view.measure(widthMeasureSpec, heightSpec);
            } else if (((String) view.getTag()).equals("3")) {
                view.measure(widthMeasureSpec, heightSpec);
            }
        }

        setMeasuredDimension(width, height);
    }

    Rect mPointerR = null;

    Rect mUnlockR = null;

    /**
     * Only the first pointer's coordinates are read. Returning true keeps the gesture's later
     * events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int pointerIndex = 0;
        int x = (int) ev.getX(pointerIndex);
        int y = (int) ev.getY(pointerIndex);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getViewRect();
                // Only a press inside the pointer's rest rectangle starts a drag.
                if (mPointerR.contains(x, y)) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(30);
                    mIsLockArea = true;
                    mPointerIV.setImageDrawable(getDrawableByName("lockscreen_lock_select"));
                    mUnlockIV.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pointerInView(x, y);
                break;
            // Cancel and outside fall through to the release handling, so an interrupted gesture
            // is resolved at its last coordinates.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:

            case MotionEvent.ACTION_UP:
                action(x, y);
                mIsLockArea = false;
                break;
        }
        return true;
    }

    public void setCallback(LockActionCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * getDrawableByName dereferences this manager, so it must be set before the first touch.
     */
    public void setResourceMgr(WGThemeResourceManager mgr) {
        mWGTRMgr = mgr;
    }

    /**
     * Does nothing until initUI has found the first arrow.
     */
    public void startAnim() {
        if (mImageView1 != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

}
