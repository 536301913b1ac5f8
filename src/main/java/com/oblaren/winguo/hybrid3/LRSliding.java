/*
 * Implements a slide panel that follows horizontal drags, then snaps to floor 0 (scroll x of 0) or
 * floor 1 (scroll x of plus the behind width for direction 0, minus it for direction 2).
 * onInterceptTouchEvent and onTouchEvent start a drag once the finger passes touchSlop. onDragMove
 * then feeds target positions to applyDrag, which moves this view, the above view, or the behind
 * view together with one of the parent Workspace's left or right asides. On release, endTouch
 * turns the travelled fraction and the velocity into a floor through computeTargetScreen.
 * setCurrentScreenInternal then settles the above view or the aside, or animates this view through
 * the scroller. computeScroll drives that animation and, once it finishes, clears the shared
 * pendingScroll, linkedSliding, scrollToAbove and cycle drag-out state.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.nineoldandroids.view.ViewHelper;

public class LRSliding extends Sliding {

  /**
   * X of the last handled move. onDragMove also adds to it the fraction lost when the scroll
   * target is truncated to an int.
   */
  private float lastMotionX;
  private float lastMotionY;
  /**
   * Where the current gesture started. endTouch measures totalDelta from initialMotionX.
   */
  private float initialMotionX;
  private float initialMotionY;
  private boolean scrollingCacheEnabled;
  /**
   * Set when animateScrollTo starts a scroller run. completeScroll uses it to decide whether to
   * jump to the resting x for curFloor, then clears it.
   */
  private boolean animatingScroll;
  /**
   * While set, any event other than ACTION_DOWN reaching onInterceptTouchEvent ends the drag.
   * ACTION_DOWN and endDrag clear it.
   */
  private boolean ignoreDrag;
  /**
   * Target x last chosen by setCurrentScreenInternal, reported through getLastScrollX.
   */
  private int lastScrollX;
  /**
   * -1 means no pointer is tracked; endDrag, endTouch and findPointer reset it to that.
   */
  private int activePointerId = -1;

  /** 0 表示左侧，2 表示右侧 */
  private int direction = 0;
  /**
   * Scroll x at the start of the gesture, or at a new pointer when sendPointer is set. endTouch
   * divides the distance from here by the behind width.
   */
  private int scrollStartX = 0;
  /** 是否允许滑动 */
  private boolean slidingEnabled = true;

  /**
   * Neighbour slides set through the setters and dropped in onDestroy. Most paths test them for
   * null before use.
   */
  private Sliding behindView = null;
  private Sliding aboveView = null;
  /** 是否允许联动上面的view */
  private boolean aboveEnabled = true;

  /**
   * Set when setCurrentScreenInternal scrolls this view back to 0 rather than opening the aside.
   * computeScroll restores linkedSliding when the animation ends, then clears this flag.
   */
  private boolean scrollToAbove = false;
  /**
   * Passed to parent.getSlidingIndexAt when computeScroll handles a cycle drag-out.
   */
  private int idx;

  public LRSliding(final Context context, final int index) {
    this(context, null, index);
  }

  public LRSliding(final Context context, final AttributeSet attrs,
      final int index) {
    this(context, attrs, 0, index);
  }

  public LRSliding(final Context context, final AttributeSet attrs,
      final int defStyle, final int index) {
    super(context, attrs, defStyle);
    this.idx = index;
  }

  /**
   * Returns the pointer index for ptrId, or -1. On -1 it also clears activePointerId, so later
   * code treats the gesture as having no pointer.
   */
  private int findPointer(final MotionEvent event, final int ptrId) {
    // Find the pointer index for the pointer ID passed in.
    final int pointerIndex = MotionEventCompat.findPointerIndex(event, ptrId);
    if (pointerIndex == -1) {
      activePointerId = -1;
    }
    return pointerIndex;
  }

  /**
   * Undoes the aside link built in applyDrag: behind scroll back to 0, above view to floor 1,
   * pendingScroll off, the aside again allowed to drag above, and the parent's aside cache and
   * cycle drag-out flag cleared. aboveView must be non-null, because its curFloor is written
   * unconditionally.
   */
  private void resetAboveState(final Workspace parent) {
    ViewHelper.setScrollX(behindView, 0);
    aboveView.curFloor = 1;
    pendingScroll = false;
    if (linkedSliding != null) {
      linkedSliding.setIsNeadDragAbove(true);
    }

    linkedSliding = null;
    parent.clearAsideCache();
    parent.setIsCycleDragOut(false);
  }

  /*
   * 屏幕消息的移动
   */
  private boolean onDragMove(final float x) {
    // Positive when the finger moves left. For example, lastMotionX 100 and x 90 give 10, so a
    // scroll x of 50 becomes a target of 60.
    float deltaX = lastMotionX - x;
    lastMotionX = x;

    float oldscrollX = getScrollX() + deltaX;
    final int intOldScrollX = (int) oldscrollX;

    // Carries the truncated fraction forward. A target of 60.4 is cast to 60, lastMotionX grows by
    // 0.4, and the next delta is 0.4 larger, so slow drags do not lose sub-pixel movement.
    lastMotionX += oldscrollX - intOldScrollX;
    applyDrag(oldscrollX);

    return false;
  }

  /**
   * Only acts if an animation was started. It aborts the scroller and jumps straight to the
   * resting x for curFloor, keeping the scroller's current y.
   */
  private void completeScroll() {
    if (animatingScroll) {
      setScrollingCacheEnabled(false);
      scroller.abortAnimation();
      final int oldX = getScrollX();
      final int oldY = getScrollY();
      final int y = scroller.getCurrY();
      int idealX;

      if (curFloor == 0) {
        idealX = 0;
      } else if (direction == 0) {
        idealX = getWidth();
      } else {
        idealX = -getWidth();
      }
      if (oldX != idealX || oldY != y) {
        scrollTo(idealX, y);
      }
    }
    animatingScroll = false;
  }

  private void startDrag() {
    dragging = true;
  }

  /*
   * 真实移动view的功能
   */
  private void applyDrag(final float deltaX) {
    final Workspace parent = (Workspace) getParent();
    /**
     * 先处理上面屏幕的滑动
     */
    if (dragAbove && !isBackground()) {
      /* 当向左移动时 */
      if (aboveView != null && aboveView.getScrollX() < getAboveWidth() && direction == 0 && aboveView.getScrollX() > 0) {
        float delX = deltaX + aboveView.getScrollX();
        if (delX > getAboveWidth()) {
          delX = getAboveWidth();
        }

        // The aside link is dropped before the above view moves, so a half-revealed aside cannot
        // stay linked.
        resetAboveState(parent);
        aboveView.moveByOffset((int) delX, true);
        return;
      } else if (aboveView != null && direction == 2 && aboveView.getScrollX() > -getAboveWidth() && aboveView.getScrollX() < 0) {
        float delX = deltaX + aboveView.getScrollX();
        if (delX < -getAboveWidth()) {
          delX = -getAboveWidth();
        }

        resetAboveState(parent);
        aboveView.moveByOffset((int) delX, true);
        return;
      } else if (behindView != null && behindView.isBackground() && curFloor == 0) {
        final int delX = (int) Math.abs(deltaX);

        // This view is at 0 and the target lies on the side that moves it rather than the aside:
        // negative for direction 0, positive for direction 2.
        final boolean isOpenSlide = (mScrollX == 0) && (direction == 0 && deltaX < 0 || direction == 2 && deltaX > 0);
        if (delX > 0 && !isOpenSlide) {
          if (direction == 0) {
            final Sliding aside = parent.getLeftAside();
            behindView.moveByOffset(delX, true);
            pendingScroll = true;
            if (aside != null) {
              aside.setIsNeadDragAbove(false);
              aside.curFloor = -1;
              aside.setVisibility(View.VISIBLE);
              // The aside starts off by its full width and follows the finger. With aside width
              // 480 and delX 100 its target is -380; the right aside below mirrors this to 380.
              aside.moveByOffset(delX - aside.getWidth(), true);
            }

            linkedSliding = aside;
          } else {
            final Sliding aside = parent.getRightAside();
            behindView.moveByOffset(-delX, true);
            pendingScroll = true;

            linkedSliding = aside;
            if (aside != null) {
              aside.setIsNeadDragAbove(false);
              aside.curFloor = -1;
              aside.setVisibility(View.VISIBLE);
              aside.moveByOffset(aside.getWidth() - delX, true);
            }
          }
        } else if (pendingScroll) {
          resetAboveState(parent);
        }
      }
    }

    // && binds tighter than ||, so this reads (dragAbove && deltaX < 0 && direction == 0) ||
    // (deltaX > 0 && direction == 2). Direction 2 takes this branch even when dragAbove is false.
    if (dragAbove && deltaX < 0 && direction == 0 || deltaX > 0 && direction == 2) {
      if (mScrollX != 0) {
        scrollTo(0, getScrollY());
      }
      if (aboveView != null && !isBackground()) {
        // The above view receives the target added to its own current scroll x.
        aboveView.moveByOffset((int) deltaX + aboveView.getScrollX(), true);
      }
    } else {
      // The scrollTo override clamps the value to ± the screen or behind width.
      scrollTo((int) deltaX, getScrollY());
    }
  }

  /**
   * Clears all per-gesture state and recycles the velocity tracker. Scroll state 0 is the value
   * used when neither dragging (1) nor animating (2).
   */
  private void endDrag() {
    dragging = false;
    ignoreDrag = false;
    activePointerId = -1;
    sendPointer = false;

    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }

    setScrollState(0);
  }

  /**
   * When the lifted pointer is the active one, tracking moves to whichever of index 0 or 1
   * remains. The velocity history is cleared so the two fingers' speeds are not mixed. A second
   * pointer must exist at that index.
   */
  private void handlePointerUp(final MotionEvent ev) {
    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
    if (pointerIndex == -1)
      return;

    final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
    if (pointerId == activePointerId) {
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      lastMotionX = MotionEventCompat.getX(ev, newPointerIndex);
      activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
      if (velocityTracker != null) {
        velocityTracker.clear();
      }
    }
  }

  private void setScrollingCacheEnabled(final boolean enabled) {
    if (scrollingCacheEnabled != enabled) {
      scrollingCacheEnabled = enabled;
    }
  }

  /*
   * 根据参数计算出合适的View的索引。
   */
  @Override
  protected int computeTargetScreen(final float xClap, final int velocityX,
      final int deltaX) {
    int targetScreen = curFloor;

    if (Math.abs(deltaX) > shadowWidth && Math.abs(velocityX) > minFlingVelocity) {
      // Flinging
      if (velocityX > 0 && deltaX > 0) {
        if (direction == 0) {
          targetScreen--;
        } else {
          targetScreen++;
        }

      } else if (velocityX < 0 && deltaX < 0) {
        if (direction == 0) {
          targetScreen++;
        } else {
          targetScreen--;
        }
      } else if (velocityX < 0 && deltaX > 0 && pendingScroll) {
        targetScreen++;
      }
    } else {
      if (direction == 0) {
        targetScreen = Math.round(curFloor + xClap);
      } else {
        targetScreen = Math.round(curFloor - xClap);
      }
    }

    return targetScreen;
  }

  @Override
  void moveByOffset(final float delX, final boolean isMoveAboveView) {
    applyDrag(delX);
  }

  /**
   * f is passed through as always.
   */
  void setCurrentScreen(final int currentScreen, final boolean animate, final boolean f) {
    scrollToFloor(currentScreen, animate, f, 0);
  }

  @Override
  protected void snapToScreen(final int screen, final boolean immediate, final boolean always, final int velocity) {
    setCurrentScreenInternal(screen, immediate, always, velocity, 0);
  }

  /**
   * First settles the above view if it was left part-way scrolled while this view sits at 0. Next,
   * if an aside was being revealed, it settles that aside and returns early. Otherwise it snaps
   * this view to whichScreen. delX is the finger travel handed to computeTargetScreen.
   */
  protected void setCurrentScreenInternal(int whichScreen,
      final boolean immediate, final boolean always, final int velocity,
      final int delX) {
    boolean isAboveScrollEnd = false;
    /**
     * 1，设置新的above的抵达。
     * 2，设置behindView的抵达。
     */
    if (behindView != null && aboveEnabled) {
      //抵达above1
      if (aboveView != null && aboveView.getScrollX() != aboveView.getLastScrollX()
          && aboveView.getScrollX() != aboveView.getWidth() && aboveView.getScrollX() > 0 && mScrollX == 0 && direction == 0) {
        isAboveScrollEnd = true;
        // Fraction of the above view still closed. With width 480 and scroll 360 this is
        // (360-480)/480 = -0.25. The result is then clamped to the range from 0 to the above
        // view's current floor.
        float lastFor2 = (float) (aboveView.getScrollX() - getAboveWidth()) / getAboveWidth();
        int whichScreenFor2 = aboveView.computeTargetScreen(lastFor2, velocity, delX);
        if (whichScreenFor2 < 0)
          whichScreenFor2 = 0;

        final int badVar = aboveView.getCurFloor();
        whichScreenFor2 = whichScreenFor2 > badVar ? badVar : whichScreenFor2;
        aboveView.snapToScreen(whichScreenFor2, true, true, velocity);
      }
      //抵达above2
      else if (aboveView != null && aboveView.getScrollX() != -aboveView.getLastScrollX()
          && aboveView.getScrollX() != getWidth() && aboveView.getScrollX() < 0 && mScrollX == 0 && direction == 2) {
        isAboveScrollEnd = true;

        // Mirror for direction 2: a scroll of -360 gives (-360+480)/480 = 0.25.
        float lastFor2 = (float) (aboveView.getScrollX() + getAboveWidth()) / getAboveWidth();
        int whichScreenFor2 = aboveView.computeTargetScreen(lastFor2, velocity, delX);
        if (whichScreenFor2 < 0)
          whichScreenFor2 = 0;

        final int badVar = aboveView.getCurFloor();
        whichScreenFor2 = whichScreenFor2 > badVar ? badVar : whichScreenFor2;
        aboveView.snapToScreen(whichScreenFor2, true, true, velocity);
      }
    }

    if (pendingScroll && behindView != null) {
      final Workspace parent = (Workspace) getParent();
      final Sliding aside = linkedSliding;

      if (aside != null) {
        // How far the aside has come in. The left aside at -380 with width 480 gives (480+380)/480
        // ≈ 1.79; the right aside at 380 gives ≈ 0.21.
        final float ratio = (float) (aside.getWidth() - aside.getScrollX()) / aside.getWidth();
        int closeIndex = aside.computeTargetScreen(ratio, velocity, delX);
        // A computed floor below -1 opens the aside (0); any other value keeps it closed (-1).
        closeIndex = closeIndex < -1 ? 0 : -1;

        if (closeIndex == 0) {
          aside.smoothScrollTo(0, aside.getScrollY());

          if (aside instanceof LRSliding) {
            final LRSliding aboveView = (LRSliding) aside;

            aside.curFloor = 0;
            final Sliding aboveTree = aboveView.getAboveView();
            if (aboveTree != null) {
              aboveTree.curFloor = 1;
            }

            // The cycle drag-out flags are acted on by computeScroll once an LRSliding aside's
            // animation ends.
            parent.setIsCycleDragOut(true);
            aside.setIsCycleDragOut(true);
          } else if (aside instanceof HomeSliding) {
            aside.curFloor = 0;
            parent.setIsCycleDragOut(true);
            aside.setIsCycleDragOut(true);
          }
        } else {
          // This view animates back to 0, and scrollToAbove makes computeScroll restore the aside
          // afterwards.
          scrollToAbove = true;
          smoothScrollTo(0, getScrollY());
        }

        linkedSliding = aside;

        pendingScroll = false;
        aside.setIsNeadDragAbove(true);
        return;
      }
    }

    // A setIsNeadAbove(false) only skips above settling for calls that reach this line, because it
    // is reset to true here.
    aboveEnabled = true;

    // Same floor and always false: nothing moves.
    if (!always && curFloor == whichScreen) {
      setScrollingCacheEnabled(false);
    } else {
      // Without a behind view only floor 0 is allowed.
      if (behindView == null) {
        if (whichScreen > 0) {
          whichScreen = 0;
        }
      }

      // After the above view has been settled, this view stays at 0.
      if (isAboveScrollEnd) {
        whichScreen = 0;
      }

      // computeTargetX must run before curFloor changes, because it compares whichScreen with the
      // old floor.
      final int newX = computeTargetX(whichScreen);

      curFloor = whichScreen;
      lastScrollX = newX;
      // Despite the name, immediate true animates. False finishes any running animation and jumps
      // to newX.
      if (immediate) {
        animateScrollTo(newX, 0, velocity);
      } else {
        completeScroll();
        scrollTo(newX, 0);
      }
    }
  }

  /**
   * Returns sin((t - 0.5) × fixed factor). t = 0.5 maps to 0, and t and 1 - t give values of
   * opposite sign.
   */
  float distortInterpolation(float t) {
    return FloatMath.sin((float) ((t - 0.5f) * 0.4712389167638204));
  }

  /*
   * 像Scroll移动，播放动画轨迹
   */
  void animateScrollTo(int x, final int y, final int velocity) {
    if (getChildCount() == 0) {
      // Nothing to do.
      setScrollingCacheEnabled(false);
      return;
    }
    if (behindView == null)
      return;

    final int sx = getScrollX();
    final int sy = getScrollY();
    int dx = x - sx;
    final int dy = y - sy;
    if (dx == 0 && dy == 0) {
      completeScroll();
      setScrollState(0);
      return;
    }

    setScrollingCacheEnabled(true);
    setScrollState(2);
    animatingScroll = true;

    int width = getBehindWidth();
    final int halfWidth = width / 2;
    float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
    // The distance stays near half the behind width whatever dx is, since the distortion term is
    // small.
    final float distance = halfWidth + halfWidth * distortInterpolation(distanceRatio);

    int duration = Math.abs(velocity);

    // Duration in ms comes from speed. A distance of 240 at 2000 px/s gives 4 × round(1000 × 0.12)
    // = 480 ms. With zero velocity the duration ends up 600 ms.
    if (duration > 0) {
      duration = 4 * Math.round(1000 * Math.abs(distance / duration));
    } else {
      final float pageDelta = (float) Math.abs(dx) / width;
      duration = (int) ((pageDelta + 1) * 100);
      duration = 600;
    }

    // Capped at 600 ms. For example, 240 at 1000 px/s would give 960 ms but is cut to 600.
    duration = Math.min(duration, 600);

    scroller.startScroll(sx, sy, dx, dy, duration);

    invalidate();
  }

  @Override
  protected void scrollToFloor(final int whichScreen, final boolean immediate,
      final boolean always, final int velocity) {
    setCurrentScreenInternal(whichScreen, immediate, always, velocity, 0);
  }

  /*
   * 动画执行的同时也触发这个方法，这里是真正执行View的移动的地方
   */
  @Override
  public void computeScroll() {
    if (!scroller.isFinished()) {
      if (scroller.computeScrollOffset()) {
        final int oldX = getScrollX();
        final int oldY = getScrollY();
        final int x = scroller.getCurrX();
        final int y = scroller.getCurrY();

        if (oldX != x || oldY != y) {
          scrollTo(x, y);
        }

        invalidate();

        return;
      }
    } else {
      final Workspace parent = (Workspace) getParent();
      if (parent.getDragController().isDragging() && getChildAt(0) instanceof PlaceableScreen2 && curFloor != 0) {
        final PlaceableScreen2 ps = (PlaceableScreen2) getChildAt(0);

        ps.cancelAnimations();
        ps.settle();
      }

      if (linkedSliding != null && scrollToAbove) {
        ViewHelper.setScrollX(behindView, 0);

        final View aboveView = getAboveView();
        // The linked aside is the above view, which must then be a HomeSliding. It is parked
        // off-screen at minus or plus its width and marked floor 1. Any other aside is hidden at 0
        // and floor 0.
        if (aboveView == linkedSliding) {
          if (direction == 0) {
            ViewHelper.setScrollX(aboveView, -aboveView.getWidth());
            // 还原滑动
            ((HomeSliding) aboveView).setDirection(0);
          } else {
            ViewHelper.setScrollX(aboveView, aboveView.getWidth());
            // 还原滑动
            ((HomeSliding) aboveView).setDirection(2);
          }
          linkedSliding.curFloor = 1;
          linkedSliding.setVisibility(View.VISIBLE);
        } else {
          ViewHelper.setScrollX(linkedSliding, 0);
          linkedSliding.setVisibility(View.INVISIBLE);
          linkedSliding.curFloor = 0;
        }

        final Workspace workspace = (Workspace) getParent();
        workspace.clearAsideCache();

        linkedSliding = null;
        scrollToAbove = false;
      } else if (isCycleDragOut()) {
        // The parent reorders floors around this slide, located by idx, then all cycle drag-out
        // flags are cleared and this view returns to floor 0.
        final int delX = parent.getSlidingIndexAt(idx);
        final int ws = parent.getChildCount();
        parent.moveToFloor(ws - delX, ws, delX);

        setIsCycleDragOut(false);
        parent.clearAsideCache();
        parent.setIsCycleDragOut(false);

        curFloor = 0;
      }
    }
    completeScroll();
  }

  @Override
  protected void dispatchDraw(final Canvas canvas) {
    final Workspace parent = (Workspace) getParent();
    if (!parent.isEditMode()) {
      // 非编辑模式下绘制后面view的阴影
      if (behindView != null && direction == 0) {
        behindView.drawLeftShadow(canvas);
      } else if (behindView != null && direction == 2) {
        behindView.drawRightShadow(canvas);
      }
    }
    super.dispatchDraw(canvas);
  }

  /**
   * 松手后，处理相关的操作
   */
  protected void endTouch(final MotionEvent event) {
    if (dragging) {
      final VelocityTracker tracker = velocityTracker;
      tracker.computeCurrentVelocity(1000, maxFlingVelocity);
      final int irX = (int) VelocityTrackerCompat.getXVelocity(tracker, activePointerId);

      // Fraction of the behind width moved since scrollStartX. Moving from 0 to 300 with a width
      // of 480 gives 0.625.
      final float lastFor = (float) (getScrollX() - scrollStartX) / getBehindWidth();

      if (activePointerId != -1) {
        final int activePointerIndex = findPointer(event, activePointerId);
        if (activePointerIndex == -1) {
          // The pointer is not down.
          scrollToFloor(curFloor, true, true, irX);
        } else {
          final int totalDelta = (int) (MotionEventCompat.getX(event, activePointerIndex) - initialMotionX);

          int whichScreen = computeTargetScreen(lastFor, irX, totalDelta);
          whichScreen = whichScreen < 0 ? 0 : whichScreen;
          // Negative floors become 0. With a background behind view the target is always 0.
          setCurrentScreenInternal(behindView != null && behindView.isBackground() ? 0 : whichScreen, true, true, irX, totalDelta);
        }
        activePointerId = -1;
        endDrag();
      }
    }
  }

  public Sliding getAboveView() {
    return aboveView;
  }

  /**
   * Falls back to this view's width when there is no above view; getBehindWidth does the same.
   */
  public int getAboveWidth() {
    return aboveView != null ? aboveView.getWidth() : getWidth();
  }

  public Sliding getBehindView() {
    return behindView;
  }

  public int getBehindWidth() {
    return behindView != null ? behindView.getWidth() : getWidth();
  }

  @Override
  public int getDirection() {
    return direction;
  }

  public int getIdx() {
    return idx;
  }

  @Override
  protected int getLastScrollX() {
    return lastScrollX;
  }

  /*
   * 根据目标层计算滚动位置，层变化时通知监听器
   */
  public int computeTargetX(final int index) {
    int delta = index - curFloor;

    if (delta != 0 && floorChangeListener != null) {
      delta = delta > 0 ? 1 : -1;

      floorChangeListener.onIndexChanged(delta);
    }

    if (direction == 0) {
      if (delta < 0) {
        return 0;
      }
      if (delta >= 1) {
        return getBehindWidth();
      }

      return index == 0 ? 0 : getBehindWidth();
    } else {
      if (delta < 0) {
        return 0;
      }
      if (delta >= 1) {
        return -getBehindWidth();
      }

      return index == 0 ? 0 : -getBehindWidth();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    behindView = null;
    aboveView = null;
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent event) {
    final Workspace parent = (Workspace) getParent();
    final int action = event.getAction();
    final int act = action & MotionEvent.ACTION_MASK;

    if (parent.isEditMode()) {
      return act == MotionEvent.ACTION_POINTER_DOWN;
    } else if (parent.isCycleDragOut()) {
      return false;
    }

    if (!sendPointer && act == MotionEvent.ACTION_POINTER_DOWN) {
      return true;
    }

    if (curFloor != 0 || getVisibility() != View.VISIBLE) {
      return true;
    }

    if (!slidingEnabled) {
      return false;
    }

    if (act == MotionEvent.ACTION_CANCEL || act == MotionEvent.ACTION_UP || act != MotionEvent.ACTION_DOWN && ignoreDrag) {
      endDrag();
      return false;
    }

    switch (act) {
      case MotionEvent.ACTION_DOWN:
        if (!parent.interactionEnabled) {
          return false;
        }
        final float x = event.getX();
        lastMotionX = initialMotionX = x;
        lastMotionY = initialMotionY = event.getY();
        activePointerId = MotionEventCompat.getPointerId(event, 0);
        ignoreDrag = false;
        // Each new gesture may again drive the above view.
        dragAbove = true;

        if (activePointerId != -1) {
          // Remember where the motion event started before the flingwheel can
          // move it.
          scroller.computeScrollOffset();
          if (scrollState == 2 && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > shadowSpacing) {
            scroller.abortAnimation();
            startDrag();
            setScrollState(1);
          } else {
            completeScroll();
            dragging = false;
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (!parent.interactionEnabled) {
          return false;
        }

        final int activePointerId = this.activePointerId;
        if (activePointerId != -1) {
          // If we don't have a valid id, the touch down wasn't on
          // content.
          final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
          if (pointerIndex != -1) {
            final float xw = MotionEventCompat.getX(event, pointerIndex);
            final float dx = xw - lastMotionX;
            final float xDiff = Math.abs(dx);
            final float yy = MotionEventCompat.getY(event, pointerIndex);
            final float yDiff = Math.abs(yy - initialMotionY);
            if (xDiff > touchSlop) {
              setScrollState(1);
              // Absorbs the slop. Starting at 100 with slop 8, a finger at 120 sets lastMotionX to
              // 108, so the first drag step is 12 rather than 20.
              lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
              lastMotionY = yy;
              setScrollingCacheEnabled(true);
              startDrag();
            }
          }
        }
        break;
    }

    // Here the tracker is fed only until dragging begins; after that onTouchEvent feeds it.
    if (!dragging) {
      if (velocityTracker == null) {
        velocityTracker = VelocityTracker.obtain();
      }

      velocityTracker.addMovement(event);
    }

    return dragging;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    final Workspace parent = (Workspace) getParent();
    // These guards mirror onInterceptTouchEvent, so events it took away from floor 0 are refused
    // here.
    if (curFloor != 0 || parent.isEditMode() || getVisibility() != View.VISIBLE) {
      return false;
    }

    if (!slidingEnabled) {
      return false;
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
      return false; // don't handle edge touches at all
    }

    if (parent.isCycleDragOut()) {
      return false;
    }

    final int action = event.getAction();

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }

    velocityTracker.addMovement(event);

    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        /*
         * If being flinged and user touches, stop the fling. isFinished
         * will be false if being flinged.
         */
        scroller.abortAnimation();
        // Captured for endTouch's fraction. completeScroll below first snaps away any interrupted
        // animation.
        scrollStartX = getScrollX();
        setScrollState(1);
        dragAbove = true;

        // Remember where the motion event started
        completeScroll();
        lastMotionX = initialMotionX = event.getX();
        linkedSliding = null;

        this.activePointerId = MotionEventCompat.getPointerId(event, 0);
        break;
      case MotionEvent.ACTION_MOVE:
        if (!dragging) {
          final int pointerIndex = findPointer(event, activePointerId);
          if (pointerIndex == -1)
            break;
          final float x1 = MotionEventCompat.getX(event, pointerIndex);
          final float xDiff = Math.abs(x1 - initialMotionX);
          final float y21 = MotionEventCompat.getY(event, pointerIndex);
          final float yDiff = Math.abs(y21 - lastMotionY);
          // Same slop test, measured from the gesture start.
          if (xDiff > touchSlop) {
            setScrollState(1);

            setScrollingCacheEnabled(true);
            startDrag();
          }
        }
        // Not else! Note that dragging may be set above.
        if (dragging) {
          // Scroll to follow the motion event
          final int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
          if (activePointerIndex != -1) {
            final float xp = MotionEventCompat.getX(event, activePointerIndex);
            onDragMove(xp);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        endTouch(event);
        break;
      case MotionEvent.ACTION_CANCEL:
        // Cancel re-snaps this view to its current floor with an animation.
        if (dragging) {
          setCurrentScreen(curFloor, true, true);
          activePointerId = -1;
          endDrag();
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        if (activePointerId == -1) {
          break;
        }

        // With sendPointer set, lifting a secondary pointer finishes the gesture as ACTION_UP
        // would.
        if (sendPointer) {
          endTouch(event);
          return true;
        }
        // This was our active pointer going up. Choose a new
        // active pointer and adjust accordingly.
        handlePointerUp(event);
        final int xActionIndex = findPointer(event, activePointerId);
        if (xActionIndex != -1) {
          lastMotionX = MotionEventCompat.getX(event, xActionIndex);
        }
        break;
      // With sendPointer set, the new pointer becomes the active one. The gesture start is reset
      // to it, so the fraction and travel are measured from there.
      case MotionEvent.ACTION_POINTER_DOWN:
        if (!sendPointer) {
          break;
        }

        dragAbove = true;
        final int pointerIndex = MotionEventCompat.getActionIndex(event);

        if (pointerIndex != -1) {
          lastMotionX = MotionEventCompat.getX(event, pointerIndex);

          activePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
          if (activePointerId != -1 && sendPointer) {
            scrollStartX = getScrollX();
            lastMotionY = initialMotionY = MotionEventCompat.getY(event, pointerIndex);
            initialMotionX = MotionEventCompat.getX(event, pointerIndex);
            setScrollState(1);
          }
        }
        break;
    }

    return true;
  }

  @Override
  public boolean performLongClick() {
    return super.performLongClick();
  }

  @Override
  public void scrollTo(final int x, final int y) {
    if (mScrollX == x && mScrollY == y) {
      return;
    }

    final View behind = getChildAt(0);
    int lowerLimit = getBehindWidth();
    if (behind != null && behind instanceof Screen) {
      final Screen screen = (Screen) behind;
      final ScreenInfo info = screen.getScreenInfo();

      lowerLimit = screen.getScreenEnv().getScreenLayoutSpec().getScreenWidth(info);
    }

    int ix = x;
    if (ix > lowerLimit) {
      ix = lowerLimit;
    } else if (ix < -lowerLimit) {
      ix = -lowerLimit;
    }

    super.scrollTo(ix, y);

    mScrollX = ix;
  }

  public void setAboveView(final Sliding aboveView) {
    this.aboveView = aboveView;
  }

  public void setBehindView(final Sliding behindView) {
    this.behindView = behindView;
  }

  @Override
  public void setDirection(final int direct) {
    if (direct != 0 && direct != 2) {
      direction = 0;
    } else {
      direction = direct;
    }
  }

  public void setIdx(final int index) {
    idx = index;
  }

  /**
   * False skips above-view settling until setCurrentScreenInternal next resets it.
   */
  public void setIsNeadAbove(final boolean isAbove) {
    aboveEnabled = isAbove;
  }

  public void setSlidingEnabled(final boolean enable) {
    slidingEnabled = enable;
  }

  @Override
  void smoothScrollTo(final int x, final int y) {
    animateScrollTo(x, y, 0);
  }
}
