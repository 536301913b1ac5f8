/*
 * Turns touch gestures into horizontal paging of a Workspace between floors. onInterceptTouchEvent
 * watches a gesture until it is clearly horizontal. onTouchEvent then moves the workspace with the
 * finger through scrollByDelta, and on release snapToPage picks a floor from velocity and travel
 * and hands it to workspace.setFloor. smoothScrollToFloor starts a Scroller animation that
 * advances only as computeScroll is called. Both touch paths share the pointer id, the motion
 * coordinates, the drag flags and one VelocityTracker, which endDrag recycles, and both ignore
 * touches in the bottom band covered by the indicator frame.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.Workspace;

public class WorkspaceTouchController {

    /**
     * Shared by every instance; the interpolator holds no state.
     */
    private static final Interpolator interpolator = new ScrollInterpolator();
    protected VelocityTracker velocityTracker;
    /**
     * Id of the pointer that drives the drag; INVALID_POINTER means none is tracked, so pointer
     * lookups must be checked against it.
     */
    private int activePointerId = INVALID_POINTER;
    private float initialMotionX;
    /**
     * Minimum finger travel in pixels before a release counts as a fling.
     */
    private int minFlingDistance;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    static final int INVALID_POINTER = -1;
    /**
     * Reused buffer for getLocationOnScreen, so no array is allocated per event.
     */
    private int[] location = new int[2];
    private boolean isBeingDragged;
    /**
     * Set once a gesture turns mostly vertical; it blocks interception until the next down resets
     * it.
     */
    private boolean unableToDrag;
    private int maximumVelocity;
    private int minimumVelocity;
    /**
     * The code sets 1 while a finger drags, 2 while a smooth scroll runs, and 0 when a scroll
     * needs no movement.
     */
    private int scrollState = 0;
    private Scroller scroller;
    private int settleDistance;
    private boolean scrolling;
    private boolean scrollingCacheEnabled;
    /**
     * Workspace scrollX captured at touch down; snapToPage measures the page fraction from it.
     */
    private int startScrollX = 0;
    private Workspace workspace;
    /**
     * When true, a second pointer takes over the drag on pointer down, and any pointer up snaps to
     * a floor.
     */
    private boolean sendPointer = false;
    private int touchSlop;

    public WorkspaceTouchController(Context context, Workspace workspace) {
        scroller = new Scroller(context, interpolator);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minimumVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maximumVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        // At density 2.0 this gives a 50 px fling distance and, below, a 4 px settle distance.
        minFlingDistance = (int) (25.0f * density);
        settleDistance = (int) (density * 2.0f);
        this.workspace = workspace;
    }

    /**
     * pageFraction is the fraction of a page scrolled since the drag began, velocity is the x velocity, and deltaX is
     * the total finger travel in x. A fling moves exactly one floor, and only if travel and
     * velocity agree in sign. Rightward goes to the previous floor. Otherwise the fraction is
     * rounded: at floor 2, pageFraction = 0.6 gives 3 and pageFraction = -0.4 gives 2.
     */
    private int determineTargetFloor(float pageFraction, int velocity, int deltaX) {
        int targetFloor = getCurFloor();
        // If the fling thresholds are met but travel and velocity disagree in sign, the current
        // floor is kept and the fraction is not rounded.
        if (Math.abs(deltaX) > minFlingDistance && Math.abs(velocity) > minimumVelocity) {
            if (velocity > 0 && deltaX > 0) {
                targetFloor--;
            } else if (velocity < 0 && deltaX < 0) {
                targetFloor++;
            }
        } else {
            // Math.round sends halves upward: at floor 2, pageFraction = -0.5 gives round(1.5) =
            // 2.
            targetFloor = Math.round(((float) getCurFloor()) + pageFraction);
        }
        return targetFloor;
    }

    /**
     * Besides returning the index, it clears activePointerId when the pointer is missing from the
     * event, which is why callers check activePointerId afterwards.
     */
    private int getActivePointerIndex(MotionEvent motionEvent, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(motionEvent, pointerId);
        if (pointerIndex == INVALID_POINTER) {
            activePointerId = INVALID_POINTER;
        }
        return pointerIndex;
    }

    /**
     * Moving the finger left raises scrollX. Only whole pixels are applied, and the dropped
     * fraction goes back into lastMotionX. Example: scrollX 100 and lastMotionX 50.0 with x 49.3
     * scroll to 100 and leave lastMotionX at 50.0. A next x of 48.6 then scrolls to 101 with
     * lastMotionX 49.0, so no sub-pixel travel is lost.
     */
    private boolean scrollByDelta(float x) {
        boolean canScrollLeft = false;
        float deltaX = lastMotionX - x;
        lastMotionX = x;
        float scrollX = deltaX + ((float) workspace.getScrollX());
        float fraction = scrollX - ((float) ((int) scrollX));
        // keep the fractional part for the next move
        lastMotionX += fraction;
        scrollX -= fraction;
        int intScrollX = (int) scrollX;
        workspace.scrollTo(intScrollX, workspace.getScrollY());
        return canScrollLeft;
    }

    /**
     * Resets all drag state and recycles the tracker; the next event that needs one obtains a new
     * tracker.
     */
    private void endDrag() {
        isBeingDragged = false;
        unableToDrag = false;
        activePointerId = INVALID_POINTER;
        sendPointer = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapToPage(MotionEvent motionEvent) {
        if (isBeingDragged) {
            VelocityTracker tracker = this.velocityTracker;
            // Velocity comes out in pixels per second, capped at the platform maximum fling
            // velocity.
            tracker.computeCurrentVelocity(1000, this.maximumVelocity);
            int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(tracker,
                    activePointerId);
            // Example: width 720, startScrollX 1440, current scrollX 1872 give a pageFraction of
            // 0.6.
            float pageFraction = ((float) (workspace.getScrollX() - this.startScrollX)) /
                    ((float) workspace.getWidth());
            // This call may invalidate activePointerId, so the check below must follow it.
            int activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
            if (activePointerId != INVALID_POINTER) {
                int targetFloor = determineTargetFloor(
                        pageFraction, initialVelocity, (int) (MotionEventCompat.getX(motionEvent,
                                activePointerIndex) -
                                this.initialMotionX));
                // Negative targets clamp to floor 0.
                if (targetFloor < 0) {
                    targetFloor = 0;
                }
                // The last floor index is childCount minus specialNum minus 1; a target past it
                // falls back to the current floor, not to the last floor. With 5 children and 1
                // special, target 4 becomes the current floor.
                if (targetFloor > workspace.getChildCount() - workspace.getSpecialNum() -
                        1 || targetFloor < 0) {
                    targetFloor = getCurFloor();
                }
                workspace.setFloor(targetFloor, true, true, initialVelocity);
            } else {
                // The pointer left the event, so the workspace settles back on the current floor.
                workspace.setFloor(getCurFloor(), true, true, initialVelocity);
            }
            activePointerId = INVALID_POINTER;
            endDrag();
        }
    }

    /**
     * When the active pointer lifts, the drag moves to the other pointer: index 0 lifting hands
     * over to 1, and any other index hands over to 0.
     */
    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        int actionIndex = MotionEventCompat.getActionIndex(motionEvent);
        if (MotionEventCompat.getPointerId(motionEvent, actionIndex) == activePointerId) {
            int newPointerIndex;
            if (actionIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }
            lastMotionX = MotionEventCompat.getX(motionEvent, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(motionEvent, newPointerIndex);
            if (this.velocityTracker != null) {
                // Clearing the tracker keeps the lifted pointer's motion out of the next velocity.
                this.velocityTracker.clear();
            }
        }
    }

    public void abortAnimation() {
        this.scroller.abortAnimation();
    }

    float distortionInfluence(float fraction) {
        // The result is 0 at fraction = 0.5, negative below it and positive above it, for fraction in 0..1.
        return FloatMath.sin((float) (0.4712389167638204d * ((double) (fraction - 0.5f))));
    }

    /**
     * The target x is clamped to 0 .. width * lastFloor, e.g. 0 .. 2160 for width 720 and last
     * floor 3.
     */
    public void smoothScrollToFloor(int targetX, int targetY, int velocity) {
        if (workspace.getChildCount() == 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        int scrollX = workspace.getScrollX();
        int scrollY = workspace.getScrollY();
        int lastFloor = workspace.getChildCount() - workspace.getSpecialNum() - 1;
        if (targetX < 0) {
            targetX = 0;
        } else if (targetX > workspace.getWidth() * lastFloor) {
            targetX = workspace.getWidth() * lastFloor;
        }
        int offsetX = targetX - scrollX;
        int offsetY = targetY - scrollY;
        // Already at the target: finish any running scroll and report state 0 without starting an
        // animation.
        if (offsetX == 0 && offsetY == 0) {
            completeScroll();
            setScrollState(0);
            return;
        }
        setScrollingCacheEnabled(true);
        setScrollState(2);
        this.scrolling = true;
        // The page fraction of the offset is capped at 1.0, and distance is the half width shifted
        // by distortionInfluence of that fraction.
        float pageFraction = Math.min(1.0F, (1.0F * Math.abs(offsetX)) / workspace.getWidth());
        int halfWidth = workspace.getWidth() / 2;
        float distance = (distortionInfluence(pageFraction) * ((float) halfWidth)) + ((float) halfWidth);
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // targetX now holds the duration in milliseconds. A half-page offset at width 720
            // gives distance 360, so 4000 px/s gives round(90) * 4 = 360 ms, while 1000 px/s gives
            // 1440 ms.
            targetX = Math.round(1000.0f * Math.abs(distance / ((float) velocity))) * 4;
        } else {
            int pageDelta = (int) ((((float) Math.abs(offsetX)) / workspace.getWidth() + 1.0F) * 100.0F);
            // A zero velocity uses the 600 ms ceiling.
            targetX = 600;
        }
        // Each duration is capped at 600 ms.
        this.scroller.startScroll(scrollX, scrollY, offsetX, offsetY, Math.min(targetX, 600));
        // The scroll position changes only as computeScroll runs during the redraws this triggers.
        workspace.postInvalidate();
    }

    /**
     * Scroller.abortAnimation moves the scroller to its final position, so an unfinished smooth
     * scroll jumps straight to its end here.
     */
    public void completeScroll() {
        if (scrolling) {
            setScrollingCacheEnabled(false);
            scroller.abortAnimation();
            int scrollX = workspace.getScrollX();
            int scrollY = workspace.getScrollY();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            if (!(scrollX == currX && scrollY == currY)) {
                workspace.scrollTo(currX, currY);
            }
        }
        scrolling = false;
    }

    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs; invalidating then requests
        // the frame that makes the next call.
        if (scroller.computeScrollOffset()) {
            int scrollX = workspace.getScrollX();
            int scrollY = workspace.getScrollY();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            if (scrollX == currX && scrollY == currY) {
                // When the scroller has not moved and an item is being dragged, the workspace is
                // asked to update its visible screens.
                if (workspace.getDragController().isDragging()) {
                    workspace.updateVisibleScreens();
                }
            } else {
                workspace.scrollTo(currX, currY);
            }
            workspace.invalidate();
        }
    }

    public int getCurFloor() {
        return workspace.getCurFloor();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // The action codes used are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down,
        // 6 pointer up.
        int action = motionEvent.getAction() & MotionEventCompat.ACTION_MASK;
        // Without sendPointer, a pointer down is always intercepted.
        if (sendPointer || action != 5) {
            boolean intercept;
            float rawY = motionEvent.getRawY();
            int[] screenLocation = location;
            workspace.getLocationOnScreen(screenLocation);
            View indicatorFrame = ((View) workspace.getParent()).findViewById(R.id.workspace_indicator_frame);
            // Touches below the workspace bottom minus the indicator height are not intercepted
            // unless they are an up. With top 100, height 1000 and indicator 80, any rawY above
            // 1020 passes through.
            if ((((float) (screenLocation[1] + workspace.getHeight())) - ((float) indicatorFrame.getHeight())) < rawY && motionEvent.getAction() != 1) {
                intercept = false;
            } else if (action != 3 && action != 1 && (action == 0 || !unableToDrag)) {
                int pointerId;
                switch (action) {
                    case 0:
                        lastMotionX = motionEvent.getX();
                        initialMotionX = lastMotionX;
                        lastMotionY = motionEvent.getY();
                        initialMotionY = lastMotionY;
                        activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                        unableToDrag = false;
                        scroller.computeScrollOffset();
                        // A down during a smooth scroll that is more than settleDistance from its
                        // end catches the page mid-flight as a drag; otherwise the scroll is
                        // finished at once.
                        if (scrollState == 2 && Math.abs(scroller.getFinalX() - scroller
                                .getCurrX()) > settleDistance) {
                            scroller.abortAnimation();
                            isBeingDragged = true;
                            setScrollState(1);
                            break;
                        }
                        completeScroll();
                        isBeingDragged = false;
                        break;
                    case 2:
                        pointerId = activePointerId;
                        if (pointerId != INVALID_POINTER) {
                            int pointerIndex = MotionEventCompat.findPointerIndex(
                                    motionEvent,
                                    pointerId);
                            float x = MotionEventCompat.getX(motionEvent, pointerIndex);
                            float deltaX = x - lastMotionX;
                            float xDiff = Math.abs(deltaX);
                            float y = MotionEventCompat.getY(motionEvent, pointerIndex);
                            float yDiff = Math.abs(y - initialMotionY);
                            // xDiff comes from the last x but yDiff from the initial y, and
                            // horizontal travel must be more than twice the vertical. With
                            // touchSlop 16, xDiff 20 starts a drag at yDiff 9 but not at yDiff 11.
                            if (xDiff > ((float) touchSlop) && ((float) 0.5f * xDiff) > yDiff) {
                                isBeingDragged = true;
                                setScrollState(1);
                                // The baseline jumps to the slop boundary, so the first scroll
                                // step skips the slop distance instead of moving the page by it.
                                if (deltaX > 0.0f) {
                                    x = initialMotionX + ((float) touchSlop);
                                } else {
                                    x = initialMotionX - ((float) touchSlop);
                                }
                                lastMotionX = x;
                                lastMotionY = y;
                                setScrollingCacheEnabled(true);
                                break;
                            } else if (yDiff > ((float) touchSlop)) {
                                unableToDrag = true;
                                break;
                            }
                        }
                        break;
                    case 6:
                        onSecondaryPointerUp(motionEvent);
                        break;
                }
                // Velocity is collected here only until the drag starts; from then on onTouchEvent
                // feeds the tracker.
                if (!isBeingDragged) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(motionEvent);
                }
                intercept = isBeingDragged;
            } else {
                endDrag();
                intercept = false;
            }
            return intercept;
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A down touching a screen edge is declined.
        if (motionEvent.getAction() == 0 && motionEvent.getEdgeFlags() != 0) {
            return false;
        }
        int action = motionEvent.getAction();
        float rawY = motionEvent.getRawY();
        // screenLocation holds the values last written by onInterceptTouchEvent's
        // getLocationOnScreen; it is not refreshed here.
        int[] screenLocation = location;

        View indicatorFrame = ((View) workspace.getParent()).findViewById(R.id.workspace_indicator_frame);
        if ((((float) (screenLocation[1] + workspace.getHeight())) - ((float) indicatorFrame.getHeight())) < rawY && motionEvent.getAction() != 1) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);

        int activePointerIndex;
        switch (action & MotionEventCompat.ACTION_MASK) {
            case 0:
                scroller.abortAnimation();
                // The base for the page fraction that snapToPage computes on release.
                startScrollX = workspace.getScrollX();
                setScrollState(1);
                completeScroll();
                lastMotionX = motionEvent.getX();
                initialMotionX = lastMotionX;
                activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                break;
            case 1:
                // snapToPage does nothing unless a drag is under way.
                snapToPage(motionEvent);
                break;
            case 2:
                activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
                if (activePointerIndex != INVALID_POINTER) {
                    float x = MotionEventCompat.getX(motionEvent, activePointerIndex);
                    float y = MotionEventCompat.getY(motionEvent, activePointerIndex);
                    if (!isBeingDragged) {
                        float xDiff = Math.abs(x - lastMotionX);
                        float yDiff = Math.abs(y - lastMotionY);
                        // Here the drag starts on total x travel from the down beyond the slop,
                        // with this event's x change larger than its y change.
                        if (Math.abs(x - initialMotionX) > ((float) touchSlop) && xDiff > yDiff) {
                            isBeingDragged = true;
                            setScrollState(1);
                            setScrollingCacheEnabled(true);
                        }
                    }
                    if (isBeingDragged) {
                        scrollByDelta(x);
                        break;
                    }
                }
                break;
            case 3:
                if (isBeingDragged) {
                    // Cancel skips the fling logic and returns to the current floor.
                    workspace.scrollToFloor(getCurFloor(), true, true);
                    activePointerId = INVALID_POINTER;
                    endDrag();
                    break;
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                // With sendPointer, the new pointer becomes the driver and every baseline,
                // including startScrollX, is reset to it.
                if (sendPointer) {
                    activePointerIndex = MotionEventCompat.getActionIndex(motionEvent);
                    lastMotionX = MotionEventCompat.getX(motionEvent, activePointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(motionEvent, activePointerIndex);
                    if (sendPointer) {
                        lastMotionY = MotionEventCompat.getY(motionEvent, activePointerIndex);
                        initialMotionY = lastMotionY;
                        this.startScrollX = workspace.getScrollX();
                        setScrollState(1);
                        completeScroll();
                        this.initialMotionX = this.lastMotionX;
                        break;
                    }
                }
                break;
            case 6:
                {
                    activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
                    // With sendPointer, any pointer lifting ends the gesture with a snap.
                    if (sendPointer) {
                        snapToPage(motionEvent);
                        return true;
                    }
                    onSecondaryPointerUp(motionEvent);
                    activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
                    if (activePointerId != INVALID_POINTER) {
                        // Resyncing lastMotionX to the remaining pointer prevents a jump on the
                        // next move.
                        lastMotionX = MotionEventCompat.getX(motionEvent, activePointerIndex);
                        break;
                    }
                }
                break;
        }
        return true;
    }

    public void setIsSendPointer(boolean isSend) {
        this.sendPointer = isSend;
    }

    /**
     * It only stores the value; smoothScrollToFloor and the touch handlers choose 0, 1 or 2.
     */
    public void setScrollState(int state) {
        scrollState = state;
    }

    public void setScrollingCacheEnabled(boolean enabled) {
        if (scrollingCacheEnabled != enabled) {
            this.scrollingCacheEnabled = enabled;
        }
    }
}
