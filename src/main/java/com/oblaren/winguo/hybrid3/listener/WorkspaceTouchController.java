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

/**
 * Turns horizontal touch gestures into workspace scrolling and floor snapping. Scroll state is 1
 * while dragging, 2 while the scroller animates, and 0 once settled.
 */
public class WorkspaceTouchController {

    private static final Interpolator interpolator = new ScrollInterpolator();
    protected VelocityTracker velocityTracker;
    private int activePointerId = INVALID_POINTER;
    private float initialMotionX;
    private int minFlingDistance;
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    static final int INVALID_POINTER = -1;
    private int[] location = new int[2];
    private boolean isBeingDragged;
    private boolean unableToDrag;
    private int maximumVelocity;
    private int minimumVelocity;
    private int scrollState = 0;
    private Scroller scroller;
    private int settleDistance;
    private boolean scrolling;
    private boolean scrollingCacheEnabled;
    private int startScrollX = 0;
    private Workspace workspace;
    private boolean sendPointer = false;
    private int touchSlop;

    public WorkspaceTouchController(Context context, Workspace workspace) {
        scroller = new Scroller(context, interpolator);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = viewConfiguration.getScaledTouchSlop();
        minimumVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maximumVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        // These thresholds scale with density. At density 2.0 the fling needs 50 px and settling
        // counts below 4 px.
        minFlingDistance = (int) (25.0f * density);
        settleDistance = (int) (density * 2.0f);
        this.workspace = workspace;
    }

    /**
     * f is the fraction of a page scrolled since the drag began, i is the x velocity, and i2 is
     * the total finger travel in x. A fling moves exactly one floor, and only if travel and
     * velocity agree in sign. Rightward goes to the previous floor. Otherwise the fraction is
     * rounded: at floor 2, f = 0.6 gives 3 and f = -0.4 gives 2.
     */
    private int determineTargetFloor(float f, int i, int i2) {
        int i3 = getCurFloor();
        if (Math.abs(i2) > minFlingDistance && Math.abs(i) > minimumVelocity) {
            if (i > 0 && i2 > 0) {
                i3--;
            } else if (i < 0 && i2 < 0) {
                i3++;
            }
        } else {
            i3 = Math.round(((float) getCurFloor()) + f);
        }
        return i3;
    }

    /**
     * When the pointer is gone this also clears activePointerId, so callers check that field
     * afterwards.
     */
    private int getActivePointerIndex(MotionEvent motionEvent, int i) {
        int findPointerIndex = MotionEventCompat.findPointerIndex(motionEvent, i);
        if (findPointerIndex == INVALID_POINTER) {
            activePointerId = INVALID_POINTER;
        }
        return findPointerIndex;
    }

    private boolean scrollByDelta(float f) {
        boolean canScrollLeft = false;
        // A finger moving right lowers scrollX.
        float f2 = lastMotionX - f;
        lastMotionX = f;
        float scrollX = f2 + ((float) workspace.getScrollX());
        // Only whole pixels are scrolled, and the fraction is carried in lastMotionX. For example,
        // 100.7 scrolls to 100 and carries 0.7 to the next move.
        float f4 = scrollX - ((float) ((int) scrollX));
        // keep the fractional part for the next move
        lastMotionX += f4;
        scrollX -= f4;
        int intScrollX = (int) scrollX;
        workspace.scrollTo(intScrollX, workspace.getScrollY());
        return canScrollLeft;
    }

