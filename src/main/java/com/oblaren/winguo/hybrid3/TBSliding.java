/*
 * A vertically sliding workspace page that sits above (direction 1) or below (direction 3) a
 * HomeSliding. Touches go through onInterceptTouchEvent and onTouchEvent into onDragMove and
 * dragBy. dragBy either moves the home view next to this page or scrolls this page and pulls in
 * the workspace's top or bottom aside, recording it in linkedSliding and pendingScroll. On
 * release, finishDrag picks a floor with computeTargetScreen and calls scrollToFloor. The scroller
 * animation is then run by computeScroll, which on finishing also moves the workspace's floors.
 * aboveView must be set before any scroll, because scrollTo reads it.
 */
package com.oblaren.winguo.hybrid3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;
import com.oblaren.winguo.hybrid3.websearch.KeywordLayout;
import com.nineoldandroids.view.ViewHelper;

public class TBSliding extends Sliding{
    private int index;
	public TBSliding(Context context, int idx) {
		this(context, null, idx);
	}
	public TBSliding(Context context, AttributeSet attrs, int idx) {
		this(context, attrs, 0, idx);
	}
	public TBSliding(Context context, AttributeSet attrs, int defStyle, int idx) {
		super(context, attrs, defStyle);
		index = idx;
	}
	public void setIdx(int idx) {
		index = idx;
	}
	public int getIdx() {
		return index;
	}
	/**
	 * Only 1 or 3: setDirection turns any other value into 1.
	 */
	private int direction = 1;
	private float downX;
	private int scrollState = 0;
	private float startX;
	private float startY;
	private float lastY;
	/**
	 * Scroll position when the finger went down; finishDrag measures pageOffset from it.
	 */
	private int   scrollStartY = 0;
	private boolean dragging;
	private boolean fromCycle;
	private boolean slidingEnabled = true;
	private boolean horizontalMove;
	private boolean    scrollAnimating;
	private boolean scrollCacheEnabled;
	private Sliding behindView = null;
	private Sliding aboveView = null;
	/**
	 * Set on ACTION_UP so that computeScroll, once the scroller is idle, can detach the linked
	 * aside.
	 */
	private boolean releasePending = false;

