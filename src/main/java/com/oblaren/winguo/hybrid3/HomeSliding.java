/*
 * Turns finger drags on a home screen into scrolling in one of four directions, revealing
 * neighbouring Sliding views, and then snaps to a floor. onInterceptTouchEvent decides whether to
 * claim a gesture and on which axis. onTouchEvent then feeds each move through dragByX or dragByY
 * into scrollHorizontally or scrollVertically. These update direction and may pull an aside view
 * from the parent Workspace along with the drag. On release, handleTouchRelease picks a floor with
 * computeTargetScreen and calls scrollToFloor, which starts the scroller; computeScroll steps the
 * animation and, once it ends, toggles fullscreen, settles linked views and notifies the
 * Workspace. The parent is cast to Workspace throughout, so it must be one.
 */
package com.oblaren.winguo.hybrid3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;
import com.nineoldandroids.view.ViewHelper;

public class HomeSliding extends Sliding {

    /** 首个打开的应用滚动手势开关 */
    private ScrollToggleListener firstOpenListener;

    /**
     * Told through onPageSelected whenever direction changes in scrollHorizontally,
     * scrollVertically or setDirection.
     */
    private PageSelectListener    directionListener;

    /**
     * Neighbour views on each side; a null side blocks overscroll toward it, and scrollToFloor
     * forces any positive floor on that side back to 0.
     */
    private Sliding bottomView;
    private Sliding leftView;
    private Sliding rightView;
    private Sliding topView;

    /**
     * Finger position at touch down, or at a new pointer when sendPointer is set; release measures
     * the signed drag distance from it.
     */
    private float downX;

    private float downY;

    /**
     * Starts at -1; the switch labels in scrollToFloor read 0 right, 1 bottom, 2 left, 3 top, so 0
     * and 2 are the horizontal values.
     */
    private int direction            = -1;

    /**
     * One-shot flags: the first call to the matching firstOpenListener method receives true, and
     * every later call receives false.
     */
    private boolean   firstOpenNotified = true;
    private boolean   firstOpenPending  = true;
    /**
     * Last horizontal destination chosen by scrollToFloor, returned by getLastScrollX.
     */
    private int                                        lastScrollX;
    /**
     * Last finger X during a drag; it also carries the fractional pixels that scrollTo drops.
     */
    private float                                      lastMotionX;

    private float                                      lastMotionY;

    private boolean                                    scrollingCacheEnabled;                                                       // 是否使用绘制缓冲器
    /**
     * Values used here: 0 idle, 1 dragging, 2 animating; an ACTION_DOWN in state 2 can take over
     * the running animation.
     */
    private int                                        scrollState          = 0;

    /**
     * Scroll position at touch down, so release can express the drag as a fraction of a page.
     */
    private int startScrollX = 0;
    private int startScrollY = 0;
    private boolean slidingEnabled = true;
    /**
     * Axis of the current gesture, chosen in the touch handlers once slop is passed and also set
     * by setDirection.
     */
    private boolean                                    horizontal           = true;

    /**
     * When true, getBehindHeight subtracts the status length from the child height, and
     * computeScroll may switch to fullscreen once the bottom floor is open.
     */
    private boolean                                    needShowStatus       = false;

    /**
     * Set once computeScroll clears FLAG_FULLSCREEN at rest, so it is cleared only once; opening
     * the bottom floor or setNeedShowStatus(true) resets it.
     */
    private boolean                                    statusBarHidden      = false;
    /**
     * True only between animateScrollTo starting the scroller and finishScrolling; finishScrolling
     * jumps to the scroller position only while it is set.
     */
    private boolean                                    animating;
    /**
     * False during a smooth vertical scroll, when getDest exposes dest as [target Y, current Y];
     * computeScroll sets it true again once the scroller finishes.
     */
    private boolean                                    destValid            = true;
    /**
     * Set by a horizontal scrollToFloor so that computeScroll posts one settle callback after the
     * animation ends.
     */
    private boolean                                    wasScrolling         = false;
    /**
     * Consumed at the end of computeScroll: pendingOpen calls notifyWallpaperChanged once scrollY
     * is positive, and pendingClose calls notifyHomeScroll.
     */
    private boolean                                    pendingOpen = false;
    private boolean                                    pendingClose = false;
    private int[]                                      dest = new int[2];
    private boolean                                    unableToDrag;
    private boolean                                    deleteZone = false;
    /**
     * Set when release decides the linked aside should retract; computeScroll then resets that
     * aside once the home animation ends.
     */
    private boolean                                    pendingSettle = false;
    /**
     * Posted on mHandler; postSettleDelayed and postSettle each remove the other runnable first,
     * so only one of the pair stays queued.
     */
    private Runnable settleRunnable = new      ScreenFinishRunnable(this);
    private Runnable scrollRunnable = new      ScreenRefreshRunnable(this);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler();


    /**
     * Delegates with null attributes and default style 0 through the three-argument constructor.
     */
    public HomeSliding(final Context context) {
        this(context, null);
    }


    public HomeSliding(final Context context, final AttributeSet attrs) {
        this(context,attrs, 0);
    }