    private void endDrag() {
        isBeingDragged = false;
        unableToDrag = false;
        activePointerId = INVALID_POINTER;
        sendPointer = false;
        // The tracker is recycled here and obtained again lazily on the next event.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapToPage(MotionEvent motionEvent) {
        if (isBeingDragged) {
            VelocityTracker tracker = this.velocityTracker;
            // Velocity is in pixels per second, capped at maximumVelocity.
            tracker.computeCurrentVelocity(1000, this.maximumVelocity);
            int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(tracker,
                    activePointerId);
            float width = ((float) (workspace.getScrollX() - this.startScrollX)) /
                    ((float) workspace.getWidth());
            int activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
            if (activePointerId != INVALID_POINTER) {
                int determineTargetFloor = determineTargetFloor(
                        width, initialVelocity, (int) (MotionEventCompat.getX(motionEvent,
                                activePointerIndex) -
                                this.initialMotionX));
                // The result must lie in 0..childCount - specialNum - 1. A negative value becomes
                // 0, and a value past the last floor falls back to the current floor.
                if (determineTargetFloor < 0) {
                    determineTargetFloor = 0;
                }
                if (determineTargetFloor > workspace.getChildCount() - workspace.getSpecialNum() -
                        1 || determineTargetFloor < 0) {
                    determineTargetFloor = getCurFloor();
                }
                workspace.setFloor(determineTargetFloor, true, true, initialVelocity);
            } else {
                workspace.setFloor(getCurFloor(), true, true, initialVelocity);
            }
            activePointerId = INVALID_POINTER;
            endDrag();
        }
    }

    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        int actionIndex = MotionEventCompat.getActionIndex(motionEvent);
        // If the lifted pointer was the active one, tracking passes to the other of the first two
        // pointers. Velocity samples are cleared so the two pointers' histories don't mix.
        if (MotionEventCompat.getPointerId(motionEvent, actionIndex) == activePointerId) {
            int i;
            if (actionIndex == 0) {
                i = 1;
            } else {
                i = 0;
            }
            lastMotionX = MotionEventCompat.getX(motionEvent, i);
            activePointerId = MotionEventCompat.getPointerId(motionEvent, i);
            if (this.velocityTracker != null) {
                this.velocityTracker.clear();
            }
        }
    }

    public void abortAnimation() {
        this.scroller.abortAnimation();
    }

    float distortionInfluence(float f) {
        // The result is 0 at f = 0.5, negative below it and positive above it, for f in 0..1.
        return FloatMath.sin((float) (0.4712389167638204d * ((double) (f - 0.5f))));
    }

    public void smoothScrollToFloor(int targetX, int targetY, int velocity) {
        if (workspace.getChildCount() == 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        int scrollX = workspace.getScrollX();
        int scrollY = workspace.getScrollY();
        int max = workspace.getChildCount() - workspace.getSpecialNum() - 1;
        // The target is clamped between 0 and width * (childCount - specialNum - 1).
        if (targetX < 0) {
            targetX = 0;
        } else if (targetX > workspace.getWidth() * max) {
            targetX = workspace.getWidth() * max;
        }
        int offsetX = targetX - scrollX;
        int offsetY = targetY - scrollY;
        // With nothing to move, the scroll completes at once and the state returns to idle.
        if (offsetX == 0 && offsetY == 0) {
            completeScroll();
            setScrollState(0);
            return;
        }
        setScrollingCacheEnabled(true);
        setScrollState(2);
        this.scrolling = true;
        float min = Math.min(1.0F, (1.0F * Math.abs(offsetX)) / workspace.getWidth());
        int width = workspace.getWidth() / 2;
        float distortionInfluence = (distortionInfluence(min) * ((float) width)) + ((float) width);
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // targetX is reused here as the duration in ms. With width 1080 and a one-page offset,
            // the distance term is about 666. At velocity 8000 this gives round(83.25) * 4 = 332
            // ms, and at 2000 it gives 1332, which the cap below cuts to 600.
            targetX = Math.round(1000.0f * Math.abs(distortionInfluence / ((float) velocity))) * 4;
        } else {
            int pageDelta = (int) ((((float) Math.abs(offsetX)) / workspace.getWidth() + 1.0F) * 100.0F);
            targetX = 600;
        }
        this.scroller.startScroll(scrollX, scrollY, offsetX, offsetY, Math.min(targetX, 600));
        workspace.postInvalidate();
    }

    public void completeScroll() {
        // This jumps straight to the scroller's current position instead of animating to its end.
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
        if (scroller.computeScrollOffset()) {
            int scrollX = workspace.getScrollX();
            int scrollY = workspace.getScrollY();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // The scroller already matches the view here, so during an item drag only the visible
            // screens are refreshed.
            if (scrollX == currX && scrollY == currY) {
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
        int action = motionEvent.getAction() & MotionEventCompat.ACTION_MASK;
        // When sendPointer is false, a second pointer going down is always intercepted.
        if (sendPointer || action != 5) {
            boolean z2;
            float rawY = motionEvent.getRawY();
            int[] iArr = location;
            // Only this call writes location, and onTouchEvent reads the value it leaves.
            workspace.getLocationOnScreen(iArr);
            View findViewById = ((View) workspace.getParent()).findViewById(R.id.workspace_indicator_frame);
            // Touches below the top of the indicator frame are not intercepted, except ACTION_UP.
            if ((((float) (iArr[1] + workspace.getHeight())) - ((float) findViewById.getHeight())) < rawY && motionEvent.getAction() != 1) {
                z2 = false;
            } else if (action != 3 && action != 1 && (action == 0 || !unableToDrag)) {
                int i;
                switch (action) {
                    case 0:
                        lastMotionX = motionEvent.getX();
                        initialMotionX = lastMotionX;
                        lastMotionY = motionEvent.getY();
                        initialMotionY = lastMotionY;
                        activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                        unableToDrag = false;
                        scroller.computeScrollOffset();
                        // Touching a page that is still more than settleDistance from its target
                        // catches it mid-flight as a drag. Otherwise the scroll is finished
                        // immediately.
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
                        i = activePointerId;
                        if (i != INVALID_POINTER) {
                            int findPointerIndex = MotionEventCompat.findPointerIndex(
                                    motionEvent,
                                    i);
                            float x = MotionEventCompat.getX(motionEvent, findPointerIndex);
                            float f = x - lastMotionX;
                            float abs = Math.abs(f);
                            float y = MotionEventCompat.getY(motionEvent, findPointerIndex);
                            float abs2 = Math.abs(y - initialMotionY);
                            // A drag needs more horizontal travel than touchSlop, and more than
                            // twice the vertical travel.
                            if (abs > ((float) touchSlop) && ((float) 0.5f * abs) > abs2) {
                                isBeingDragged = true;
                                setScrollState(1);
                                if (f > 0.0f) {
                                    // lastMotionX is set to the slop boundary, so the first scroll
                                    // step covers only the movement past the slop.
                                    x = initialMotionX + ((float) touchSlop);
                                } else {
                                    x = initialMotionX - ((float) touchSlop);
                                }
                                lastMotionX = x;
                                lastMotionY = y;
                                setScrollingCacheEnabled(true);
                                break;
                            } else if (abs2 > ((float) touchSlop)) {
                                // Once vertical travel exceeds the slop first, this gesture is
                                // never taken as a horizontal drag.
                                unableToDrag = true;
                                break;
                            }
                        }
                        break;
                    case 6:
                        onSecondaryPointerUp(motionEvent);
                        break;
                }
                // Here velocity is tracked only until dragging starts. onTouchEvent takes over
                // once the drag is intercepted.
                if (!isBeingDragged) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(motionEvent);
                }
                z2 = isBeingDragged;
            } else {
                endDrag();
                z2 = false;
            }
            return z2;
        }
        return true;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A down on a screen edge is rejected.
        if (motionEvent.getAction() == 0 && motionEvent.getEdgeFlags() != 0) {
            return false;
        }
        int action = motionEvent.getAction();
        float rawY = motionEvent.getRawY();
        int[] iArr = location;

        View findViewById = ((View) workspace.getParent()).findViewById(R.id.workspace_indicator_frame);
        // location is not refreshed here, so the value left by onInterceptTouchEvent is used.
        if ((((float) (iArr[1] + workspace.getHeight())) - ((float) findViewById.getHeight())) < rawY && motionEvent.getAction() != 1) {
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
                // The snap fraction in snapToPage is measured from this position.
                startScrollX = workspace.getScrollX();
                setScrollState(1);
                completeScroll();
                lastMotionX = motionEvent.getX();
                initialMotionX = lastMotionX;
                activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                break;
            case 1:
                snapToPage(motionEvent);
                break;
            case 2:
                activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
                if (activePointerIndex != INVALID_POINTER) {
                    float x = MotionEventCompat.getX(motionEvent, activePointerIndex);
                    float y = MotionEventCompat.getY(motionEvent, activePointerIndex);
                    if (!isBeingDragged) {
                        float abs = Math.abs(x - lastMotionX);
                        float abs2 = Math.abs(y - lastMotionY);
                        // A drag starts once total x travel passes the slop and this step moves
                        // more in x than in y.
                        if (Math.abs(x - initialMotionX) > ((float) touchSlop) && abs > abs2) {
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
                    // A cancelled drag returns to the current floor rather than snapping by
                    // fraction.
                    workspace.scrollToFloor(getCurFloor(), true, true);
                    activePointerId = INVALID_POINTER;
                    endDrag();
                    break;
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:
                // With sendPointer set, the new pointer takes over and the drag restarts from its
                // position.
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
                    if (sendPointer) {
                        // With sendPointer set, lifting any pointer snaps and consumes the event.
                        snapToPage(motionEvent);
                        return true;
                    }
                    onSecondaryPointerUp(motionEvent);
                    activePointerIndex = getActivePointerIndex(motionEvent, activePointerId);
                    if (activePointerId != INVALID_POINTER) {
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

    public void setScrollState(int i) {
        scrollState = i;
    }

    public void setScrollingCacheEnabled(boolean enabled) {
        // Only the flag is stored. Nothing else changes on a toggle.
        if (scrollingCacheEnabled != enabled) {
            this.scrollingCacheEnabled = enabled;
        }
    }
}
