/*
 * Hosts item views on a fixed cell grid and runs drag and drop, overlap highlighting, folder
 * creation and an in-screen folder overlay on top of it. Each placed view is tracked in three
 * places kept in step: objChildren (insertion order, used for measure, layout and lifecycle
 * fan-out), the Android child list, and the CellGrid that owns occupancy and reordering. During a
 * drag, previewDropAt and beginDropAt feed the grid and handleOverlap, and onDrop writes the
 * grid's results back into each ItemInfo and persists them. While a folder is open, most grid
 * operations return early and drop handling goes to the folder's host.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;
import com.oblaren.gfc.HyperUtils.image.BitmapCache;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.DragSourceListener;
import com.oblaren.winguo.hybrid3.ItemDragHandler;
import com.oblaren.winguo.hybrid3.obj.FolderContainer;
import com.oblaren.winguo.hybrid3.obj.FolderListener;
import com.oblaren.winguo.hybrid3.obj.FolderOpenView3;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.obj.ObjLifecycle;
import com.oblaren.winguo.hybrid3.obj.OverlapListener;
import com.oblaren.winguo.hybrid3.obj.ScreenSlideListener;
import com.oblaren.winguo.hybrid3.utils.FolderUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Screen base that drag sources and drop targets talk to; children must carry an ItemInfo as their
 * view tag, since nearly every method casts getTag() to it.
 */
abstract public class PlaceableScreen2 extends Screen implements DragSourceListener{
	/**
	 * Owns cell occupancy; every add, detach and drop goes through it so it stays in step with
	 * objChildren.
	 */
	final CellGrid cellGrid;
	
	/**
	 * Holds ObjectAnimator values keyed by child view; cancelAnimations and restartAnimations look
	 * them up only for views the grid reports as moved.
	 */
	HashMap animators = new HashMap();					// views to animators
	LinkedList tempList = new LinkedList();				// global temporary list
	/**
	 * Insertion-ordered list of placed item views; measure, layout and all lifecycle broadcasts
	 * iterate this rather than the Android child list, so the folder overlay is never included.
	 */
	private LinkedList objChildren = new LinkedList();
	
	/**
	 * Non-null exactly while a folder overlay is shown; isFolderOpen() is this null check.
	 */
	FolderOpenView3 openFolderView = null;
	DragController dragController = null;
	private ItemDragHandler itemDragHandler = null;
	/**
	 * Reused for every folder snapshot so openFolder does not allocate a new Canvas each time.
	 */
	private final Canvas canvas = new Canvas();
	
	/**
	 * Pixel offset of cell (0,0) inside this screen; set in onMeasure and added to every cell
	 * position in onLayout and openFolder.
	 */
	int cellOffsetLeft = 0;
	int cellOffsetTop = 0;
	
	/**
	 * The grid view currently showing an overlap effect, or null; clearOverlap must run before
	 * this is replaced so the old view closes its effect.
	 */
	private View overlapView = null;
	/**
	 * True from onDragStart until the drag is cancelled, accepted or deleted; isDragEnabled
	 * reports it.
	 */
	boolean dragging = false;
	private final View.OnLongClickListener longClickListener = new LongClickHandler(this);
	
	private Drawable savedBackground= null;
	
	private final FolderListener folderListener = new DragCallback(this);
	
	public PlaceableScreen2(Context context, ScreenInfo screenInfo, WGThemeResourceManager wgThemeResourceManager, ScreenEnv env, DragController dragController, ItemDragHandler itemDragHandler) {
		super(context, screenInfo, env, wgThemeResourceManager);
		
		this.dragController = dragController;
		this.itemDragHandler = itemDragHandler;
		
		// The grid gets a ReorderAnimator bound to this screen; the 6 and 4 here match the 6-row
		// height and 4-column width used in onMeasure and the row-5 check in isBottomRow.
		cellGrid = new CellGrid(6, 4, new ReorderAnimator(this));
	}
	