    public HomeSliding(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 查找活动手指的索引，如果已不存在则重置活动手指
     */
    private int findActivePointerIndex(final MotionEvent point, final int activePointer) {
        // findPointerIndex gives -1 when the pointer id is not in this event, for example after
        // that finger has lifted.
        final int activePointerIndex = MotionEventCompat.findPointerIndex(point, activePointer);

        // INVALID_POINTER_ID is -1, the same value as a missing index; resetting activePointer
        // makes the later -1 checks skip the rest of the gesture.
        if (activePointerIndex == MotionEvent.INVALID_POINTER_ID) {
            this.activePointer = MotionEvent.INVALID_POINTER_ID;
        }
        return activePointerIndex;
    }


    private boolean dragByX(final float point) {
        // Content scrolls opposite to the finger, so the delta is last minus current: lastMotionX
        // 300 and a finger at 280 give deltaX 20, and scroll X 0 becomes 20.
        float deltaX = lastMotionX - point;
        lastMotionX = point;

        final float oldScrollX = getScrollX();
        final float scrollX = oldScrollX + deltaX;

        scrollHorizontally(scrollX);

        // Returns false on every path; callers ignore the result.
        return false;
    }


    private void scrollHorizontally(float x) {
        int newDirection;
        // Compares the target scroll with the view's left position: with getLeft 0, x 20 selects 0
        // (right) and x -20 selects 2 (left).
        if (x > getLeft()) {
            newDirection = 0;
        } else {
            newDirection = 2;
        }
        // direction is only updated here when a listener is set; without one the field keeps its
        // previous value.
        if (direction != newDirection && directionListener != null) {
            direction = newDirection;
            directionListener.onPageSelected(direction);
        }
        // Keeps the fractional part that the int cast in scrollTo will drop: x 20.6 adds 0.6 so
        // the next move starts from the exact position.
        lastMotionX += x - (int) x;

        final int d = newDirection;
        // Because && binds tighter than ||, this is true when the side being revealed has a view
        // that reports isBackground.
        boolean needDrag = d != 0 && leftView != null && leftView.isBackground() || d != 2 && rightView != null
                && rightView.isBackground();
        if (dragAbove && needDrag) {
            Workspace ws = (Workspace) getParent();
            int mDragOutEffectWidth = (int) (getResources().getDimension(R.dimen.workspace_effect_drag_begin_width));
            // With no left or right floors in the Workspace, any nonzero x is clamped to 0 so the
            // home screen stays put.
            boolean dragOutOfBounds = (ws.getLeftCount() + ws.getRightCount()) < 1;
            if (dragOutOfBounds) {
                if (x > 0) {
                    x = 0;
                } else if (x < 0) {
                    x = 0;
                }
            }

            if (!dragOutOfBounds) {
                // The aside moves in by the same distance as the home view: with width 1080 and
                // offset 200, the left aside scrolls to -880 and the right one to 880.
                int offset = (int) Math.abs(x);
                if (offset > 0) {
                    if (d == 0) {
                        Sliding left = ws.getLeftAside();
                        // Marks a linked aside drag as active; handleTouchRelease then decides the
                        // outcome on the aside instead of on this view.
                        pendingScroll = true;
                        if (left != null) {
                            // The aside's own drag handling is turned off while this view drives
                            // it; it is turned back on at release or when the offset returns to 0.
                            left.setIsNeadDragAbove(false);
                            left.curFloor = -1;
                            left.setVisibility(View.VISIBLE);
                            left.scrollTo(offset - left.getWidth(), left.getScrollY());
                        }
                        linkedSliding = left;
                    } else {
                        Sliding right = ws.getRightAside();
                        pendingScroll = true;
                        if (right != null) {
                            right.setIsNeadDragAbove(false);
                            right.curFloor = -1;
                            right.setVisibility(View.VISIBLE);
                            right.scrollTo(right.getWidth() - offset, right.getScrollY());
                        }
                        linkedSliding = right;
                    }
                } else if (pendingScroll) {
                    pendingScroll = false;
                    if (linkedSliding != null) {
                        linkedSliding.setIsNeadDragAbove(true);
                    }
                    linkedSliding = null;
                    ws.clearAsideCache();
                    ws.setIsCycleDragOut(false);
                }
            }
        }

        // 对应一侧没有视图时，不允许越界滚动
        if ((direction == 2 && leftView == null && x < 0 && mScrollX < 0)
                || (direction == 0 && rightView == null && x > 0 && mScrollX > 0)) {
            return;
        }
        // The override of scrollTo also records mScrollX/mScrollY, which the overscroll check
        // above reads on the next move.
        scrollTo((int) x, getScrollY());
    }


    private boolean dragByY(float y) {
        // Same delta rule as dragByX; the fractional carry is applied before scrolling instead of
        // after.
        float deltaY = lastMotionY - y;
        lastMotionY = y;

        final float oldScrollY = getScrollY();
        final float scrollY = oldScrollY + deltaY;

        final float targetScrollY = scrollY;
        // Keeps the fraction lost to the int cast: a target of -35.4 adds -0.4 to lastMotionY.
        lastMotionY += targetScrollY - (int) targetScrollY;

        scrollVertically(targetScrollY);

        return false;
    }


    private void scrollVertically(final float y) {
        int newDirection;
        // A target below the top position selects 1 (bottom) and one above selects 3 (top),
        // measured against getTop.
        if (y > getTop()) {
            newDirection = 1;
        } else {
            newDirection = 3;
        }
        if (direction != newDirection && directionListener != null) {
            direction = newDirection;
            directionListener.onPageSelected(direction);
        }
        // 越过原点时退回一层
        if (mScrollY * y <= 0 && curFloor > 0) {
            // A product of zero or less means the previous and new scroll lie on opposite sides of
            // the origin (for example 15 then -5); one floor is dropped and startScrollY is reset
            // so the release fraction is measured from here.
            curFloor--;
            floorChangeListener.onIndexChanged(-1);
            startScrollY = (int) y;
        }
        Workspace ws = (Workspace) getParent();
        // Dragging upward past the origin with no top view: when the Workspace has top/bottom
        // slidings, the bottom aside follows at y plus its height, e.g. y -100 and height 1920
        // give 1820. Either way the method returns, so without such slidings the home view does
        // not move.
        if (direction == 3 && topView == null && y < 0 && mScrollY < 0) {
            if (ws.hasTopBottomSliding()) {
                Sliding bottom = ws.getBottomAside();
                if (bottom.getScrollY() == 0) {
                    ViewHelper.setScrollY(bottom, bottom.getHeight());
                }
                if (bottom instanceof TBSliding)
                    ((TBSliding) bottom).setIsFromCycle(true);
                bottom.setVisibility(View.VISIBLE);
                bottom.scrollTo(bottom.getScrollX(), (int) y + bottom.getHeight());
                scrollTo(getScrollX(), (int) y);
                linkedSliding = bottom;
                pendingScroll = true;
            }
            return;
        } else if (direction == 1 && topView == null && pendingScroll && y > 0) {
            pendingScroll = false;
            if (linkedSliding != null) {
                ViewHelper.setScrollY(linkedSliding, 0);
                if (linkedSliding instanceof TBSliding)
                    ((TBSliding) linkedSliding).setIsFromCycle(false);
            }
            linkedSliding = null;
            ws.clearAsideCache();
        } else if (direction == 1 && bottomView == null && y > 0 && mScrollY > 0) {
            if (ws.hasTopBottomSliding()) {
                Sliding top = ws.getTopAside();
                if (top.getScrollY() == 0) {
                    ViewHelper.setScrollY(top, -top.getHeight());
                }
                if (top instanceof TBSliding)
                    ((TBSliding) top).setIsFromCycle(true);
                top.setVisibility(View.VISIBLE);
                top.scrollTo(top.getScrollX(), (int) y - top.getHeight());
                scrollTo(getScrollX(), (int) y);
                linkedSliding = top;
                pendingScroll = true;
            }
            return;
        } else if (direction == 3 && bottomView == null && pendingScroll && y < 0) {
            pendingScroll = false;
            if (linkedSliding != null) {
                ViewHelper.setScrollY(linkedSliding, 0);
                if (linkedSliding instanceof TBSliding)
                    ((TBSliding) linkedSliding).setIsFromCycle(false);
            }
            linkedSliding = null;
            ws.clearAsideCache();
        }
        // Only a downward drag that reaches this point reports to the listener, and only the first
        // report passes true.
        if (direction == 1 && firstOpenListener != null) {
            firstOpenListener.setScrollEnabled(firstOpenNotified);
            firstOpenNotified = false;
        }
        scrollTo(getScrollX(), (int) y);
    }


    /**
     * 停止滚动动画并跳到动画的当前位置
     */
    private void finishScrolling() {
        if (animating) {
            setScrollingCacheEnabled(false);
            scroller.abortAnimation();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Y is kept only when the Workspace's current sliding is a TBSliding; otherwise the
            // jump lands on vertical 0.
            if (!(((Workspace) getParent()).getCurrentSliding() instanceof TBSliding)) {
                y = 0;
            }
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }

        // Cleared even when no animation was running, so callers can use this as a plain stop.
        animating = false;
    }


    /**
     * 距离比例的正弦插值
     */
    float sineInterpolate(float x) {
        // Input is a 0..1 distance ratio from animateScrollTo; shifting by 0.5 centres the curve,
        // so 0.5 gives 0, and 0 and 1 give results of equal size and opposite sign.
        return FloatMath.sin((float) ((x - 0.5f) * 0.4712389167638204));
    }


    /**
     * 取消等待中的回调
     */
    private void cancelPendingScroll() {
        // Called when a horizontal drag starts, so settle work queued by an earlier animation does
        // not run in the middle of the drag.
        mHandler.removeCallbacks(settleRunnable);
        mHandler.removeCallbacks(scrollRunnable);
    }


    /**
     * 开始拖动
     */
    private void beginDrag() {
        dragging = true;
    }


    /**
     * 结束拖动, 需要释放对象
     */
    private void endDrag() {
        // Returns every drag flag to its idle value so the next ACTION_DOWN starts fresh.
        dragging = false;
        unableToDrag = false;
        activePointer = -1;
        sendPointer = false;
        pendingScroll = false;

        // release the resource of velocity tracker
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // A recycled tracker must not be reused; nulling it makes the touch handlers obtain a
            // new one on the next event.
            velocityTracker = null;
        }
    }


