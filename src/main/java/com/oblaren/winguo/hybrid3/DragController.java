package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.winguo.hybrid3.obj.CellSpan;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.screen.CellLayoutSpec;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;

/**
 * Class for initiating a drag within a view or across multiple views.
 */
public final class DragController {
	/**
	 * ACTIVE means an edge scroll task is pending. IDLE lets the next move into an edge zone
	 * schedule one.
	 */
	public static int STATE_IDLE = 0;
	public static int STATE_ACTIVE = 1;

	int edgeScrollState = STATE_IDLE;

	/** Local drag layer */
	private DragLayer dragLayer;
	/** The window token used as the parent for the DragView. */
	private IBinder windowToken;

	/** The view that initiated the drag. */
	private View dragSourceView;
	/** Drawable representing an icon while it is being dragged. */
	private DragView dragView;

	/** Bounds of the delete zone area. */
	private RectF dropBounds;
	private View dropTarget;

	/**
	 * Set through setScreenEnv before any drag move reaches the workspace branch, which uses it
	 * without a null check.
	 */
	private ScreenEnv mScrEnv = null;
	/**
	 * During a drag, cellY holds the item's horizontal span and spanX its vertical span. The move
	 * handler reads them back as width and height in cells.
	 */
	private CellSpan dragInfo = new CellSpan();
	private View parentView;

	/**
	 * Reused for getLocationOnScreen. beginDrag copies loc[0] and loc[1] into the runnable at
	 * once, so later reuse does not affect a pending start.
	 */
	private final int[] locationBuffer = new int[2];

	/**
	 * -1 means no pointer has been recorded yet, and move events are then ignored.
	 */
	private int activePointerId = -1;
	/** X coordinate of the down event. */
	private float touchDownX;
	/** Y coordinate of the down event. */
	private float touchDownY;
	/** Drag state */
	private boolean mDragging;

	private DragSourceListener dragSource = null;

	/**
	 * View-local coordinates from event.getX/getY, unlike the raw screen coordinates used
	 * elsewhere.
	 */
	private float lastX = 0;
	private float lastY = 0;

	/** Used to check whether drag event is realy trriger. */
	private boolean dragPending = false;

	/**
	 * Starts at 0, so the first measured interval is the whole epoch time and the first speed is
	 * close to 0.
	 */
	private long lastMoveTime = 0L;

	/** Whether or not we're using the 3D effect. */
	private boolean enable3D;

	/** Vibrator for vibrating when drag start. */
	private final Vibrator mVibrator;

	/** Whether to ignore the next drag request. */
	private boolean ignoreNextDrop = false;
	/** The the first move after drag start. */
	private boolean firstMove = true;

	// edge scrolling
	/** The width of the edge region used to trigger scrolling */
	private int edgeZoneWidth;
	/** Padding around the edge scroll zone so we don't initiate the scroll unintentionally. */
	private int edgeThreshold;
	/** Task that performs the edge scroll. */
	private EdgeScrollRunnable edgeScrollRunnable = new EdgeScrollRunnable(this);

	/** The workspace receiving drag events. **/
	/* package */Workspace workspace = null;

	private Handler mHandler;
	private DeleteZone deleteZone = null;

	/** The current display metrics of the application. */
	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	/** Context of application */
	private Context mContext;

	/** Listener will be notified on edge scroll event */
	EdgeScrollListener dragListener;

	private View nextDispatcher;

	private InputMethodManager inputMethodManager;