    /**
     * Returns -1 when the pointer has left the event, and also clears activePointer, so later
     * moves skip dragging until a new pointer is taken.
     */
    private int findPointerIndexOrReset(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index == -1) {
            activePointer = -1;
        }
        return index;
    }

    /**
     * Puts a half-pulled aside back at rest: a TBSliding at 0, a HomeSliding at minus its height.
     * aboveView is then snapped to plus or minus its behind height, keeping the sign of its
     * current scroll, and set to floor 1. The cast means aboveView must be a HomeSliding.
     */
    private void resetAsideScroll(Workspace parent) {
		pendingScroll = false;
		if(linkedSliding instanceof TBSliding){
			linkedSliding.scrollTo(0, 0);
		} else if(linkedSliding instanceof HomeSliding){
			linkedSliding.scrollTo(0, -linkedSliding.getHeight());
		}
		if(aboveView.getScrollY() > 0){
	        ViewHelper.setScrollY(aboveView, ((HomeSliding)aboveView).getBehindHeight());
		} else {
			ViewHelper.setScrollY(aboveView, -((HomeSliding)aboveView).getBehindHeight());
		}
    	aboveView.curFloor = 1;
    	parent.clearAsideCache();
	}
   
    /**
     * deltaY is positive when the finger moves up. Adding the current scroll makes dy an absolute
     * target, and the fraction cut off by the int casts is carried into lastY. Example: lastY 100,
     * y 90.5, scroll 20 gives deltaY 9.5 and dy 29.5; lastY becomes 90.5 + 0.5 = 91.
     */
    private boolean onDragMove(float y) {
    	float deltaY = lastY - y;
        lastY = y;
        float dy = deltaY + getScrollY();
        lastY += dy - (int) dy;
        dragBy(dy);
        return false;
    }
    
    /**
     * Jumps straight to the scroller's current position, so aborting does not leave the view short
     * of where the animation had reached. The flag is cleared even when nothing was animating.
     */
    private void stopScrollAnimation() {
		if (scrollAnimating) {
			setScrollingCacheEnabled(false);
			scroller.abortAnimation();
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
		}
		scrollAnimating = false;
	}
	
	/**
	 * Picks one of four cases. If aboveView is partly scrolled on this page's side (between 0 and
	 * offset), the drag moves it. A drag toward home resets this page to 0 and moves aboveView
	 * instead. Otherwise this page scrolls to dy, and pulling past its far edge brings in the
	 * workspace's top or bottom aside.
	 */
	private void dragBy(float dy) {
		// offset is the home view's behind height when aboveView is a HomeSliding, or else this
		// page's height.
		int offset = getHeight();
		if(aboveView instanceof HomeSliding){
			offset = ((HomeSliding)aboveView).getBehindHeight();
		}
		if(aboveView != null && aboveView.getScrollY() < offset && direction == 1 && aboveView.getScrollY() > 0){
			if(pendingScroll){
				resetAsideScroll((Workspace)getParent());
			}
			aboveView.moveByOffset(aboveView.getScrollY() + (int)dy, false);
		} else if(aboveView != null && aboveView.getScrollY() > -offset && direction == 3 && aboveView.getScrollY() < 0){
			if(pendingScroll){
				resetAsideScroll((Workspace)getParent());
			}
			aboveView.moveByOffset(aboveView.getScrollY() + (int)dy, false);
		} else if((dy < 0 && direction == 1) || (dy > 0 && direction == 3)) {	// top or bottom
			// mScrollY mirrors the last value given to scrollTo, so this resets only when the page
			// is actually displaced.
			if(mScrollY != 0){
				scrollTo(getScrollX(), 0);
			}
			if(aboveView != null){
				// If aboveView rests on the opposite side, it is first moved to this page's side
				// so the drag continues from its edge.
				if(1 == direction && aboveView.getScrollY() < 0){
					aboveView.scrollTo(0, offset);
				} else if(3 == direction && aboveView.getScrollY() > 0){
					aboveView.scrollTo(0, -offset);
				}
				aboveView.moveByOffset(aboveView.getScrollY() + (int)dy, false);
			}
		} else {
			Workspace parent = (Workspace)getParent();
			if(direction == 1 && dy > 0){
				Sliding aside = parent.getTopAside();
				// The top aside starts fully hidden, short by the status bar height. Example:
				// aside 800, status bar 50, dy 30 puts it at -720.
				int sy = -aside.getHeight() + ScreenLayoutSpec.getStatusBarHeight(getContext());
				aside.setVisibility(View.VISIBLE);
				aside.scrollTo(aside.getScrollX(), sy + (int)dy);

				linkedSliding = aside;
				pendingScroll = true;
				if(linkedSliding instanceof HomeSliding){
					((HomeSliding)linkedSliding).setDirection(3);
				}
			} else if(direction == 3 && dy < 0){
				Sliding aside = parent.getBottomAside();
				int h = aside.getHeight();
				aside.setVisibility(View.VISIBLE);
				aside.scrollTo(aside.getScrollX(), h + (int)dy);
				linkedSliding = aside;
				pendingScroll = true;
			} else if(pendingScroll){		
				resetAsideScroll(parent);
			}
			scrollTo(getScrollX(), (int)dy);
		}	
	}
	
	/**
	 * Same as scrollToFloor with no fling velocity.
	 */
	void snapToPage(int whichPage, boolean immediate, boolean isFinish) {
		scrollToFloor(whichPage, immediate, isFinish, 0);
	}
	
	@Override
	protected void scrollToFloor(int whichPage, boolean immediate, boolean isFinish, int velocity) {
		// An unfinished request for the current floor only turns the scroll cache off.
		if(!isFinish && curFloor == whichPage) {
			setScrollingCacheEnabled(false);
			return;
		}
		
		// getTargetScrollY must run before curFloor changes, since it compares the target with the
		// old floor.
		final int delta = getTargetScrollY(whichPage);
    	curFloor = whichPage;
		Workspace parent = (Workspace)getParent();
		// A nonzero target starts a cycle drag-out: the linked aside slides in to 0 and the
		// workspace is flagged, and computeScroll completes the floor change after the animation.
		if(delta != 0) {	
			if(linkedSliding != null) {	
				linkedSliding.setIsCycleDragOut(true);
		    	linkedSliding.smoothScrollTo(0, 0);
		    	linkedSliding.setVisibility(View.VISIBLE);
			}
	    	parent.setIsCycleDragOut(true);
		} else {
			// With a zero target and a linked aside, the aside returns to rest: a HomeSliding goes
			// to plus or minus its behind height on floor 1, any other aside is hidden at 0. The
			// link is then dropped and this page returns to 0. A zero target with no linked aside
			// does nothing more.
			if (linkedSliding != null){
				if (direction == 1){
					if(linkedSliding instanceof HomeSliding){
						int offset = ((HomeSliding)linkedSliding).getBehindHeight();
						((HomeSliding)linkedSliding).setDirection(1);
						((HomeSliding)linkedSliding).curFloor = 1;
						linkedSliding.scrollTo(0, offset);
					} else {
						linkedSliding.setVisibility(View.INVISIBLE);
						linkedSliding.scrollTo(0, 0);
					}
				} else {
					if(linkedSliding instanceof HomeSliding){
						int offset = ((HomeSliding)linkedSliding).getBehindHeight();
						((HomeSliding)linkedSliding).setDirection(3);
						((HomeSliding)linkedSliding).curFloor = 1;
						linkedSliding.scrollTo(0, -offset);
					} else {
						linkedSliding.setVisibility(View.INVISIBLE);
						linkedSliding.scrollTo(0, 0);
					}
				}
				linkedSliding = null;
				HomeSliding slide = (HomeSliding)aboveView;
				if(slide.getScrollY() > 0){
					ViewHelper.setScrollY(slide, slide.getBehindHeight());
				} else {
					ViewHelper.setScrollY(slide, -slide.getBehindHeight());
				}
				slide.curFloor = 1;
				parent.clearAsideCache();
				parent.setIsCycleDragOut(false);
				// Here immediate means animate; otherwise any animation is stopped and the page
				// jumps.
				if(immediate){
					startScrollAnimation(0, delta, velocity);
				} else {
					stopScrollAnimation();	
					scrollTo(0, delta);
				}
			}
		}
	}
	
	/**
	 * Animates from the current scroll to (x, y). With no movement it just stops and sets scroll
	 * state 0. The duration is capped at 600 ms. Without a velocity it is always 600. With a
	 * velocity it is 4 × 1000 × distance / velocity, where distance comes from the horizontal
	 * share dx of the width. Example: width 720, |dx| 360 gives ratio 0.5, interpolateDistance 0,
	 * distance 360; a velocity of 3000 gives 4 × 120 = 480 ms.
	 */
	void startScrollAnimation(int x, int y, int vel) {
		final int childCount = getChildCount();
		if(childCount == 0){
			setScrollingCacheEnabled(false);
		} else{
			int oldX = getScrollX();
			int oldY = getScrollY();
			int dx = x - oldX;
			int dy = y - oldY;
			if(dx == 0 && dy == 0) {
				stopScrollAnimation();		
				setScrollState(0);
			} else {
				setScrollingCacheEnabled(true);
				setScrollState(2);
				scrollAnimating = true;
				final int width = getBehindWidth();
				final int halfWidth = width / 2;
				final float distanceRatio = Math.min(1.f, 1.0f * Math.abs(dx) / width);	//distance ratio
				final float distance = halfWidth + halfWidth * interpolateDistance(distanceRatio);
				int duration = 0;
				vel = Math.abs(vel);
				if (vel > 0) {
					duration = 4 * Math.round(1000 * Math.abs(distance / vel));
				} else {
					final float pageDelta = (float) Math.abs(dx) / width;
					int pageDuration = (int) ((pageDelta + 1) * 100);
					duration = 600;
				}
				duration = Math.min(duration, 600);
				scroller.startScroll(oldX, oldY, dx, dy, duration);
				invalidate();
			}
		}
	}
	
	/**
	 * Centres t on 0.5, so the result is 0 at t = 0.5, negative below it and positive above it.
	 */
	float interpolateDistance(float t) {
		t -= 0.5f;
		return FloatMath.sin((float) (t * 0.4712389167638204));
	}
	
	 @Override
	 protected int getLastScrollX() {
	        return 0;
	 }
	
	/**
	 * Side effect: when the floor changes, the listener is told +1 or -1, however far the jump.
	 * Moving to a lower floor returns 0, and moving to a higher one returns the page height,
	 * negated for direction 3. For an unchanged floor it returns 0 on floor 0 and plus or minus
	 * the height otherwise. Example: curFloor 0, target 1, direction 1, height 1280 returns 1280.
	 */
	public int getTargetScrollY(final int whichPage){
		int delta = whichPage - curFloor;
    	if(delta != 0 && floorChangeListener != null) {
    		if(delta > 0) {
    			delta = 1;
    		} else {
    			delta = -1;
    		}
    		floorChangeListener.onIndexChanged(delta);
    	}
		
		if(direction == 1){
			return delta < 0 ? 0 : (delta >= 1 ? getHeight() : (whichPage == 0 ? 0 : getHeight()));
		} else {
			return delta < 0 ? 0 : (delta >= 1 ? -getHeight() : (whichPage == 0 ? 0 : -getHeight()));
		}
	}
	
	
	@Override
	public void computeScroll() {
		Workspace parent = (Workspace)getParent();
		// While the scroller runs, each frame applies its position and returns early, so
		// stopScrollAnimation runs only after it finishes.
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
				return;
			}
		} else {
			// Finishes a cycle drag-out: the workspace moves to its new floor, the home view is
			// placed, and this page resets to floor 0 at scroll 0.
			if(isCycleDragOut()){
				int count = parent.getChildCount();
				HomeSliding home = parent.getHomeSliding();
				if(1 == direction){
					parent.moveToFloor(count, count, 0);
					ViewHelper.setScrollY(home, home.getHeight());
					home.setDirection(1);
				} else {
					// offset is 0 only when specialSlidings[2] is set and specialSlidings[3] is
					// -1; otherwise it is 1.
					int offset = 1;
					if(parent.specialSlidings[2] != -1){
						offset = parent.specialSlidings[3] != -1 ? 1 : 0;
					}
					parent.moveToFloor(count-offset, count, offset);
					if(parent.specialSlidings[3] != -1){
						if(getParent() instanceof Workspace){
							parent.setIsStatusBarShow(false);
						}
						((Activity)getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					ViewHelper.setScrollY(home, -home.getHeight() + ScreenLayoutSpec.getStatusBarHeight(mContext));
					home.setDirection(1);
				}
				parent.clearAsideCache();
				
				setIsCycleDragOut(false);
		    	parent.setIsCycleDragOut(false);
		    	
				curFloor = 0;
				scrollTo(0, 0);
			} else if(linkedSliding != null && releasePending) {
				setIsCycleDragOut(false);
				releasePending = false;
				ViewHelper.setScrollY(this, 0);
				linkedSliding = null;
				if(direction == 1){
					parent.notifyHomeScroll();
				}
			}
		}
		stopScrollAnimation();
	}
	
	@Override
	protected int computeTargetScreen(float pageOffset, int velocityX, int dx) {
		int targetPage = curFloor;
		if (Math.abs(dx) > shadowWidth && Math.abs(velocityX) > minFlingVelocity) {			
			if (velocityX > 0 && dx > 0) {
				if(direction == 1){
					targetPage--;
				} else {
					targetPage++;
				}
			} else if (velocityX < 0 && dx < 0) {
				if(direction == 1){
					targetPage++;
				} else {
					targetPage--;
				}
			}
		} else {
			if(direction == 1){
				targetPage = Math.round(curFloor + pageOffset);
			} else {
				targetPage = Math.round(curFloor - pageOffset);
			}
		}
		return targetPage;
	}
	
	@Override
	void moveByOffset(float offset, boolean isFinish) {
		dragBy(offset);
	}
	
	@Override
	protected void snapToScreen(int whichPage, boolean immediate, boolean isFinish, int velocity) {
		if(whichPage == 0){
			if(getScrollX() < 0){
				whichPage = -1;
			} else {
				whichPage = 1;
			}
		}
		scrollToFloor(whichPage, immediate, isFinish, velocity);
	}
	
	
	@Override
	public void setTheme(WGThemeResourceManager theme){
		super.setTheme(theme);
		if(getDirection() == 3){
			Drawable dra = theme.getDrawable(mContext, "hybrid3_side_screen_wallpaper");
			View v = getChildAt(0);
			v.setBackgroundDrawable(dra);
			TextView tv = (TextView)v.findViewById(R.id.sidepage_title);
            tv.setTextColor(theme.getColor(mContext, "hybrid3_desktop_icon_title_color"));
            ((KeywordLayout)v.findViewById(R.id.keyword_parent)).applyTheme(theme);
		}
	}

	/**
	 * Velocity is measured in pixels per second, capped at maxFlingVelocity. pageOffset is the
	 * share of the page height scrolled since the finger went down. If the active pointer is lost,
	 * the page snaps back to its current floor.
	 */
	protected void finishDrag(MotionEvent event) {
		int newX = 0;
        if (activePointer != -1) {
            final VelocityTracker velocityTracker = this.velocityTracker;
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            
            int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointer);
            float pageOffset = (float) (getScrollY() - scrollStartY) / getHeight();
            int activePointerIndex = findPointerIndexOrReset(event, activePointer);
            if (activePointerIndex == -1) {
                snapToPage(curFloor, true, true);
                return;
            } else {
                int deltaY = (int) (MotionEventCompat.getY(event, activePointerIndex) - startY);
                // The reference height is the first child's height, less the status bar while the
                // workspace shows it.
                int height = 0;
                View v = getChildAt(0);
                height = v.getHeight();
                if (((Workspace) getParent()).isStatusBarShown()) {
                	height -= ScreenLayoutSpec.getStatusBarHeight(this.getContext());
                }
                // When this page is unscrolled but aboveView is not resting at plus or minus
                // height, the release settles aboveView. Its target is limited to between 0 and
                // its current floor. Example: aboveView scroll 900, height 1200, direction 1 gives
                // pageOffset -0.25.
                if(aboveView != null && aboveView.getScrollY() != height && mScrollY == 0 && direction == 1) {
                	pageOffset = (float)(aboveView.getScrollY() - height) / height;
                	int newX2 = aboveView.computeTargetScreen(pageOffset, initialVelocity, deltaY);
                	if(newX2 <0 ) newX2 = 0;
                    final int curCell = aboveView.getCurFloor();
                    newX = newX2 > curCell ? curCell : newX2; 
                    aboveView.scrollToFloor(newX, true, true, initialVelocity);
                } else if(aboveView != null && aboveView.getScrollY() != -height && mScrollY == 0 && direction == 3){
                	pageOffset = (float)(aboveView.getScrollY() + height) / height;
                	int newX2 = aboveView.computeTargetScreen(pageOffset, initialVelocity, deltaY);
                	if(newX2 <0 ) newX2 = 0;
                    final int curCell = aboveView.getCurFloor();
                    newX = newX2 > curCell ? curCell : newX2; 
                    aboveView.scrollToFloor(newX, true, true, initialVelocity);
                } else {
                	newX = computeTargetScreen(pageOffset, initialVelocity, deltaY);
                	if(newX < 0) newX = 0; 
                	scrollToFloor(newX, true, true, initialVelocity);
                }
            }
	    } else {
	        snapToPage(curFloor, true, true);
	    }
	    activePointer = -1;

	    endDrag();
	}
	/**
	 * Resets drag state and recycles the velocity tracker; a later event obtains a new one.
	 */
	private void endDrag() {
		dragging = false;
		horizontalMove = false;
		activePointer = -1;
		sendPointer = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * @return 可绘制的宽度
	 */
	public int getBehindWidth(){
		return getWidth();
	}
	
	
	
	public void setSlidingEnabled(boolean enable) {
		slidingEnabled = enable;
	}
	
	public void setIsFromCycle(boolean bIsFrom){
		fromCycle = bIsFrom;
	}
	
	@Override
	public void abortAnimation() {
		if(scroller != null){
			scroller.abortAnimation();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onTouchEvent will be called and we do the actual
		 * scrolling there.
		 */
		Workspace parent = (Workspace)getParent();
		// Off floor 0 every event is intercepted, and onTouchEvent then declines it.
		if(curFloor != 0) return true;
		if(parent.isEditMode()) {
			return false;
		}
		
		if(!slidingEnabled){
			return false;
		}

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		// A second finger while sendPointer is false is taken from the children.
		if (!sendPointer && (action == MotionEvent.ACTION_POINTER_DOWN)) {
			return true;
		}
		
		// Once a gesture is judged horizontal, every later event releases it to the children until
		// the next down.
		if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)
				|| (action != MotionEvent.ACTION_DOWN && horizontalMove)) {
			endDrag();
			return false;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			if(!parent.interactionEnabled){
				return false;
			}
			releasePending = false;
			final int activePointerId = activePointer;
			if (activePointerId != -1) {
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
				if (pointerIndex == -1) {
					break;
				}
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float dy = MotionEventCompat.getY(ev, pointerIndex) - lastY;
				final float yDiff = Math.abs(dy);
				final float xDiff = Math.abs(x - startX);
				// A vertical drag starts only when the move passes touchSlop and is over twice the
				// horizontal move. lastY is then set to startY ± touchSlop so the page does not
				// jump by the slop.
				if (yDiff > touchSlop && yDiff*0.5f > xDiff) {
					dragging = true;
					setScrollState(1);
					lastY = dy > 0 ? startY + touchSlop : startY - touchSlop;
					downX = x;
					setScrollingCacheEnabled(true);
				} else {
					if(xDiff > touchSlop) {
						horizontalMove = true;
					}
				}
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			if(!parent.interactionEnabled){
				return false;
			}
			downX =	startX = ev.getX();
			startY = lastY = ev.getY();
			activePointer = MotionEventCompat.getPointerId(ev, 0);
			horizontalMove = false;;
			
			scroller.computeScrollOffset();	
			// A tap while the scroller still has more than shadowSpacing to go catches the page
			// mid-flight and continues as a drag.
			if(scrollState == 2 && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > shadowSpacing){
				scroller.abortAnimation();
				dragging = true;
				setScrollState(1);
			} else {
				stopScrollAnimation();
				dragging = false;
			}
			break;
		}
		case MotionEventCompat.ACTION_POINTER_UP:
			handlePointerUp(ev);
			break;
		}

		/*
		 * The only time we want to intercept motion events is if we are in the
		 * drag mode.
		 */
		if (!dragging) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();//得到一个速度跟踪器
			}
			velocityTracker.addMovement(ev);
		}
		return dragging;
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent ev) {
		Workspace parent = (Workspace)getParent();
		// Off floor 0, in edit mode, when hidden or disabled, events are left unconsumed.
		if(curFloor != 0) return false;
		if(parent.isEditMode()) return false;
		int visibility = this.getVisibility();
		if(visibility != View.VISIBLE) return false;	// 如果不可见，不处理事件

		if(!slidingEnabled){
			return false;
		}
		
		// A down touch at a screen edge is ignored.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
		    //touch screen edge
		    return false;
		}
		
		final int action = ev.getAction();
		if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			releasePending = false;
			scroller.abortAnimation();
			scrollStartY = getScrollY();
			dragging = true;
			setScrollState(1);
			stopScrollAnimation();			
			startY = ev.getY();
			lastY = startY;
			activePointer = MotionEventCompat.getPointerId(ev, 0);
			break;
		}

		case MotionEvent.ACTION_MOVE:
	        if (!dragging) {
	        	if (activePointer == -1){
	        		break;
	        	}
	            final int pointerIndex = findPointerIndexOrReset(ev, activePointer);
	            if (pointerIndex == -1) {
	                break;
	            }
	            final float x = MotionEventCompat.getX(ev, pointerIndex);
	            final float y = MotionEventCompat.getY(ev, pointerIndex);
	            final float xDiff = Math.abs(x - downX);
	            final float yDiff = Math.abs(y - lastY);
	            // Here a vertical move need only exceed the horizontal one, a looser test than in
	            // onInterceptTouchEvent.
	            if (yDiff > touchSlop && yDiff > xDiff) {
	                dragging = true;
	                setScrollState(1);
	                setScrollingCacheEnabled(true);
	            }
	        }
	        if (dragging && activePointer != -1) {
	        	int newPointerIndex = MotionEventCompat.findPointerIndex(ev, activePointer);
	        	if(newPointerIndex != -1){
	        		float y = MotionEventCompat.getY(ev, newPointerIndex);
	        		onDragMove(y);
	        	}
	        }
			break;
	    case MotionEvent.ACTION_CANCEL:
			 if (dragging) {
		        snapToPage(curFloor, true, true);
		        activePointer = -1;
		        endDrag();
			}
		    break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
			// The new pointer becomes active and lastY is reset to it, so the drag continues from
			// where that finger lies.
			final float y = lastY = MotionEventCompat.getY(ev, pointerIndex);
			activePointer = MotionEventCompat.getPointerId(ev, pointerIndex);
			if (sendPointer) {
				scrollStartY = getScrollY();
				startY = y;
				setScrollState(1);
			}
			break;
		}
		case MotionEventCompat.ACTION_POINTER_UP: {
			if (activePointer != -1) {
				// With sendPointer set, lifting the active pointer ends the drag at once.
				if (sendPointer) {
					finishDrag(ev);
					return true;
				}
				handlePointerUp(ev);
				final int pointerIndex = findPointerIndexOrReset(ev, activePointer);
				if (pointerIndex != -1) {
					downX = MotionEventCompat.getX(ev, pointerIndex);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
	    	if (dragging) {
	    		// Set before finishDrag so that computeScroll can detach the linked aside once the
	    		// animation ends.
	    		releasePending = true;
	    		finishDrag(ev);
	    	}
			break;
		}		
		}
		return true;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		if (!fromCycle && aboveView.curFloor == 0 && scroller.isFinished()) {
			y = 0;
		}
		super.scrollTo(x, y);
		mScrollY = y;
	}
	
	@Override
	public int getDirection(){
		return direction;
	}
	
	@Override
	public void setDirection(int snapDirection){
		if(snapDirection == 1 || snapDirection == 3){
			direction = snapDirection;
		} else {
			direction = 1;
		}
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		behindView = null;
		aboveView = null;
	}

	/**
	 * Called when a pointer ends.
	 */
	private void handlePointerUp(MotionEvent ev) {
	    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
	    if (pointerIndex != -1 && MotionEventCompat.getPointerId(ev, pointerIndex) == activePointer) {
	        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
	        lastY = MotionEventCompat.getY(ev, newPointerIndex);
	        activePointer = MotionEventCompat.getPointerId(ev, newPointerIndex);
	        if (velocityTracker != null) {
	            velocityTracker.clear();
	        }
	    }
	}
	

    /**
     * Only records the flag; nothing here changes drawing caches.
     */
    private void setScrollingCacheEnabled(boolean enabled) {
        if (scrollCacheEnabled != enabled) {
            scrollCacheEnabled = enabled;
        }
    }
	
	@Override
	public void setScrollState(int newState) {
		scrollState = newState;
	}

	@Override
	void smoothScrollTo(int x, int y) {
		startScrollAnimation(x, y, 0);
	}

	public Sliding getBehindView() {
		return behindView;
	}

	public void setBehindView(Sliding behindView) {
		this.behindView = behindView;
	}

	public Sliding getAboveView() {
		return aboveView;
	}

	public void setAboveView(Sliding aboveView) {
		this.aboveView = aboveView;
	}

}