    /**
     * Status bar height minus the screen's top border, e.g. 72 - 24 = 48; with no Screen child the
     * border is 0 and the full bar height is returned.
     */
    private int getStatusLength() {
        final int topBorder = getTopBorder();
        final int statusBarHeight = ScreenLayoutSpec.getStatusBarHeight(getContext());
        return statusBarHeight - topBorder;
    }


    /**
     * Returns 0 unless the first child is a Screen that supplies both its info and its
     * environment.
     */
    private int getTopBorder() {
        ScreenInfo info = null;
        ScreenEnv screenEnv = null;
        final View screen = getChildAt(0);
        if (screen != null && screen instanceof Screen) {
            info = ((Screen) screen).getScreenInfo();
            screenEnv = ((Screen) screen).getScreenEnv();
        }

        if (info == null || screenEnv == null) {
            return 0;
        }

        final ScreenLayoutSpec layoutConfig = screenEnv.getScreenLayoutSpec();
        return layoutConfig.getBorderTop(info);
    }


    private void setScrollingCacheEnabled(boolean enabled) {
        // Only records the flag; nothing else happens on a change.
        if (scrollingCacheEnabled != enabled) {
            scrollingCacheEnabled = enabled;
        }
    }


    public void postSettleDelayed(final int delayMillis) {
        // Drops any queued scrollRunnable so only the delayed settle runs; computeScroll uses this
        // with 1000 ms after returning to floor 0.
        mHandler.removeCallbacks(scrollRunnable);
        mHandler.postDelayed(settleRunnable, delayMillis);
    }


    /**
     * 根据手指离开屏幕时的位置、速度和拖动距离判断屏幕切换到哪一层
     *
     * @param lastMove 拖动的相对偏移
     * @param pageOffset 速度
     * @param firstLastX 拖动距离
     * @return 目标层
     */
    @Override
    protected int computeTargetScreen(final float lastMove, final int pageOffset, final int firstLastX) {
        int fr = curFloor;
        final float movingForwardX = firstLastX;
        // A fling needs both a drag longer than shadowWidth and a speed above minFlingVelocity;
        // otherwise the floor is rounded from the drag fraction.
        if (Math.abs(movingForwardX) > shadowWidth
                && Math.abs(pageOffset) > minFlingVelocity) {
            // Drag and speed agree in sign. Positive means the finger moved right or down, which
            // lowers the floor for directions 0 and 1: direction 0, floor 1, speed 1500 and drag
            // 200 give 0. Opposite signs leave the floor unchanged.
            if (pageOffset > 0 && movingForwardX > 0) {
                if (direction == 0 || direction == 1) {
                    fr--;
                } else {
                    fr++;
                }
            } else if (pageOffset < 0 && movingForwardX < 0) {
                if (direction == 0 || direction == 1) {
                    fr++;
                } else {
                    fr--;
                }
            }
        } else {
            // 终止时的位置
            if (direction == 0 || direction == 1) {
                // Round-to-nearest on the page fraction: floor 0 with lastMove 0.6 opens floor 1,
                // and 0.4 stays at 0. Directions 2 and 3 scroll negative, so they subtract:
                // lastMove -0.6 also gives 1.
                fr = Math.round((float) curFloor + lastMove);
            } else {
                fr = Math.round((float) curFloor - lastMove);
            }
        }
        return fr;
    }


    /**
     * 按方向滚动到指定位置
     * 
     * @param lastMove
     */
    @Override
    void moveByOffset(final float lastMove, final boolean horizontal) {

        // The value is an absolute scroll target, not a delta, because both scroll methods call
        // scrollTo with it.
        if (horizontal) {
            scrollHorizontally(lastMove);
        } else {
            scrollVertically(lastMove);
        }
    }