	/**
	 * Creates a drag controller.
	 * 
	 * @param context
	 *            The application's context.
	 */
	public DragController(Context context) {
		mContext = context;
		// new Handler() binds to the constructing thread's Looper. Every posted drag start and
		// edge scroll task runs on that thread.
		mHandler = new Handler();

		// Get the edge scroll width and edge threshold
		edgeZoneWidth = context.getResources().getDimensionPixelSize(R.dimen.workspace_edge_scroll_slop_size);
		// The left trigger is widened by 5 dp. Example: a 30 px zone at density 2 gives 30 + 10 =
		// 40 px.
		edgeThreshold = (int) (edgeZoneWidth + 5 * context.getResources().getDisplayMetrics().density);

		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Only the exact meta-data value "on" turns 3D on. A missing value leaves it off.
		String flag = GBManifestConfig.getMetaDataValue(mContext, "Enable3D");
		if (flag != null && flag.equals("on")) {
			enable3D = true;
		}
		
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * Sets the layer in which the drag view is shown.
	 * @param dragLayer
	 */
	public final void setDragLayer(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	void setDropBounds(RectF r) {
		dropBounds = r;
	}
	
	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	public void setWindowToken(IBinder when) {
		windowToken = when;
	}

	public void setDeleteZone(DeleteZone deleteZone) {
		this.deleteZone = deleteZone;
	}

	public void setDragListener(EdgeScrollListener l) {
		dragListener = l;
	}

	/**
	 * Starts a drag with the given bitmap.
	 */
	public final void beginDrag(DragSourceListener source, View dragView, Bitmap originBitmap, int[] loc, boolean startingFromEdit, boolean enter3DAfterStart) {

		// If no bitmap give, reject
		if ( originBitmap == null || originBitmap.isRecycled()) {
			return;
		}
		// If drag activity is still in progress, reject
		if (mDragging || ignoreNextDrop) {
			// Recycle bitmap if rejected.
			if ( originBitmap != null && !originBitmap.isRecycled()) {
				originBitmap.recycle();
			}
			
			// A set ignoreNextDrop swallows exactly one drag request and then clears itself.
			ignoreNextDrop = false;
			return;
		} else {
			this.dragSourceView = dragView;
			
			this.dragSource = source;
			// onDragStart fires before the drag view exists. If the touch has ended by the time
			// the posted start runs, the source gets onDragCancel.
			if (dragSource != null) {
				dragSource.onDragStart(dragView);
			}

			// The view's tag must be an ItemInfo. The view's on-screen position is passed as the
			// touch offset, and an offset of (0, 0) takes the zero-offset branch in
			// startDragBitmap.
			DragStartRunnable runnable = new DragStartRunnable(this, originBitmap, loc[0], loc[1], 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), (ItemInfo) dragView.getTag(), startingFromEdit, enter3DAfterStart);
			mHandler.post(runnable);
		}
	}

	/**
	 * Runs from DragStartRunnable on the handler thread. b is recycled on every exit, including
	 * success, so callers must not use it afterwards.
	 */
	final void startDragBitmap(Bitmap b, int touchOffsetX, int touchOffsetY, int left, int top, int width, int height, ItemInfo info, boolean startingFromEdit, boolean enter3DAfterStart) {
		// endDrag clears dragPending on up or cancel, so a touch that ended before this posted
		// task ran cancels the drag here.
		if ( !dragPending ) {
			// There is no longer a drag activity after picture processing.
			if (dragSource != null) {
				dragSource.onDragCancel(dragSourceView);
			}

			if ( b != null && !b.isRecycled()) {
				b.recycle();
			}
			
			mDragging = false;
			return;
		}

		try {

			// If touch offset is zero, center the bitmap on the touch point.
			if (touchOffsetX == 0 && touchOffsetY == 0) {
				touchOffsetX = (int) touchDownX - b.getWidth() / 2;
				touchOffsetY = (int) touchDownY - b.getHeight() / 2;
			}
			int dragLayerX = (int) touchDownX - touchOffsetX;
			int dragLayerY = (int) touchDownY - touchOffsetY;

			dragInfo.cellX = info.type;

			// Get row/col info
			dragInfo.cellY = info.getSpanX();
			dragInfo.spanX = info.getSpanY();

			// Vibrate the phone with given time long.
			mVibrator.vibrate(35L);

			dragView = new DragView(mContext, dragLayer, b, dragLayerX, dragLayerY, left, top, width, height);
			dragView.attachAt((int) touchDownX, (int) touchDownY);
		} catch (OutOfMemoryError | Exception e) {
			e.printStackTrace();
			dragView = null;
			mDragging = false;
			if (dragSource != null) {
				dragSource.onDragCancel(dragSourceView);
			}
			return;
		} finally {
			// Clear the bitmap.
			if ( !b.isRecycled()) {
				b.recycle();
			}
		}

		// Hide the soft keyboard if there is an open one.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

		if (enter3DAfterStart && deleteZone != null) {
			deleteZone.show();
		}

		// mDragging becomes true only after the drag view exists. onTouchEvent treats a null
		// dragView as no drag.
		mDragging = true;
		if (startingFromEdit && !enable3D) {
			workspace.showDeleteZone();
		}
	}

	/**
	 * Keeps val in [min, max - 1]. Example: clamp(1080, 0, 1080) is 1079.
	 */
	private static int clamp(int val, int min, int max) {
		if ( val < min ) return min;
		if ( val >= max ) return max - 1;
		return val;
	}
	///////////////////////////////////////////////////////////////
	private void resetEdgeScroll() {
		edgeScrollState = STATE_IDLE;
		if (dragListener != null) {
			dragListener.onEdgeScrollEnd(1);
			dragListener.onEdgeScrollEnd(0);
		}
		mHandler.removeCallbacks(edgeScrollRunnable);
	}

	/**
	 * Fills the metrics that bound every clamped touch coordinate. Before the first call both
	 * sizes are 0, and clamp(x, 0, 0) returns -1 for any x ≥ 0.
	 */
	private void updateDisplayMetrics() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);
	}
	/**
	 * With no drag active this only clears dragPending. That also cancels a drag start still
	 * waiting in the handler.
	 */
	private void endDrag() {
		if (mDragging) {
			mDragging = false;

			if ( dragView != null ) {
				dragView.remove();
				dragView = null;
			}
			if (deleteZone != null) {
				deleteZone.hide();
			}
		}
		
		dragPending = false;
	}

	/**
	 * Reports the outcome to the drag source by dropTarget. A workspace drop is accepted or
	 * cancelled according to canDrag, a delete-zone drop is deleted, and a null target is
	 * cancelled.
	 */
	private boolean finishDrop() {
		if (dropTarget == workspace && workspace != null) {
			if (workspace.isCurrentScreenAcceptingView(dragSourceView)) {
				workspace.addToCurrentScreen(dragSourceView);
				if (dragSource != null) {
					dragSource.onDropAccepted(dragSourceView);
				}
			} else {
				workspace.resumeCurrentScreen();
				if ( dragSource != null ) {
					dragSource.onDragCancel(dragSourceView);
				}
			}
		} else if (dropTarget == deleteZone && deleteZone != null && dragSourceView != null) {
			workspace.resumeCurrentScreen();

			if ( dragSource != null ) {
				dragSource.onDropDeleted(dragSourceView);
			}

			// Only items implementing ObjLifecycle go to the trash. Others get only onDropDeleted.
			if ( dragSourceView instanceof ObjLifecycle) {
				deleteZone.notifyTrash((ObjLifecycle)dragSourceView);
				deleteZone.onDragExit(dragView);
			}
		}

		if (dropTarget == null && dragSource != null) {
			dragSource.onDragCancel(dragSourceView);
		}

		return false;
	}

	/**
	 * Returns a separate copy of the view's drawing cache, or null on failure. The view's cache
	 * flag and background color are put back whether or not a cache was built.
	 */
	public static final Bitmap getViewBitmap(View paramView) {
		Bitmap localBitmap = null;
		try {
			paramView.clearFocus();
			paramView.setPressed(false);
			
			boolean willNotCache = paramView.willNotCacheDrawing();
			
			paramView.setWillNotCacheDrawing(false);
			int color = paramView.getDrawingCacheBackgroundColor();
			// With a transparent cache background the copy keeps the view's alpha. A cache built
			// with another color is destroyed so it gets rebuilt.
			paramView.setDrawingCacheBackgroundColor(0x0);
			if (color != 0x0)
				paramView.destroyDrawingCache();
			paramView.buildDrawingCache();
			Bitmap cachedbmp = paramView.getDrawingCache();
			if ( cachedbmp == null ) {
				Log.e("DragController", "failed getViewBitmap(" + paramView + ")", new RuntimeException());
				paramView.setWillNotCacheDrawing(willNotCache);
				paramView.setDrawingCacheBackgroundColor(color);
				return null;
			}
			
			// A separate bitmap is needed because the cache is destroyed right after.
			localBitmap = Bitmap.createBitmap(cachedbmp);

			paramView.destroyDrawingCache();
			paramView.setWillNotCacheDrawing(willNotCache);
			paramView.setDrawingCacheBackgroundColor(color);
		}  catch(Exception e ) {
			e.printStackTrace();
		} catch(OutOfMemoryError e) {
			// Ignore OOM by now.
			e.printStackTrace();
		}

		return localBitmap;
	}

	public void startDragFromView(DragSourceListener l, View dragView, boolean startingFromEdit, boolean enter3DAfterStart) {
		Bitmap b = getViewBitmap(dragView);
		if ( b == null ) {
			return;
		}

		int[] globalOffset = locationBuffer;
		dragView.getLocationOnScreen(globalOffset);
		
		beginDrag(l, dragView, b,globalOffset, startingFromEdit, enter3DAfterStart);
	}
	
	/**
	 * Consumes key events only while a drag is active.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!mDragging)
			return false;
		else
			return true;
	
	}

	public boolean dispatchUnhandledMove(View focused, int direction) {
		return nextDispatcher != null && nextDispatcher.dispatchUnhandledMove(focused, direction);
	}
	
	public boolean isDragging() {
		return mDragging;
	}

	public void setParentView(View v) {
		parentView = v;
	}
	
public boolean onInterceptTouchEvent(MotionEvent event) {
		
		boolean result = false;
		// If the workspace isn't ready, intercept the touch event.
		if (!getWorkspace().refreshPending) {
			return true;
		}

		final int action = event.getAction();
		//When action is down,we update our displayMetrics,because maybe our orientation has changed.
		if ( MotionEvent.ACTION_DOWN == action ) {
			updateDisplayMetrics();
		}
		
		int screenX = clamp((int) event.getRawX(), 0, mDisplayMetrics.widthPixels);
		int screenY = clamp((int) event.getRawY(), 0, mDisplayMetrics.heightPixels);

		switch (action) {
		// The dragPending set here is what startDragBitmap checks. A posted drag start survives
		// only until the next up or cancel.
		case MotionEvent.ACTION_DOWN: // Always record the ACTION_DOWN event.
			touchDownX = screenX;
			touchDownY = screenY;
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			dropTarget = null;
			dragPending = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			
			if (mDragging) {
				// Check whether we drop item on target area, and do something
				finishDrop();
			}
			
			// Runs on every up or cancel, even without a drag, so a drag start still waiting is
			// dropped.
			endDrag();

		default:
			break;
		}

		// Intercepts only once a drag is active, so the rest of the gesture reaches onTouchEvent.
		result = mDragging;
		return result;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean result = false;
		// If the workspace isn't ready, just swallow the event.
		if (!getWorkspace().refreshPending) {
			return true;
		}

		// Set through setParentView. Its width defines the right edge zone.
		View startView = parentView;
		// A drag whose view failed to build or was already removed counts as ended.
		if ( dragView ==  null ) {
			mDragging = false;
		}
		if (!mDragging) {
			return false;
		}

		final int action = event.getAction();
		// Bounded by the metrics refreshed at the last intercepted down.
		int screenX = clamp((int) event.getRawX(), 0, mDisplayMetrics.widthPixels);
		int screenY = clamp((int) event.getRawY(), 0, mDisplayMetrics.heightPixels);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // Always record the ACTION_DOWN event.
			touchDownX = screenX;
			touchDownY = screenY;
			getWorkspace().setCurTarget(null);
			dragPending = true;
			// If finger in edge scroll area and we have indeed reach the edge, start a delay task to execute edge scroll
			if ( (screenX < edgeThreshold || screenX > startView.getWidth() - edgeZoneWidth) && getWorkspace().canScroll(edgeScrollRunnable.direction)) {

				edgeScrollState = STATE_ACTIVE;
				if (dragListener != null) {
					dragListener.onEdgeScrollStart(edgeScrollRunnable.direction);
				}
				
				// The finger must stay in the edge zone for 450 ms. Leaving it removes the task
				// through resetEdgeScroll.
				mHandler.postDelayed(edgeScrollRunnable, 450L);
			} else {
				edgeScrollState = STATE_IDLE;
			}

			activePointerId = MotionEventCompat.getPointerId(event, 0);
			break;
			
		// A second finger becomes the active pointer. Its events go to the current sliding view,
		// or to the workspace in edit mode, so pages can move while the item is held.
		case MotionEvent.ACTION_POINTER_DOWN:
			int mPointerIndex01 = MotionEventCompat.getActionIndex(event);
			int mPointerId01 = MotionEventCompat.getPointerId(event, mPointerIndex01);
			activePointerId = mPointerId01;
			if (activePointerId > 0) {
				if (!workspace.isEditMode()) {
					getWorkspace().getCurrentSliding().setIsSendPoniter(true);
					getWorkspace().getCurrentSliding().setPointerIndex(mPointerIndex01);
					getWorkspace().getCurrentSliding().onTouchEvent(event);
				} else {
					getWorkspace().setIsSendPointer(true);
					getWorkspace().onTouchEvent(event);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			
			int mPointerIndex02 = MotionEventCompat.getActionIndex(event);

			if (mPointerIndex02 > -1) {
				if (!workspace.isEditMode())
					getWorkspace().getCurrentSliding().onTouchEvent(event);
				else {
					getWorkspace().onTouchEvent(event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			// Remove scroll task if key up.
			if (edgeScrollState == STATE_ACTIVE)
				resetEdgeScroll();
			
			getWorkspace().dispatchDragEnd();
			
			// A release inside dropBounds targets the delete zone, and anywhere else the
			// workspace. Without dropBounds the target from the last move stays.
			if (dropBounds != null) {
				boolean accept = dropBounds.contains(screenX, screenY);
				if (!accept) {
					dropTarget = workspace;
				} else {
					dropTarget = deleteZone;
				}
			}
			
			if (mDragging) {
				// Check whether we drop item on target area, and do something
				finishDrop();

			}
			
			endDrag();
			// Reset so the next drag's first move calls dispatchDrag rather than
			// dispatchDragEnter.
			firstMove = true;
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// This is essential since endDrag() could also be called from onInterceptTouchEvent.
			if ( dragView ==  null ) {
				mDragging = false;
				return false;
			}

			if (activePointerId == -1) {
				return false;
			}

			final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
			// An index above 0 means the active pointer is not the first finger. The item still
			// follows, but workspace drop feedback is skipped.
			if (pointerIndex > 0) {
				// Dispatch multi touch events to workspace to animate the page.
				if (!getWorkspace().isEditMode())
					getWorkspace().getCurrentSliding().onTouchEvent(event);
				else {
					getWorkspace().onTouchEvent(event);
				}
				dragView.move(screenX, screenY);
				return false;
			}

			// Update the drag view's position
			if (dragView != null) {
				dragView.move(screenX, screenY);
			}

			boolean isInPanel = false;
			if ( dropBounds != null ) {
				isInPanel = dropBounds.contains(screenX, screenY);
			}
			if (isInPanel) {
				if ( dropTarget != deleteZone && deleteZone != null) {
					deleteZone.onDragEnter(dragView);
				}
				dropTarget = deleteZone;
			} else if (getWorkspace() != null) {
				if (dropTarget != null && dropTarget != workspace && deleteZone != null) {
					deleteZone.onDragExit(dragView);
				}

				// Speed is in pixels per millisecond. Example: 9 px in 200 ms is 0.045, fast for
				// state 1 only. 0 ms gives Infinity, which counts as fast, or NaN when the finger
				// did not move, which counts as slow.
				long interval = System.currentTimeMillis() - lastMoveTime;
				lastMoveTime = System.currentTimeMillis();

				float deltaX = Math.abs(lastX - event.getX());
				float deltaY = Math.abs(lastY - event.getY());
				double length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

				boolean fastFlag = false;
				double speed = 0;
				
				
				int marginX = 0;

				// In state 1 the screen layout is narrower than the display and centred. Example:
				// a 1080 px display with a 960 px screen gives marginX 60, which is subtracted
				// from x.
				if (mScrEnv.getScreenStateVal() == 1) {
					speed = length / (double) interval;
					marginX = (ScreenLayoutSpec.getDislplayWidth(mContext) - mScrEnv.getScreenLayoutSpec().getScreenWidth(null)) / 2;
					if (speed > 0.04125f) {
						fastFlag = true;
					}
				} else {
					speed = length / (double) interval;
					if (speed > 0.055f) {
						fastFlag = true;
					}
				}
				lastX = event.getX();
				lastY = event.getY();

				dropTarget = workspace;

				CellLayoutSpec clSpec = mScrEnv.getCellLayoutSpec();

				int dragViewWidth = dragView.getWidth();
				int dragViewHeight = dragView.getHeight();

				int cellWidth = dragInfo.cellY;
				int cellHeight = dragInfo.spanX;

				int cellSpanXPixs = clSpec.calculateDragWidth(cellWidth);
				int cellSpanYPixs = clSpec.calculateDragHeight(cellHeight);

				int[] screenLocation = new int[2];
				dragView.getLocationOnScreen(screenLocation);

				int statusBarHeight = ScreenLayoutSpec.getStatusBarHeight(mContext);

				// The drag view is larger than the item's cells by a frame on each side. Example:
				// a 200 px view over 160 px of cells gives a 20 px frame.
				int dragViewFrameWidth = (dragViewWidth - cellSpanXPixs) / 2;
				int dragViewFrameHeight = (dragViewHeight - cellSpanYPixs) / 2;

				int location_x = dragViewFrameWidth + screenLocation[0] - marginX;
				// y is taken relative to the area below the status bar.
				int location_y = dragViewFrameHeight + screenLocation[1] - statusBarHeight;

				Rect dragRect = new Rect(location_x, location_y, location_x + cellSpanXPixs, location_y + cellSpanYPixs);

				if (firstMove) {
					firstMove = false;
					workspace.dispatchDrag(dragRect, location_x, location_y, 0, 0, dragSourceView, fastFlag);
				} else {
					workspace.dispatchDragEnter(dragRect, location_x, location_y, 0, 0, dragSourceView, fastFlag);
				}
			}

			// The left edge uses the wider edgeThreshold, and the right edge only edgeZoneWidth. A
			// task is scheduled only from idle, so repeated moves inside a zone do not restart the
			// delay.
			if (!isInPanel && screenX < edgeThreshold && getWorkspace().canScroll(0)) {
				if (edgeScrollState == STATE_IDLE) {
					edgeScrollState = STATE_ACTIVE;
					edgeScrollRunnable.setDirection(0);
					final PlaceableScreen2 scr = (PlaceableScreen2) getWorkspace().getCurrentScreen();
					edgeScrollRunnable.screen = scr;
					if (dragListener != null) {
						dragListener.onEdgeScrollStart(0);
					}
					mHandler.postDelayed(edgeScrollRunnable, 450L);
				}
			} else if (!isInPanel && screenX > startView.getWidth() - edgeZoneWidth && getWorkspace().canScroll(1)) {
				if (edgeScrollState == STATE_IDLE) {
					edgeScrollState = STATE_ACTIVE;
					edgeScrollRunnable.setDirection(1);
					final PlaceableScreen2 scr = (PlaceableScreen2) getWorkspace().getCurrentScreen();
					edgeScrollRunnable.screen = scr;
					if (dragListener != null) {
						dragListener.onEdgeScrollStart(1);
					}
					mHandler.postDelayed(edgeScrollRunnable, 450L);
				}
			} else if (!isInPanel && getWorkspace().isDeleteZoneActive() && (screenY - ScreenLayoutSpec.getStatusBarHeight(mContext)) < getWorkspace().getHomeBottomBorder()) {
				if (edgeScrollState == STATE_IDLE) {
					edgeScrollState = STATE_ACTIVE;
					edgeScrollRunnable.setDirection(2);
					if (dragListener != null) {
						dragListener.onEdgeScrollStart(2);
					}
					mHandler.postDelayed(edgeScrollRunnable, 450L);
				}
			} else {
				// If drag view is out of edge threshold, stop edge scroll and remove the delay task
				if (edgeScrollState == STATE_ACTIVE)
					resetEdgeScroll();
			}
			break;
			
		default:
			break;

		}
		// Every event is consumed while a drag is active, except the early returns above.
		result = true;
		return result;
	}

	public final void setScreenEnv( ScreenEnv scrEnv ) {
		mScrEnv = scrEnv;
	}

	/**
	 * Set whether to ignore the next drag request.
	 * 
	 * @param ignoreNextDrop
	 */
	public void setIgnoreNextDrop(boolean ignoreNextDrop) {
		this.ignoreNextDrop = ignoreNextDrop;
	}


}