	/**
	 * Returns true when the grid state allows overlap and the first view under the drag accepts
	 * the dragged item; any state whose low nibble is not 2 clears the current effect and returns
	 * false.
	 */
	private boolean handleOverlap(int cellGridState, View item) {
		if (CellGrid.lowNibble(cellGridState) != 2) {
			clearOverlap();
			
			return false;
		}
		
		final View first = cellGrid.getFirstView();
		
		// Same target as last time, so the effect stays on instead of being closed and reshown on
		// every preview move.
		if (first == overlapView) {
			return true;		// overlapped already
		}
		
		// cancel
		clearOverlap();
		
		// Views that cannot receive an overlap are skipped after the old effect has already been
		// cleared.
		if (!(first instanceof OverlapListener)) {
			return false;
		}
		
		OverlapListener listener = (OverlapListener)first;
		
		if (listener.onAcceptOverlapping(item)) {
			listener.onShowOverlappingEffect(item);
			overlapView = first;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Row 5 is the last of the six rows, so this is true for items whose bottom edge reaches the
	 * grid's bottom.
	 */
	private static boolean isBottomRow(ItemInfo info) {
		return info.getEndY() == 5;
	}
	
	/**
	 * Pair with restoreBackground; the drawable is kept so restore can put back the same object.
	 */
	final void saveBackground() {
		savedBackground = getBackground();
		setWillNotDraw(true);
		setBackgroundDrawable(null);
	}
	
	final void restoreBackground() {
		setWillNotDraw(false);
		setBackgroundDrawable(savedBackground);
	}
	
	final void clearOverlap() {
		if (overlapView != null) {
			((OverlapListener)overlapView).onCloseOverlappingEffect();
			overlapView = null;
		}
	}
	
	/**
	 * Shared teardown for onDestroy and onTrash; children have already been notified by the caller
	 * before this clears every collection and the grid.
	 */
	private final void innerDestroy() {
		if (openFolderView != null) {
			openFolderView.onDestroy();
		}
		
		animators.clear();
		objChildren.clear();
		tempList.clear();
		
		cellGrid.onDestroy();
		
		removeAllViews();
		
		openFolderView = null;
		dragController = null;
		itemDragHandler = null;
		overlapView = null;
	}
	
	/**
	 * Undoes everything addObjView did: list entry, Android child, grid occupancy, animator and
	 * long-click listener, then tells a lifecycle-aware child it is unbound.
	 */
	private final void detachView(View child) {
		objChildren.remove(child);
		removeView(child);
		cellGrid.removeView(child);
		animators.remove(child);
		
		// clearOverlap already sets overlapView to null, so the assignment after it changes
		// nothing.
		if (overlapView == child) {
			clearOverlap();
			overlapView = null;
		}

		child.setOnLongClickListener(null);
		
		if (child instanceof ObjLifecycle) {
			((ObjLifecycle)child).onUnbindFromScreen();
		}
	}
	
	@Override
	public final boolean isDragEnabled() {
		return dragging;
	}
	
	public final CellRange getCellRange(int spanX, int spanY) {
		// Spans are passed through ItemInfo's default helpers before the grid searches for a free
		// range.
		return cellGrid.findFreeRangeAt(ItemInfo.defaultSpanX(spanX), ItemInfo.defaultSpanY(spanY));
	}
	
	/**
	 * Only rect and learnInfo reach the grid; the coordinate, span and referTo values are used
	 * just for the overlap check.
	 */
	public final void beginDropAt(Rect rect, int coordX, int coordY, int spanX, int spanY, View referTo, boolean learnInfo) {
		if (isFolderOpen()) return;
		
		handleOverlap(cellGrid.beginDrag(rect, learnInfo), referTo);
	}
	
	/**
	 * Returns false and adds nothing when the target cells are occupied; otherwise the view is
	 * registered everywhere, and with learnInfo its ItemInfo is rewritten to this screen and cell
	 * and persisted before the grid placement reads it back.
	 */
	public final boolean addObjView(View objView, int startX, int startY, boolean learnInfo) {
		ItemInfo itemInfo = (ItemInfo)objView.getTag();
		
		if (!isRangeFree(startX, startY, ItemInfo.endX(startX, itemInfo.spanX), ItemInfo.endY(startY, itemInfo.spanY))) {
			return false;
		}
		
		// Added to objChildren before addView so measure and layout, which iterate this list,
		// already see it.
		objChildren.add(objView);		// keep an order first
		addView(objView);
		
		if (learnInfo) {
			itemInfo.screen = getScreenInfo().id;
			itemInfo.flags = -1;
			itemInfo.cellX = startX;
			itemInfo.cellY = startY;

			itemInfo.persist(getContext());
		}
		
		// Placement uses the ItemInfo accessors, so with learnInfo false the view lands on
		// whatever cells its tag already holds.
		cellGrid.placeView(objView, itemInfo.getCellX(), itemInfo.getCellY(), itemInfo.getEndX(), itemInfo.getEndY());
		
		objView.setOnLongClickListener(longClickListener);
		
		if (objView instanceof ObjLifecycle) {
			((ObjLifecycle)objView).onBindToScreen(getScreenInfo());
		}
		
		return true;
	}
	
	@Override
	public final boolean acceptDrop(View dragView, boolean learnInfo) {
		final ItemInfo itemInfo = (ItemInfo)dragView.getTag();
		
		// Places the view at the cells already stored in its tag, which is how onDragCancel puts
		// an item back where it was.
		return addObjView(dragView, itemInfo.cellX, itemInfo.cellY, learnInfo);
	}
	
	public final boolean isFolderOpen() {
		return openFolderView != null;
	}
	
	public final void previewDropAt(Rect rect, int coordX, int coordY, int spanX, int spanY, View referTo, boolean learnInfo) {
		if (isFolderOpen()) return;
		
		handleOverlap(cellGrid.previewDrag(rect, learnInfo), referTo);
	}
	
	public final boolean isRangeFree(int startX, int startY, int endX, int endY) {
		return cellGrid.isRangeFreeAt(startX, startY, endX, endY);
	}
	
	@Override
	public final boolean canDrag(View child) {
		if (isFolderOpen()) {
			return openFolderView.getHost().canDrag(child);
		}
		
		final ItemInfo itemInfo = (ItemInfo)child.getTag();
		final CellRange previousRange = cellGrid.getCurrentRange();
		
		if (previousRange == null) {
			return false;
		}
		
		final LinkedList viewList = new LinkedList();
		final int viewCount = cellGrid.collectViews(viewList);
		
		if (viewCount > 1) {
			return false;
		}
		
		if (viewCount == 1) {
			View targetView = (View)viewList.getFirst();
			
			if (targetView instanceof DragSourceListener) {
				return ((DragSourceListener)targetView).canDrag(child);
			}
			else {
				return FolderUtils.acceptCombineNewFolder(targetView, child);
			}
		}
		
		// Example: a 2x1 item over an empty 2x1 range returns true, but over an empty 1x1 range
		// returns false.
		return previousRange.width() == itemInfo.getSpanX() && previousRange.height() == itemInfo.getSpanY();
	}
	
	public final void notifySlidingOut() {
		for (Iterator iter = objChildren.iterator(); iter.hasNext(); ) {
			Object childView = (Object)iter.next();
			
			if (childView instanceof ScreenSlideListener) {
				((ScreenSlideListener)childView).onScreenSlidingOut();
			}
		}
	}
	
	/**
	 * Linear search by ItemInfo id over objChildren; returns the first match or null.
	 */
	public final View getObjById(int id) {
		for (Iterator iter = objChildren.iterator(); iter.hasNext(); ) {
			View childView = (View)iter.next();
			ItemInfo itemInfo = (ItemInfo)childView.getTag();
			
			if (itemInfo.id == id) {
				return childView;
			}
		}
		
		return null;
	}
	
	/**
	 * Does nothing if a folder is already open; otherwise snapshots this screen into a bitmap,
	 * builds the overlay around the folder's cell rectangle, adds it on top and starts its open
	 * animation.
	 */
	public final void openFolder(final FolderContainer folder) {
		if (isFolderOpen()) return;
		
		try {
			final ScreenEnv env = getScreenEnv();
			final ScreenLayoutSpec s = env.getScreenLayoutSpec();
			final ScreenInfo screenInfo = getScreenInfo();
			
			folder.onFolderOpening();
			
			openFolderView = new FolderOpenView3(getContext(), getThemeResourceManager(), env, folder, dragController, itemDragHandler, folderListener);
			
			final BitmapCache bc = getThemeResourceManager().getBitmapCache();
			// The cache key joins the two measured sizes, so a 480 by 800 screen uses
			// folder_bm480800 and screens of the same size share one bitmap.
			final String key = "folder_bm" + getMeasuredWidth() + getMeasuredHeight();
			final BitmapDrawableHolder bdh = (BitmapDrawableHolder)bc.get(key);
			
			Bitmap bmp = null;
			
			if (bdh != null) {
				bmp = bdh.get().getBitmap();
				
				canvas.setBitmap(bmp);
				// A cached bitmap may still hold an older snapshot, so it is cleared to
				// transparent before drawing.
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
			else {
				bmp = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				
				canvas.setBitmap(bmp);
				
				// add to cache
				bc.add(key, new BitmapDrawableHolder(getContext().getResources(), bmp));
			}
			
			// Draws the whole screen, items included, into the snapshot bitmap before the overlay
			// is added, so the overlay is not in the image.
			draw(canvas);
			
			if (GBOSConfig.hasHoneycomb()) {
				// Detaches the bitmap from the shared canvas on Honeycomb and later so the canvas
				// does not keep holding it between openings.
				canvas.setBitmap(null);
			}
			
			final ItemInfo folderInfo = (ItemInfo)folder.getFolderView().getTag();
			final CellLayoutSpec cls = env.getCellLayoutSpec();
			// Same cell-to-pixel formula as onLayout, so the rectangle matches where the folder
			// icon is drawn.
			final int left = cellOffsetLeft + cls.calculateCellOccupantLeft(folderInfo.cellX);
			final int top = cellOffsetTop + cls.calculateCellOccupantTop(folderInfo.cellY);
			final int width = cls.calculateCellOccupantWidth(folderInfo.spanX);
			final int height = cls.calculateCellOccupantHeight(folderInfo.spanY, true);
			final Rect hostRect = new Rect(left, top, left + width, top + height);
			
			openFolderView.show(bmp, hostRect, cls.calculateCellOccupantWidth(1), cls.calculateCellOccupantHeight(1, true), s.getScreenHeight(screenInfo));
			
			addView(openFolderView);
			bringChildToFront(openFolderView);
			
			openFolderView.open();
		}
		catch (Exception e) {
			// forget a folder view that never got added
			if (openFolderView != null && openFolderView.getParent() == null) openFolderView = null;
		}
		catch (OutOfMemoryError oome) {
			// forget a folder view that never got added
			if (openFolderView != null && openFolderView.getParent() == null) openFolderView = null;
		}
	}
	
	/**
	 * Only views the grid marks as moved and that have an entry in animators are cancelled.
	 */
	public final void cancelAnimations() {
		View child;
		
		for (Iterator iterator = objChildren.iterator(); iterator.hasNext(); ) {
			if (cellGrid.isMoved(child = (View)iterator.next()) && animators.containsKey(child)) {
				ObjectAnimator anim = (ObjectAnimator)animators.get(child);
				
				anim.cancel();
			}
		}
	}
	
	/**
	 * Ends overlap first, then lets the grid drop; settle runs the same two steps in the opposite
	 * order.
	 */
	public final void drop() {
		if (isFolderOpen()) return;
		
		clearOverlap();
		cellGrid.drop();
	}
	
	public final void closeFolder() {
		if (openFolderView != null) {
			openFolderView.close();
		}
	}
	
	public final void settle() {
		if (isFolderOpen()) return;
		
		cellGrid.settle();
		clearOverlap();
	}
	
	/**
	 * Cancel before start makes each moved view's animation begin again from its start even if it
	 * is running.
	 */
	public final void restartAnimations() {
		View child;
		
		for (Iterator iterator = objChildren.iterator(); iterator.hasNext(); ) {
			if (cellGrid.isMoved(child = (View)iterator.next()) && animators.containsKey(child)) {
				ObjectAnimator anim = (ObjectAnimator)animators.get(child);
				
				anim.cancel();
				anim.start();
			}
		}
	}
	
	public final void notifySlidingIn() {
		for (Iterator iter = objChildren.iterator(); iter.hasNext(); ) {
			Object childView = (Object)iter.next();
			
			if (childView instanceof ScreenSlideListener) {
				((ScreenSlideListener)childView).onScreenSlidingIn();
			}
		}
	}
	
	public final void dismissFolder() {
		if (openFolderView != null) {
			openFolderView.dismissImmediately();
		}
	}
	
	public final void invalidateFolder() {
		if (openFolderView != null) {
			openFolderView.notifyInvalidated();
		}
	}
	
	public final LinkedList getAllFreeSingleCellRange() {
		return cellGrid.getAllFreeSingleCellRange();
	}
	
	public final int getCellOffsetLeft() {
		return cellOffsetLeft;
	}
	
	public final int getCellOffsetTop() {
		return cellOffsetTop;
	}
	
	public final LinkedList getObjChildList() {
		return objChildren;
	}
	
	public final FolderContainer getOpenningFolderHost() {
		return openFolderView != null ? openFolderView.getHost() : null;
	}
	
	/**
	 * With a folder open this reports unlimited capacity instead of the grid's free-cell count.
	 */
	public final int getSingleFreeCellCapacity() {
		return isFolderOpen() ? Integer.MAX_VALUE : cellGrid.countFreeCells();
	}
	
	/**
	 * Only the first view with the id is detached and trashed; returns false when no child
	 * matches.
	 */
	public final boolean removeObjById(int itemId) {
		View child = null;
		
		for (Iterator iterator = objChildren.iterator(); iterator.hasNext(); ) {
			child = (View)iterator.next();
			
			if (((ItemInfo)child.getTag()).id == itemId) {
				detachView(child);
				
				if (child instanceof ObjLifecycle) {
					((ObjLifecycle)child).onTrash();
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	public final boolean isEmpty() {
		return cellGrid.isEmpty();
	}
	
	public final boolean isFull() {
		return cellGrid.isFull();
	}
	
	/**
	 * The dragged view is hidden and detached so the grid frees its cells and can reorder others
	 * into them.
	 */
	@Override
	public final void onDragStart(View v) {
		dragging = true;
		
		v.setVisibility(View.GONE);
		
		detachView(v);
		requestLayout();
	}
	
	@Override
	public final void onDragCancel(View v) {
		dragging = false;
		
		clearOverlap();
		
		cellGrid.drop();
		
		v.setVisibility(View.VISIBLE);
		
		acceptDrop(v, false);
		requestLayout();
	}
	
	/**
	 * Children are destroyed while objChildren is still populated, since innerDestroy empties it.
	 */
	@Override
	public void onDestroy() {
		Object childView;
		
		for (Iterator iterator = objChildren.iterator(); iterator.hasNext(); ) {
			if ((childView = (Object)iterator.next()) instanceof ObjLifecycle) {
				((ObjLifecycle)childView).onDestroy();
			}
		}
		
		// clear
		innerDestroy();
		
		super.onDestroy();
	}
	
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions each item at its cell offset plus the screen's cell origin; the folder
		// overlay, if any, covers the whole screen from the top-left corner.
		final CellLayoutSpec cls = getScreenEnv().getCellLayoutSpec();
		final int childCount = objChildren.size();
		
		if (childCount > 0) {
			View child; ItemInfo itemInfo;
			int left, top;
			
			for (Iterator iterator = objChildren.iterator(); iterator.hasNext(); ) {
				child = (View)iterator.next();
				itemInfo = (ItemInfo)child.getTag();
				
				left = cellOffsetLeft + cls.calculateCellOccupantLeft(itemInfo.cellX);
				top = cellOffsetTop + cls.calculateCellOccupantTop(itemInfo.cellY);
				
				// reset translation
				ViewHelper.setTranslationX(child, 0f);
				ViewHelper.setTranslationY(child, 0f);
				
				// layout
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
		
		if (openFolderView != null) {
			openFolderView.layout(0, 0, openFolderView.getMeasuredWidth(), openFolderView.getMeasuredHeight());
		}
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Call super
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final ScreenLayoutSpec s = getScreenEnv().getScreenLayoutSpec();
		final CellLayoutSpec cls = getScreenEnv().getCellLayoutSpec();
		final ScreenInfo screenInfo = getScreenInfo();
		
		// Reset offset
		cellOffsetLeft = s.getBorderLeft(screenInfo) + s.getPaddingLeft(screenInfo) + (s.getContentWidth(screenInfo) - cls.calculateCellSpanWidth(4)) / 2;
		cellOffsetTop = s.getBorderTop(screenInfo) + s.getPaddingTop(screenInfo) + (s.getContentHeight(screenInfo) - cls.calculateCellSpanHeight(6)) / 2;
		
		final int childCount = objChildren.size();
		
		if (childCount > 0) {
			View child;
			ItemInfo itemInfo;
			boolean isBottomRow;
			
			for (Iterator iterator = objChildren.iterator(); iterator.hasNext(); ) {
				child = (View)iterator.next();
				itemInfo = (ItemInfo)child.getTag();
				
				// The flag passed to the height calculation is true for items whose bottom edge is
				// not on row 5.
				isBottomRow = !isBottomRow(itemInfo);
				
				// apply measure spec
				child.measure(
					MeasureSpec.makeMeasureSpec(cls.calculateCellOccupantWidth(itemInfo.getSpanX()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cls.calculateCellOccupantHeight(itemInfo.getSpanY(), isBottomRow), MeasureSpec.EXACTLY)
				);
			}
		}
		
		// The overlay is measured to exactly this screen's size, which onLayout then uses as its
		// bounds.
		if (openFolderView != null) {
			// measure
			openFolderView.measure(
				MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
			);
		}
	}
	
	@Override
	public final void onPrepareSwitchTheme() {
		Object childView;
		
		for (Iterator iter = objChildren.iterator(); iter.hasNext(); ) {
			if ((childView = iter.next()) instanceof ObjLifecycle) {
				((ObjLifecycle)childView).onPrepareSwitchTheme();
			}
		}
		
		super.onPrepareSwitchTheme();
	}
	
	@Override
	public final void onThemeSwitched() {
		Object childView;
		
		for (Iterator iter = objChildren.iterator(); iter.hasNext(); ) {
			if ((childView = iter.next()) instanceof ObjLifecycle) {
				((ObjLifecycle)childView).onThemeSwitched();
			}
		}
		
		super.onThemeSwitched();
	}
	
	@Override
	public void onTrash() {
		Object childView;
		
		for (Iterator iter = objChildren.iterator(); iter.hasNext(); ) {
			if ((childView = iter.next()) instanceof ObjLifecycle) {
				((ObjLifecycle)childView).onTrash();
			}
		}
		
		// clear
		innerDestroy();
		
		super.onTrash();
	}
	
	@Override
	public final void onDropAccepted(View v) {
		dragging = false;
	}

	@Override
	public final void onDropDeleted(View v) {
		dragging = false;
	}
	
	@Override
	public final void onDrop(View v) {
		if (openFolderView != null) {
			openFolderView.getHost().onDrop(v);
			openFolderView.notifyInvalidated();
		}
		else {
			clearOverlap();
			
			// Read before endDrag so the view under the drop point is known after the grid
			// finishes its reorder.
			final View first = cellGrid.getFirstView();
			final LinkedList affectedViews = new LinkedList();
			
			// Views the grid moved during the drag stop shaking and get their new cells written
			// back and persisted.
			cancelAnimations();
			cellGrid.endDrag(affectedViews);
			
			if (!affectedViews.isEmpty()) {
				View child;
				CellRange r;
				ItemInfo itemInfo;
				
				for (Iterator iterator = affectedViews.iterator(); iterator.hasNext(); ) {
					r = cellGrid.getViewRange(child = (View)iterator.next());
					itemInfo = (ItemInfo)child.getTag();
					
					// Stores each moved view's new top-left cell from the grid range, then
					// persists it.
					itemInfo.cellX = r.left;
					itemInfo.cellY = r.top;
					itemInfo.persist(getContext());
					
					child.invalidate();
				}
				
				requestLayout();
			}
			
			// Nothing under the drop point, so the view goes to the grid's previous range and that
			// position is persisted.
			if (first == null) {
				final CellRange previousRange = cellGrid.getPreviousRange();
				
				v.setVisibility(View.VISIBLE);
				addObjView(v, previousRange.left, previousRange.top, true);
				
				requestLayout();
			}
			else if (first instanceof DragSourceListener) {
				((DragSourceListener)first).onDrop(v);
			}
			else if (FolderUtils.acceptCombineNewFolder(first, v)) {
				// The target is removed from the grid and its cells are reused by the new folder
				// view, which is added at the target's old position and persisted.
				detachView(first);
				
				// create and add a folder
				FolderContainer folder = itemDragHandler.getDragItem();
				ItemInfo itemInfo = (ItemInfo)first.getTag();
				
				addObjView(folder.getFolderView(), itemInfo.cellX, itemInfo.cellY, true);
				
				requestLayout();
				
				// The old target goes into the folder before the dragged view; the dragged view
				// itself is never added to this screen in this branch.
				folder.onDrop(first);
				folder.onDrop(v);
			}
		}
	}
}