    void snapToFloor(final int floor, final boolean smoothScroll, final boolean always) {
        // Velocity 0 makes animateScrollTo use its fixed duration.
        scrollToFloor(floor, smoothScroll, always, 0);
    }


    /**
     * 滚动到指定的屏幕，是否动画处理
     *
     * @param floor
     * @param smoothScroll
     * @param always
     * @param velocity
     */
    @Override
    protected void snapToScreen(final int floor, final boolean smoothScroll, final boolean always, final int velocity) {
        // Routes the base class snap request to scrollToFloor unchanged.
        scrollToFloor(floor, smoothScroll, always, velocity);
    }


    /**
     * 以动画方式滚动到指定位置，时长由速度和距离决定
     */
    void animateScrollTo(final int x, final int y, final int velocity) {
        // With no child there is nothing to animate; the caching flag is just cleared.
        if (getChildCount() == 0) {
            setScrollingCacheEnabled(false);
            return;
        }

        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        // Already at the target: any running animation is stopped and the state becomes idle
        // instead of starting a zero-length scroll.
        if (dx == 0 && dy == 0) {
            finishScrolling();
            setScrollState(0);
            return;
        }

        setScrollingCacheEnabled(true);
        setScrollState(2);

        animating = true;
        final int width = getBehindWidth();
        final int halfWidth = width / 2;
        // Horizontal distance as a fraction of the behind width, capped at 1; the page width comes
        // from the view being revealed.
        final float distanceRatio = Math.min(1.f, 1.f * Math.abs(dx) / width);

        // Eased distance: width 1080 and dx 540 give ratio 0.5, sine 0, distance 540.
        final float distance = halfWidth + halfWidth * sineInterpolate(distanceRatio);
        int duration;
        final int absVelocity = Math.abs(velocity);
        // With a velocity the duration is 4 × 1000 × distance / speed: 540 px at 9000 px/s gives
        // 240 ms, while 2700 px/s gives 800 ms, capped to 600. Without a velocity it ends at 600
        // ms.
        if (absVelocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / absVelocity));
        } else {
            final float pageDelta = (float) Math.abs(dx) / width;
            duration = (int) ((pageDelta + 1) * 100);
            duration = 600;
        }
        duration = Math.min(duration, 600);

        // The scroller only computes positions; invalidate triggers computeScroll, which applies
        // each step.
        scroller.startScroll(sx, sy, dx, dy, duration);
        invalidate();
    }


    /**
     * 滚动到指定屏幕
     *
     * @param floor 屏幕的索引
     *
     * @param smoothScroll 是否需要有滚动动画，false直接跳转 {@link #smoothScrollTo(int, int)}
     * @param always 是否强制移动，有些情况为了防止不必要的移动,而目标和当前相等时,会过滤掉该移动
     * @param velocity 速度
     * @see #scrollTo(int, int)
     */
    @Override
    protected void scrollToFloor(final int floor, final boolean smoothScroll, final boolean always, final int velocity) {

        // Unless forced, a request for the current floor does nothing, which avoids a needless
        // animation.
        if (!always && curFloor == floor) {
            setScrollingCacheEnabled(false);
            return;
        }

        int newFloor = floor;

        Workspace ws = (Workspace) getParent();

        // Any positive floor is clamped to 0 when the side it opens toward has no view; negative
        // floors pass through unchanged.
        switch (direction) {
        case 0: // right
            if (rightView == null && floor > 0) {
                newFloor = 0;
            }
            break;

        case 1: // bottom
            if (bottomView == null && floor > 0) {
                newFloor = 0;
            }
            break;

        case 2: // left
            if (leftView == null && floor > 0) {
                newFloor = 0;
            }
            break;

        case 3: // top
            if (topView == null && floor > 0) {
                newFloor = 0;
            }
            break;

        default:
            break;
        }

        // Opening the bottom floor queues the wallpaper notification for computeScroll and gives
        // the first-open listener true on the first time only.
        if (direction == 1 && newFloor != 0) {
            pendingOpen = true;
            if (firstOpenListener != null) {
                firstOpenListener.setPagingEnabled(firstOpenPending);
                firstOpenPending = false;
            }
        }
        if (horizontal) {
            // computeScrollTarget compares the floor with the old curFloor and reports the change,
            // so it must run before curFloor is updated.
            int dest = computeScrollTarget(newFloor);

            wasScrolling = true;
            curFloor = newFloor;
            if (smoothScroll) {
                animateScrollTo(dest, 0, velocity);
            } else {
                finishScrolling();
                scrollTo(dest, 0);
            }

            // 记录最后的水平滚动目标
            lastScrollX = dest;
        } else {
            // In edit mode vertical moves are dropped completely; curFloor and the scroll stay as
            // they were.
            if (ws.isEditMode()) {
                return;
            }

            if (newFloor > 0 && direction == 1) {
                needShowStatus = true;
                statusBarHidden = false;
            } else if (newFloor == 0 && direction == 1) {
                needShowStatus = false;
                pendingClose = true;
            }

            int dest = computeScrollTarget(newFloor);
            curFloor = newFloor;
            if (smoothScroll) {
                // While this animation runs, getDest returns the target Y together with the live
                // scroll Y.
                destValid = false;
                animateScrollTo(0, dest, velocity);
                this.dest[0] = dest;
                this.dest[1] = mScrollY;
            } else {
                finishScrolling();
                scrollTo(0, dest);
            }
        }
    }

    /**
     * 取消延迟的回调并立即投递刷新
     */
    protected void postSettle() {
        // Inverse of postSettleDelayed: the delayed settle is cancelled and scrollRunnable runs on
        // the next loop pass.
        mHandler.removeCallbacks(settleRunnable);
        mHandler.post(scrollRunnable);
    }


    @Override
    public void computeScroll() {
        // While the scroller runs, each frame applies its position and invalidates to request
        // another frame, returning before any completion logic.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }

                invalidate();
            }
            return;
        }

        // Reached on every computeScroll after the scroller is done, so each follow-up below is
        // guarded by a one-shot flag or a position check.
        Workspace ws = (Workspace) getParent();
        DragController dragController = ws.getDragController();
        if (wasScrolling) {
            // Returning home delays the settle by 1000 ms; any other floor posts scrollRunnable at
            // once.
            if (curFloor == 0) {
                postSettleDelayed(1000);
            } else {
                // 结束动画
                postSettle();
            }

            wasScrolling = false;
        }

        destValid = true;

        // A retracted aside is reset: it and both side views go back to scroll X 0, it becomes
        // invisible at floor 0, and a TBSliding is also reset vertically and shown again.
        if (linkedSliding != null && pendingSettle) {
            ViewHelper.setScrollX(linkedSliding, 0);
            if (rightView != null)
                ViewHelper.setScrollX(rightView, 0);
            if (leftView != null)
                ViewHelper.setScrollX(leftView, 0);
            linkedSliding.setVisibility(View.INVISIBLE);
            linkedSliding.curFloor = 0;
            Sliding slidingZero = linkedSliding;
            if (slidingZero != null) {
                ViewHelper.setScrollY(slidingZero, 0);
                if (slidingZero instanceof TBSliding) {
                    ((TBSliding) slidingZero).setIsFromCycle(false);
                    slidingZero.setVisibility(View.VISIBLE);
                }
            }
            linkedSliding = null;
            pendingSettle = false;
        } else if (isCycleDragOut()) {
            int count = ws.getChildCount();
            ws.moveToFloor(1, count, count - 1);
            ws.clearAsideCache();
            ws.setIsCycleDragOut(false);
            setIsCycleDragOut(false);
            curFloor = 0;
        }

        // While the DragController is dragging with a floor open, the child screen's animations
        // are cancelled and it settles instead of changing the window flags.
        if (curFloor != 0 && dragController.isDragging()) {
            PlaceableScreen2 screen = (PlaceableScreen2) getChildAt(0);
            screen.cancelAnimations();
            screen.settle();
        } else if (curFloor == 0 && getScrollY() == 0 && getScrollX() == 0 && !statusBarHidden) {
            if (getParent() instanceof Workspace) {
                ws.setIsStatusBarShow(false);
            }
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            statusBarHidden = true;
        } else if (curFloor != 0 && getScrollY() >= getBehindHeight() - getStatusLength() && needShowStatus) {
            if (getParent() instanceof Workspace) {
                ws.setIsStatusBarShow(true);
            }
            ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            scrollTo(0, getBehindHeight());
        } else {
            finishScrolling();
        }

        // 滚动结束后通知工作区打开或关闭
        if (pendingOpen && getScrollY() > 0) {
            pendingOpen = false;
            ws.notifyWallpaperChanged();
        } else if (pendingClose) {
            pendingClose = false;
            ws.notifyHomeScroll();
        }
    }


    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // Outside edit mode, the shadow of the side being revealed is drawn before the children;
        // for vertical directions the opposite view's shadow is used when the matching side is
        // missing.
        Workspace ws = (Workspace) getParent();
        if (!ws.isEditMode()) {
            if (direction == 1) { // draw bottom shadow
                if (bottomView != null) {
                    bottomView.drawBottomShadow(canvas);
                } else if (topView != null) {
                    topView.drawBottomShadow(canvas);
                }
            } else if (direction == 3) { // draw top shadow
                if (topView != null) {
                    topView.drawTopShadow(canvas);
                } else if (bottomView != null) {
                    bottomView.drawTopShadow(canvas);
                }
            } else if (direction == 0) { // draw left shadow of rightView
                if (rightView != null) {
                    rightView.drawLeftShadow(canvas);
                }
            } else if (direction == 2) { // draw right shadow of leftView
                if (leftView != null) {
                    leftView.drawRightShadow(canvas);
                }
            }
        }

        // Children are drawn only when the background is not a BitmapDrawable whose bitmap is null
        // or recycled.
        Drawable bgdrawable = getBackground();
        boolean bgrecycled = false;
        if (bgdrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) (bgdrawable)).getBitmap();
            bgrecycled = bitmap == null || bitmap.isRecycled() ? true : false;
        }
        if (!bgrecycled) {
            super.dispatchDraw(canvas);
        }
    }


    // 手指抬起时处理
    protected void handleTouchRelease(final MotionEvent point) {
        // Only a gesture that was claimed as a drag produces a floor change.
        if (dragging) {
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocities come out in pixels per second, capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

            int moveVelocity = 0;
            if (activePointer != -1) {
                if (horizontal) {

                    if (activePointer != -1) {
                        moveVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, activePointer);

                        // Fraction of a page dragged since touch down: scroll X 540 from start 0
                        // over width 1080 gives 0.5.
                        final float lastMove = (float) (getScrollX() - startScrollX) / getBehindWidth();
                        final int activePointerIndex = findActivePointerIndex(point, activePointer);

                        // The active pointer is no longer in the event, so the view snaps back to
                        // its current floor.
                        if (activePointerIndex == -1) {
                            snapToFloor(curFloor, true, true);
                        } else {
                            final int firstLastX = (int) (MotionEventCompat.getX(point, activePointerIndex) - downX);

                            final int index = computeTargetScreen(lastMove, moveVelocity, firstLastX);
                            // A linked aside is being dragged in, so its own target decides the
                            // result. A target below -1 sends the aside to X 0, and an LRSliding
                            // is flagged as a cycle drag-out; otherwise the home view animates
                            // back and pendingSettle resets the aside later.
                            if (pendingScroll && linkedSliding != null) {
                                Sliding linkedSliding = this.linkedSliding;
                                float lastMove_ = (float) (linkedSliding.getWidth() - linkedSliding.getScrollX())
                                        / linkedSliding.getWidth();
                                int index_ = linkedSliding.computeTargetScreen(lastMove_, moveVelocity, firstLastX);
                                boolean reset = index_ < -1;
                                if (reset) {
                                    linkedSliding.smoothScrollTo(0, linkedSliding.getScrollY());
                                    if (linkedSliding instanceof LRSliding) {
                                        linkedSliding.curFloor = 0;
                                        Workspace ws = (Workspace) getParent();
                                        ws.setIsCycleDragOut(true);
                                        linkedSliding.setIsCycleDragOut(true);
                                    }
                                } else {
                                    pendingSettle = true;
                                    smoothScrollTo(0, getScrollY());
                                }
                                pendingScroll = false;
                                linkedSliding.setIsNeadDragAbove(true);
                                endDrag();
                                // endDrag already set activePointer to -1, so skipping the later
                                // reset changes nothing.
                                return;
                            }
                            int finalFloor = index;
                            // Negative floors are not allowed here; a negative result means
                            // staying on floor 0.
                            if (finalFloor < 0) {
                                finalFloor = 0;
                            }
                            // A revealed side view that reports isBackground never stays open.
                            if ((direction == 0 && rightView != null && rightView.isBackground())
                                    || (direction == 2 && leftView != null && leftView.isBackground())) {
                                finalFloor = 0;
                            }
                            scrollToFloor(finalFloor, true, true, moveVelocity);
                        }
                    } else {
                        snapToFloor(curFloor, true, true);
                    }
                }
                // vertical
                else {
                    if (activePointer != -1) {
                        moveVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointer);
                        // Same page fraction as the horizontal case, measured against the behind
                        // height.
                        final float lastMove = (float) (getScrollY() - startScrollY) / getBehindHeight();
                        final int activePointerIndex = findActivePointerIndex(point, activePointer);

                        if (activePointerIndex == -1) {
                            snapToFloor(curFloor, true, true);
                        } else {
                            final int firstLastY = (int) (MotionEventCompat.getY(point, activePointerIndex) - downY);
                            Workspace ws = (Workspace) getParent();
                            DragController dragController = ws.getDragController();
                            if (pendingScroll && linkedSliding != null) {
                                Sliding asideSliding = linkedSliding;
                                // For a vertical aside the fraction is (-height - scrollY) /
                                // height; a nonzero target opens the aside by animating it to Y 0
                                // while this view jumps to -behindHeight. A TBSliding aside is
                                // also flagged as a cycle drag-out, and a bottom-direction aside
                                // marks pendingOpen.
                                float lastMove_ = (float) (-asideSliding.getHeight() - asideSliding.getScrollY())
                                        / asideSliding.getHeight();
                                int index_ = asideSliding.computeTargetScreen(lastMove_, moveVelocity, firstLastY);
                                boolean openAside = index_ != 0;
                                if (openAside) {
                                    if (asideSliding instanceof TBSliding) {
                                        asideSliding.curFloor = 0;
                                        ws.setIsCycleDragOut(true);
                                        asideSliding.setIsCycleDragOut(true);
                                        if (asideSliding.getDirection() == 1) {
                                            pendingOpen = true;
                                        }
                                    }
                                    asideSliding.smoothScrollTo(asideSliding.getScrollX(), 0);
                                    ViewHelper.setScrollY(this, -getBehindHeight());
                                } else {
                                    pendingSettle = true;
                                    smoothScrollTo(getScrollX(), 0);
                                }
                                pendingScroll = false;
                                asideSliding.setIsNeadDragAbove(true);
                                endDrag();
                                return;
                            }

                            final int index = computeTargetScreen(lastMove, moveVelocity, firstLastY);
                            int finalFloor = index;
                            if (finalFloor < 0) {
                                finalFloor = 0;
                            }
                            if ((direction == 0 && rightView != null && rightView.isBackground())
                                    || (direction == 2 && leftView != null && leftView.isBackground())) {
                                finalFloor = 0;
                            }
                            // While the DragController is dragging, the view returns to its
                            // current floor instead of the computed one.
                            if (!dragController.isDragging()) {
                                scrollToFloor(finalFloor, true, true, moveVelocity);
                            } else {
                                scrollToFloor(curFloor, true, true, moveVelocity);
                            }
                        }
                    } else {
                        snapToFloor(curFloor, true, true);
                    }
                }

                activePointer = -1;

                endDrag();
            }
        }
    }


    int getBehindHeight() {
        View child = getChildAt(0);
        int statusLength = getStatusLength();
        boolean ignoreStatus = false;
        // The equality holds only when the reported status bar height is 0; then the real status
        // bar height is added and the length is counted, e.g. border 24 and real 72 give 48.
        if (statusLength == -getTopBorder()) {
            final int realStatusBarHeight = ScreenLayoutSpec.getRealStatusBarHeight(getContext());
            statusLength += realStatusBarHeight;
            ignoreStatus = false;
        } else {
            ignoreStatus = true;
        }
        int behindHeight = getHeight();
        // With needShowStatus, the child height minus the status length is used: 1920 - 72 = 1848.
        if (needShowStatus) {
            behindHeight = child.getHeight() - statusLength;
        } else if (direction == 3) {
            // Only in the zero status bar case is the length halved for the top direction, e.g. 48
            // becomes 24 and the result is height - 24.
            if (!ignoreStatus) {
                statusLength = statusLength / 2;
            }
            behindHeight = getHeight() - statusLength;
        }
        return behindHeight;
    }


    int getBehindWidth() {
        int behindWidth = getWidth();

        // The page width is the width of the view being revealed, so pages on each side can differ
        // in width.
        if (direction == 0 && rightView != null) {
            behindWidth = rightView.getWidth();
        } else if (direction == 2 && leftView != null) {
            behindWidth = leftView.getWidth();
        } else {
            behindWidth = getWidth();
        }

        return behindWidth;
    }


    public int[] getDest() {
        int[] result = null;
        // Returns null unless a smooth vertical scroll is running; otherwise it returns the field
        // array itself, with its second slot refreshed to the current Y.
        if (destValid) {
            result = null;
        } else {
            dest[1] = mScrollY;
            result = dest;
        }
        return result;
    }


    @Override
    public int getDirection() {
        return direction;
    }


    @Override
    protected int getLastScrollX() {
        return lastScrollX;
    }


    /**
     *
     * @param floor the floor which will be display, the valid value of this param restrict(限制) the dest value
     * @return 滚动的目标值
     */
    public int computeScrollTarget(final int floor) {
        // The change is reported as +1 or -1 before curFloor is updated; curFloor 0 and floor 2
        // report +1. Without a listener, delta keeps its raw value, which the branches below
        // handle the same way.
        int delta = floor - curFloor;
        if (delta != 0 && floorChangeListener != null) {
            delta = delta > 0 ? 1 : -1;
            floorChangeListener.onIndexChanged(delta);
        }

        int behind = 0;
        if (direction == 0 || direction == 2) {
            behind = getBehindWidth();
        } else {
            behind = getBehindHeight();
        }

        // Directions other than 0 and 1, including the initial -1, scroll negative: opening gives
        // -behind (left width 900 gives -900), closing gives 0, and staying gives 0 only on floor
        // 0.
        if (direction != 0 && direction != 1) {
            if (delta < 0) {
                behind = 0;
            } else if (delta >= 1) {
                behind = -behind;
            } else {
                behind = floor == 0 ? 0 : -behind;
            }

            // When the target opens a side, that side's view is reset to its own floor 0.
            if (behind != 0) {
                if (direction == 2 && leftView != null) {
                    leftView.curFloor = 0;
                } else if (direction == 3 && topView != null) {
                    topView.curFloor = 0;
                }
            }
        } else {
            // Directions 0 and 1 scroll positive: behind stays positive unless the move closes a
            // floor or stays on floor 0.
            if (delta < 0) {
                behind = 0;
            } else if (delta < 1 && floor == 0) {
                behind = 0;
            }

            if (behind != 0) {
                if (direction == 0 && rightView != null) {
                    rightView.curFloor = 0;
                } else if (direction == 1 && bottomView != null) {
                    bottomView.curFloor = 0;
                }
            }
        }

        return behind;
    }


    @Override
    public void onDestroy() {
        // After the base cleanup, the neighbour views and the direction listener are dropped.
        super.onDestroy();
        directionListener = null;
        bottomView = null;
        leftView = null;
        rightView = null;
        topView = null;
    }


    // touch listener
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent point) {
        Workspace ws = (Workspace) getParent();

        // Masking removes the pointer index bits, so a secondary finger reports
        // ACTION_POINTER_DOWN.
        int action = point.getAction() & MotionEvent.ACTION_MASK;

        // In edit mode only secondary finger downs are claimed; single-finger touches go to the
        // children.
        if (ws.isEditMode()) {
            return action == MotionEvent.ACTION_POINTER_DOWN;
        }

        if (ws.isCycleDragOut()) {
            return false;
        }

        // A secondary finger is claimed unless sendPointer is set.
        if (!sendPointer && action == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }

        // With a floor open or the view hidden, every event is claimed so children receive
        // nothing.
        if (curFloor != 0 || getVisibility() != VISIBLE) {
            return true;
        }

        // Disabled sliding declines only after the edit, cycle, pointer and floor checks above.
        if (!slidingEnabled)
            return false;

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // stop touching
            endDrag();
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN) {
            if (unableToDrag) {
                endDrag();
                return false;
            }
        }

        final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
        switch (action) {

        case MotionEvent.ACTION_MOVE: {
            if (!ws.interactionEnabled) {
                return false;
            }
            final int id = activePointer;
            if (id == -1) {
                break;
            }

            final int pointerIndex = MotionEventCompat.findPointerIndex(point, id);
            if (pointerIndex == -1) {
                break;
            }
            final float x = MotionEventCompat.getX(point, pointerIndex);
            final float dx = x - lastMotionX;
            final float xDiff = Math.abs(dx);

            final float y = MotionEventCompat.getY(point, pointerIndex);
            float yDiff = Math.abs(y - downY);

            // Horizontal needs movement past slop and more than twice the vertical distance: 30
            // across and 10 down with slop 16 qualifies, since 15 > 10. The X distance is measured
            // from lastMotionX and the Y distance from downY.
            if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
                setScrollState(1);

                // The drag origin is moved forward by the slop so the first step does not jump:
                // downX 100, slop 16 and a rightward move give 116.
                lastMotionX = dx > 0 ? downX + touchSlop : downX - touchSlop;
                lastMotionY = y;

                setScrollingCacheEnabled(true);
                // scroll horizontally
                horizontal = true;
                beginDrag();

                cancelPendingScroll();

            } else if (yDiff > touchSlop) {
                // The vertical path sets dragging directly and leaves queued settle callbacks in
                // place.
                dragging = true;
                setScrollState(1);
                lastMotionX = dx > 0 ? downX + touchSlop : downX - touchSlop;
                lastMotionY = y;
                setScrollingCacheEnabled(true);
                horizontal = false;
            }
            break;
        }

        case ACTION_DOWN: {
            if (!ws.interactionEnabled) {
                return false;
            }
            final float x = point.getX();
            lastMotionX = x;
            downX = x;
            final float y = point.getY();
            lastMotionY = y;
            downY = y;
            final int index = 0;
            activePointer = MotionEventCompat.getPointerId(point, index);
            unableToDrag = false;

            // Allows scrollHorizontally to pull in the left or right aside during this gesture.
            dragAbove = true;

            // Brings the scroller's current position up to date before reading it below.
            scroller.computeScrollOffset();

            // If the animation still has more than shadowSpacing of horizontal distance to go, the
            // touch takes it over mid-flight instead of letting it finish.
            if (scrollState == 2 && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > shadowSpacing) {
                // 动画未结束时按下，直接接管拖动
                scroller.abortAnimation();
                beginDrag();
                setScrollState(1);
            } else {
                finishScrolling();
                dragging = false;
            }
            break;
        }
        }

        // Before a drag is claimed, the velocity tracker collects events here; after that,
        // onTouchEvent feeds it.
        if (!dragging) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(point);
        }

        // With an open folder a vertical gesture is never claimed, so the folder keeps its
        // touches; otherwise the result is whether a drag started.
        return ((PlaceableScreen2) getChildAt(0)).isFolderOpen() && !horizontal ? false : dragging;
    }


    @Override
    public boolean onTouchEvent(final MotionEvent point) {
        Workspace ws = (Workspace) getParent();

        // With a floor open or the view hidden, events are left unhandled.
        if (curFloor != 0 || getVisibility() != VISIBLE) {
            return false;
        }

        if (ws.isEditMode()) {
            return false;
        }

        if (!slidingEnabled) {
            return false;
        }

        if ((point.getAction() == MotionEvent.ACTION_DOWN) && point.getEdgeFlags() != 0) {
            // Don't handle edge touches immediately -- they may actually
            // belong to one of our descendants.
            return false;
        }

        // During a cycle drag-out, events are consumed and ignored.
        if (ws.isCycleDragOut()) {
            return true;
        }

        final int action = point.getAction();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(point);

        final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
        switch (action & MotionEventCompat.ACTION_MASK) {

        // press down
        case ACTION_DOWN: {
            // Aborting moves the scroller to its end, so finishScrolling jumps there (Y zeroed
            // unless the current sliding is a TBSliding) before the start scroll is recorded.
            scroller.abortAnimation();
            startScrollX = getScrollX();
            startScrollY = getScrollY();
            setScrollState(1);
            dragAbove = true;
            finishScrolling();

            final float x = point.getX();
            lastMotionX = x;
            downX = x;
            final float y = point.getY();
            lastMotionY = y;
            downY = y;
            activePointer = MotionEventCompat.getPointerId(point, 0);

            break;
        }

        // pointer moving
        case MotionEvent.ACTION_MOVE: {
            if (!dragging) {
                if (activePointer == -1) {
                    break;
                }

                final int pointerIndex = findActivePointerIndex(point, activePointer);
                if (pointerIndex == -1) {
                    break;
                }
                final float xx = MotionEventCompat.getX(point, pointerIndex);
                final float dx = Math.abs(xx - lastMotionX);
                final float yy = MotionEventCompat.getY(point, pointerIndex);
                float yDiff = Math.abs(yy - lastMotionY);

                // Here the axis needs only to dominate, with both distances measured from the last
                // motion point.
                if (dx > touchSlop && dx > yDiff) {
                    setScrollState(1);
                    setScrollingCacheEnabled(true);
                    // scroll horizontally
                    horizontal = true;
                    beginDrag();

                    cancelPendingScroll();
                } else if (yDiff > touchSlop && yDiff > dx) {
                    dragging = true;
                    setScrollState(1);
                    setScrollingCacheEnabled(true);
                    horizontal = false;
                }
            }

            if (dragging) {

                // Scroll to follow the motion event
                final int activePointerIndex = MotionEventCompat.findPointerIndex(point, activePointer);
                if (activePointer == -1 || activePointerIndex == -1) {
                    break;
                }

                DragController dragController = ((Workspace) getParent()).getDragController();
                if (horizontal) {
                    final float x = MotionEventCompat.getX(point, activePointerIndex);
                    final float dx = lastMotionX - x;
                    // A move that would pass the behind width either way is refused without
                    // updating lastMotionX: behind 1080, scroll 1070 and dx 20 give 1090, so the
                    // next move is measured from the same point.
                    if (mScrollX + dx > getBehindWidth() || dx + mScrollX < -getBehindWidth()) {
                        return false;
                    }
                    dragByX(x);
                } else {
                    // Vertical drags are refused while the DragController is dragging or a folder
                    // is open.
                    if (dragController.isDragging()) {
                        return false;
                    }
                    final float y = MotionEventCompat.getY(point, activePointerIndex);
                    float dy = lastMotionY - y;
                    if (mScrollY + dy > getBehindHeight() || dy + mScrollY < -getBehindHeight()) {
                        return false;
                    }
                    PlaceableScreen2 child = (PlaceableScreen2) getChildAt(0);
                    if (child.isFolderOpen()) {
                        return false;
                    }
                    dragByY(y);
                }
            }
            break;
        }

        // cancel
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture animates back to the origin with the fixed duration.
            smoothScrollTo(0, 0);

            activePointer = -1;

            endDrag();
            break;

        // another pointer down
        case MotionEvent.ACTION_POINTER_DOWN:
            // With sendPointer, the new finger takes over and the drag origin and start scroll
            // restart from it.
            if (sendPointer) {
                final int newPointerIndex = MotionEventCompat.getActionIndex(point);
                final float x = MotionEventCompat.getX(point, newPointerIndex);
                final float y = MotionEventCompat.getY(point, newPointerIndex);
                lastMotionX = x;
                lastMotionY = y;
                activePointer = MotionEventCompat.getPointerId(point, newPointerIndex);

                if (sendPointer) {
                    startScrollX = getScrollX();
                    startScrollY = getScrollY();
                    downX = lastMotionX;
                    downY = lastMotionY;
                }
            }
            break;
        // check to see if the active pointer goes up
        case MotionEventCompat.ACTION_POINTER_UP:
            // With sendPointer, the last motion is taken from the active pointer and the release
            // logic runs as if the gesture ended.
            if (sendPointer) {
                if (activePointer == -1) {
                    break;
                }
                final int activePointerIndex = findActivePointerIndex(point, activePointer);
                if (activePointerIndex == -1) {
                    break;
                }
                lastMotionX = MotionEventCompat.getX(point, activePointerIndex);
                lastMotionY = MotionEventCompat.getY(point, activePointerIndex);
                if (sendPointer) {
                    handleTouchRelease(point);
                }
            }
            break;

        // release
        case MotionEvent.ACTION_UP:
            handleTouchRelease(point);
            break;
        }
        // Every event that reaches the switch is consumed, even when no drag started.
        return true;
    }


    @Override
    public void scrollTo(final int x, final int y) {
        // Mirrors every scroll into mScrollX/mScrollY, which the direction and overscroll checks
        // read.
        super.scrollTo(x, y);
        mScrollX = x;
        mScrollY = y;
    }


    /**
     * A null view removes that side, which blocks overscroll toward it and forces floor 0 there.
     */
    public void setBottomView(final Sliding screen) {
        bottomView = screen;
    }


    public void setDeleteZone(final boolean freezing) {
        deleteZone = freezing;
    }


    @Override
    public void setDirection(final int direction) {
        // The listener hears only real changes, but the field is set either way.
        if (this.direction != direction && directionListener != null) {
            this.direction = direction;
            directionListener.onPageSelected(direction);
        }
        this.direction = direction;
        // Values outside 0..3 leave the axis unchanged.
        switch (direction) {

        // right
        case 0:
        // left
        case 2:
            horizontal = true;
            break;

        // bottom
        case 1:
        // top
        case 3:
            horizontal = false;
            break;

        default:
            break;
        }
    }


    public void setLeftView(final Sliding screen) {
        leftView = screen;
    }


    public void setNeedShowStatus(final boolean show) {
        // Enabling it also clears statusBarHidden, so computeScroll may clear fullscreen again the
        // next time the view is at rest.
        needShowStatus = show;
        if (needShowStatus) {
            statusBarHidden = false;
        }
    }


    public void setOnDirectionChangedListener(final PageSelectListener listener) {
        directionListener = listener;
    }


    public void setOnFirstOpenAppListener(final ScrollToggleListener listener) {
        firstOpenListener = listener;
    }
    
    public void setRightView(final Sliding screen) {
        rightView = screen;
    }


    @Override
    public void setScrollState(final int newState) {
        // Stores the value only; onInterceptTouchEvent reads it on ACTION_DOWN.
        scrollState = newState;
    }


    /**
     * When false, both touch handlers decline gestures after their earlier checks.
     */
    public void setSlidingEnabled(final boolean enabled) {
        slidingEnabled = enabled;
    }


    public void setTopView(final Sliding screen) {
        topView = screen;
    }


    @Override
    void smoothScrollTo(final int x, final int y) {
        // Velocity 0 gives the fixed 600 ms duration, or an immediate stop when already at the
        // target.
        animateScrollTo(x, y, 0);
    }


}
