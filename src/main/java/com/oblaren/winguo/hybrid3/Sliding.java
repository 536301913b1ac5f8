/*
 * Base ViewGroup for one page of a Workspace: child 0 is the page (a Screen, or an ImageView
 * thumbnail), and while the indicator is added, child 1 holds the indicator layout and child 2 the
 * add-screen button. onMeasure and onLayout size and place those children from the page's
 * ScreenLayoutSpec, shifting them below the status bar and switching to edit sizes when the parent
 * Workspace is in edit mode. The draw*Shadow methods build two blurred bitmaps on first use with
 * createShadow, cache them with their positions, and paint slices of them along one edge;
 * onDestroy recycles them together with the tracker and scroller. Scrolling is left to subclasses
 * through the abstract methods, which scrollToPrevious and scrollToNext drive. onMeasure and the
 * shadow code cast the parent to Workspace without a check, so this view must sit directly inside
 * one.
 */
package com.oblaren.winguo.hybrid3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.listener.PagerListener;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenDef;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;

public abstract class Sliding extends ViewGroup  {
    /**
     * Cached blurred edge shadows, built together on the first draw*Shadow call and reused until
     * onDestroy recycles them.
     */
    private Bitmap horizontalShadow;
    private Bitmap verticalShadow;
    /**
     * Filled by createShadow: index 0 is the home screen's width (horizontal) or height
     * (vertical), index 1 the side border used as margin.
     */
    private int[] horizontalShadowPos = new int[2];
    private int[] verticalShadowPos = new int[2];
    protected boolean pendingScroll = false;
    /**
     * Read from the home sliding by the draw*Shadow methods to keep the dimming overlay drawn
     * while a drag is in progress.
     */
    protected boolean dragging;
    protected boolean dragAbove = true;
	    
    private String name;

    protected IndexListener floorChangeListener;
    protected PagerListener screenEditListener;
    
    protected int scrollState = 0;
    protected int activePointer = -1;
    protected int curFloor = 0;
    
    protected boolean sendPointer = false;
    private boolean cycleDragOut = false;
    private boolean background;
    /**
     * Upper bound for dragEdgeSize, 16dp converted to pixels in initialize.
     */
    private int maxDragEdge;
    /**
     * Recomputed on every onMeasure as a tenth of the measured width, capped at maxDragEdge; e.g.
     * width 720 at density 2 gives min(72, 32) = 32.
     */
    protected int dragEdgeSize;
    /**
     * Last status bar state seen by onLayout; the top and bottom shadows use it to decide whether
     * to offset by the status bar height.
     */
    private boolean statusBarShown;
    /**
     * Inflated once and reused, so removeIndicator followed by addIndicator puts back the same
     * view.
     */
    private View indicatorView = null;
    private boolean indicatorAdded = false;
    /**
     * True only while addScreen runs.
     */
    boolean addingScreen = false;
    /**
     * Holds the most recent dialog from createConfirmDialog.
     */
    Dialog dialog;
    
    protected int touchSlop;
    protected int minFlingVelocity;
    protected int maxFlingVelocity;
    protected int shadowWidth;
    protected int shadowSpacing;
    protected Scroller scroller;
    /**
     * One interpolator shared by the Scroller of every instance.
     */
    private static final Interpolator scrollInterpolator = 
    	new EaseOutQuintInterpolator();
    protected VelocityTracker velocityTracker;
    protected int pointerIndex;

    protected Sliding linkedSliding;

    public Sliding(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Sliding(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    /**
     * Scrolling behaviour comes from subclasses; scrollToPrevious and scrollToNext reach it only
     * through setDirection and scrollToFloor.
     */
    protected abstract void snapToScreen(int which, boolean setOldFloor, boolean setNewFloor, int duration);
    protected abstract int computeTargetScreen(float velocityX, int curFloor, int oldFloor);
    abstract void smoothScrollTo(int destX, int destY);
    abstract void setDirection(int direction);
    abstract void moveByOffset(float delta, boolean checkOffset);
    public abstract int getDirection();
    protected abstract int getLastScrollX();
    protected abstract void scrollToFloor(int nextFloor, boolean setNewFloor, boolean doMove, int duration);

    public void setTheme(WGThemeResourceManager theme) {
    	applyTheme(theme);
    }
    
    /**
     * The workspace is told first and the optional listener second, both with the same index and
     * side.
     */
    public void notifyScreenAdd(Workspace workspace, int index, boolean left) {
		workspace.onScreenAdd(index, left);
		if (screenEditListener != null)
			screenEditListener.onScreenAdd(index, left);
	}
    
    /**
     * Reports a page close in the same workspace-then-listener order as notifyScreenAdd.
     */
    void notifyScreenEdit(Workspace workspace, int index) {
		workspace.onScreenClose(index);
		if (screenEditListener != null)
			screenEditListener.onScreenClose(index);
	}
    
    public boolean isCycleDragOut() {
    	return cycleDragOut;
    }
    
    public boolean isBackground() {
    	return background;
    }
    
    /**
     * Reads the end point before aborting, then jumps there, so an interrupted animation leaves
     * the view at its destination rather than mid-way.
     */
    public void abortAnimation() {
    	int x = scroller.getFinalX();
        int y = scroller.getFinalY();	
        scroller.abortAnimation();
        scrollTo(x, y);
    }
    
	public void applyTheme(WGThemeResourceManager theme) {
        int count = getChildCount();
        // Only child 1 is checked, and it is recoloured only when its tag is "pagenumview"; any
        // other child in that slot is left alone.
        if (count > 1) {
        	View v = getChildAt(1);
    		Object tag = v.getTag();
    		if (tag != null && tag.equals("pagenumview")) {
    			TextView textView = (TextView)v;
    			textView.setTextColor(
					theme.getColor(mContext, "hybrid3_screen_pagenum_title_color"));
    		}
        }
    }

    /**
     * Returns null when this is neither an LRSliding nor a TBSliding, when there is no above view,
     * or when the above view's first child is not a Screen. The above view must already be
     * measured, since its measured size becomes a bitmap side and createBitmap needs both sides
     * above zero.
     */
    private Bitmap createShadow(int pos[], boolean hor) {
        Sliding view = null;

        if (this instanceof LRSliding) {
        	view = ((LRSliding)this).getAboveView();
        } 
        else if (this instanceof TBSliding) {
        	view = ((TBSliding)this).getAboveView();
        }
        else {
            return null;
        }

        if (view == null) {
        	return null;
        }

        View child = view.getChildAt(0);
        if (!(child instanceof Screen)) {
        	return null;
        }
        
        if (hor) {
            pos[0] = getMeasuredWidth();
        } else {
            pos[0] = getMeasuredHeight();
        }
        int leftRightMargin = 0;
        if (child != null && child instanceof Screen) {
        	// The size comes from the home sliding's page, whose child 0 is cast to Screen, not
        	// from the above view.
        	Sliding home = ((Workspace)getParent()).getHomeSliding();
        	Screen homeScreen = (Screen)home.getChildAt(0);
        	ScreenInfo screenInfo = homeScreen.getScreenInfo();
        	ScreenLayoutSpec layoutSpec = homeScreen.getScreenEnv().getScreenLayoutSpec();
        	if (hor) {
        		pos[0] = layoutSpec.getScreenWidth(screenInfo);
        	} else {
        		pos[0] = layoutSpec.getScreenHeight(screenInfo);
        	}
        	// The left border is used when positive, otherwise the right one; with no border the
        	// margin is 0 and a dimension resource supplies the corner radius instead.
        	leftRightMargin = layoutSpec.getBorderLeft(screenInfo) > 0 ? 
        			layoutSpec.getBorderLeft(screenInfo) : layoutSpec.getBorderRight(screenInfo);
        }
        pos[1] = leftRightMargin;
        
        // cornerR is both the blur radius and the bitmap thickness; e.g. cornerR 10 gives a 30 px
        // wide horizontal strip or a 40 px tall vertical one.
        int cornerR;
        if (leftRightMargin == 0 && hor) {
            cornerR = (int) getResources().getDimension(R.dimen.sliding_corner_radius);
        } else if (leftRightMargin == 0) {
            cornerR = (int) getResources().getDimension(R.dimen.sliding_corner_radius_2);
        } else {
            cornerR = leftRightMargin;
        }

        BlurMaskFilter filter = 
            new BlurMaskFilter(cornerR, BlurMaskFilter.Blur.OUTER);

        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(filter);
        int offset[] = new int[2];

        final int width, height;
        if (hor) {
            width = cornerR * 3;
            height = view.getMeasuredHeight();
        } else {
            width = view.getMeasuredWidth();
            height = cornerR * 4;
        }

        Bitmap rectBitmap = 
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(rectBitmap);
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        p.setAlpha(255);
        p.setColor(0xff000000);
        
        // The rectangle is cornerR shorter than the bitmap along its long side and uses cornerR/2
        // rounding, so the OUTER blur halo has room at that end.
        RectF rect;
        if (hor) {
        	rect = new RectF(0.0f, 0.0f, cornerR * 3, view.getMeasuredHeight() - cornerR);
        	c.drawRoundRect(rect, cornerR / 2, cornerR / 2, p);
        } else {
        	rect = new RectF(0.0f, 0.0f, view.getMeasuredWidth() - cornerR, cornerR * 4);
        	c.drawRoundRect(rect, cornerR / 2, cornerR / 2, p);
        }
 
        // Extract a blurred version
        Bitmap shadowBitmap = rectBitmap.extractAlpha(blurPaint, offset);

        // Release the copied bitmap
        rectBitmap.recycle();

        return shadowBitmap;
    }

    /**
     * Assumes this is an LRSliding, since the above view is reached through that cast for the
     * dimming overlay.
     */
    public void drawLeftShadow(Canvas canvas) {
        // Both shadows are built together; if either comes back null nothing is drawn for this
        // frame.
        if (horizontalShadow == null) {
            horizontalShadow = createShadow(horizontalShadowPos, true);
            verticalShadow = createShadow(verticalShadowPos, false);
            if (horizontalShadow == null || verticalShadow == null) {
                return;
            }
        }

        final int pos = horizontalShadowPos[0];
        int marginTop = horizontalShadowPos[1];

        final int shadowWidth = horizontalShadow.getWidth();
        final int shadowHeight = horizontalShadow.getHeight();

        // Centres the shadow vertically and shifts it by half the margin; e.g. margin 20, height
        // 1280, shadow 1200 gives (20 + 80) / 2 = 50.
        marginTop = (marginTop + (getMeasuredHeight() - shadowHeight)) / 2;

        // The right half of the shadow is squeezed into a third of its width, ending a sixth short
        // of pos; e.g. width 30 and pos 720 map source x 15..30 to 705..715.
        canvas.drawBitmap(horizontalShadow, 
        		new Rect(shadowWidth/2, 0, shadowWidth, shadowHeight), 
                new Rect(pos-(int)((float)shadowWidth/2.0f), marginTop, pos-shadowWidth/6, marginTop + shadowHeight),
                null);
        
        Workspace workspace = (Workspace)getParent();
        Sliding homeSliding = workspace.getCurrentSliding();
        int currAlpha = 0;
        float alphaf = 0.0f;
        // Overlay strength falls as the above view scrolls right: scrollX 180 over width 720 gives
        // ratio 0.75 and alpha 150 of 255. A ratio above 1 leaves alpha at 0.
        float ratio = (1.0f - (float)((LRSliding)this).getAboveView().getScrollX() / ((LRSliding)this).getAboveView().getWidth());
        if (!((ratio < 0.0f ? 1.0f : ratio) > 1.0f)) {
        	alphaf = ratio;
        }
        currAlpha = (int)(200 * alphaf);
        
        // The overlay is drawn only while the above view is still animating or the current sliding
        // is being dragged.
        if (!((LRSliding)this).getAboveView().isFinished() || homeSliding.dragging) {
        	canvas.drawARGB(currAlpha, 0, 0, 0);
        }
    }
    
    /**
     * Children are inserted at indexes 1 and 2 so the page stays at 0, the slots that onMeasure,
     * onLayout and applyTheme read.
     */
    public void addIndicator() {
    	if (!indicatorAdded) {
	    	if (indicatorView == null) {
	    		LayoutInflater inflater = LayoutInflater.from(getContext());
		    	indicatorView = inflater.inflate(R.layout.hybrid3_home_indicator, null);
	    	}
	    	View v = indicatorView.findViewById(R.id.indicator_left);
	    	// If the inflated layout lacks indicator_left, nothing is added and indicatorAdded
	    	// stays false, so a later call tries again.
	    	if (v != null) {
	    		ImageView btn = (ImageView)v;
	    		btn.setOnClickListener(new ScreenActionListener(this));
	    		ImageView btnRight = (ImageView)indicatorView.findViewById(R.id.indicator_right);
	    		btnRight.setOnClickListener(new ScreenActionListener(this));
		        addView(indicatorView, 1);
		        
		    	LayoutInflater inflater = LayoutInflater.from(getContext());
		    	ImageView addImageView = 
		        		(ImageView) inflater.inflate(R.layout.hybrid3_home_add_screen_btn, null);
		    	addImageView.setImageResource(R.drawable.hybrid3_home_add_screen_icon);
		    	addImageView.setOnClickListener(new ScreenActionListener(this));
		        addView(addImageView, 2);
	        
		        indicatorAdded = true;
	    	}
    	}
    }
    
    /**
     * Index 2 is removed first so that the indicator at index 1 has not shifted when it is
     * removed.
     */
    public void removeIndicator() {
    	if (indicatorAdded) {
	    	removeViewAt(2);
	    	removeViewAt(1);
	    	indicatorAdded = false;
    	}
    }

    /**
     * Mirror of drawLeftShadow for the other edge, with the same LRSliding assumption.
     */
    public void drawRightShadow(Canvas canvas) {
        if (horizontalShadow == null) {
            horizontalShadow = createShadow(horizontalShadowPos, true);
            verticalShadow = createShadow(verticalShadowPos, false);
            if (horizontalShadow == null || verticalShadow == null) {
                return;
            }
        }

        int marginTop = horizontalShadowPos[1];

        final int shadowWidth = horizontalShadow.getWidth();
        final int shadowHeight = horizontalShadow.getHeight();

        marginTop = (marginTop + (getMeasuredHeight() - shadowHeight)) / 2;

        // The left half of the shadow is drawn just left of this view's origin, squeezed to a
        // quarter of its width; e.g. width 30 maps source 0..15 to -7..0.
        canvas.drawBitmap(horizontalShadow, 
        		new Rect(0, 0, shadowWidth/2, shadowHeight), 
                new Rect(-shadowWidth/4, marginTop, 0, marginTop + shadowHeight), 
                null);
        
        Workspace workspace = (Workspace)getParent();
        Sliding homeSliding = workspace.getCurrentSliding();
        int currAlpha = 0;
        float alphaf = 0.0f;
        // The sign is flipped because the above view scrolls to negative x on this side: scrollX
        // -180 over width 720 gives ratio 0.75, alpha 150.
        float ratio = (1.0f - -(float)((LRSliding)this).getAboveView().getScrollX() / ((LRSliding)this).getAboveView().getWidth());
        if (!((ratio < 0.0f ? 1.0f : ratio) > 1.0f)) {
        	alphaf = ratio;
        }
        currAlpha = (int)(200 * alphaf);
        
        if (!((LRSliding)this).getAboveView().isFinished() || homeSliding.dragging) {
        	canvas.drawARGB(currAlpha, 0, 0, 0);
        }
    }

    public void drawTopShadow(Canvas canvas) {
        if (horizontalShadow == null) {
            horizontalShadow = createShadow(horizontalShadowPos, true);
            verticalShadow = createShadow(verticalShadowPos, false);
            if (horizontalShadow == null || verticalShadow == null) {
                return;
            }
        }

        int marginLeft = verticalShadowPos[1];

        final int shadowWidth = verticalShadow.getWidth();
        final int shadowHeight = verticalShadow.getHeight();

        // Centres the vertical shadow horizontally and shifts it by half the side margin.
        marginLeft = (marginLeft + (getMeasuredWidth() - shadowWidth)) / 2;
        int top = 0;
        Workspace ws = (Workspace)(getParent());
        // The offset is applied when either this view last laid out under the status bar or the
        // workspace shows the home border; otherwise the cached flag is cleared.
        if (statusBarShown || ws.isHomeBorderShown()) {
        	top += ScreenLayoutSpec.getStatusBarHeight(getContext());
        } else {
        	top += 0;
        	statusBarShown = false;
        }

        // The top half of the shadow spans from 32% of its height above the edge to 20% below;
        // e.g. height 40 gives -12..8 around top.
        canvas.drawBitmap(verticalShadow, 
        		new Rect(0, 0, shadowWidth, shadowHeight / 2), 
                new Rect(marginLeft, top + -(int)(shadowHeight*0.32f), marginLeft + shadowWidth, top + (int)(shadowHeight*0.20f)), 
                null);
    }

    /**
     * Also builds both shadows on first use and draws nothing if either is missing.
     */
    public void drawBottomShadow(Canvas canvas) {
        if (horizontalShadow == null) {
            horizontalShadow = createShadow(horizontalShadowPos, true);
            verticalShadow = createShadow(verticalShadowPos, false);
            if (horizontalShadow == null || verticalShadow == null) {
                return;
            }
        }

        int marginLeft = verticalShadowPos[1];
        // The screen height minus both borders, assuming equal top and bottom borders.
        int top = verticalShadowPos[0] - marginLeft * 2;

        final int shadowWidth = verticalShadow.getWidth();
        final int shadowHeight = verticalShadow.getHeight();
        
        Workspace ws = (Workspace)(getParent());
        // The status bar offset is added only when both the workspace and this view's last layout
        // agree it is shown; when the workspace hides it the cached flag is cleared.
        if (ws.isStatusBarShown()) {
        	if (statusBarShown) {
        		top += ScreenLayoutSpec.getStatusBarHeight(getContext());
        	}
        } else {
        	if (statusBarShown) {
        		statusBarShown = false;
        	}
        }
        // The added 1 rounds the halving up for odd sums.
        marginLeft = (getMeasuredWidth() - shadowWidth + marginLeft + 1) / 2;

        // The bottom half of the shadow is placed from 55% of its height above top to an eighth
        // below; e.g. height 40 gives top-22..top+5.
        canvas.drawBitmap(verticalShadow, 
        		new Rect(0, shadowHeight / 2, shadowWidth, shadowHeight), 
                new Rect(marginLeft, top + -(int)(shadowHeight*0.55f), marginLeft + shadowWidth, top + (int)(shadowHeight/8.0f)), 
                null);
    }

    /**
     * Synchronized on this view, so two calls on the same instance cannot interleave the count
     * check with the insert.
     */
    synchronized void addScreen(boolean left, Sliding sliding, Workspace workspace, 
    		String toastString) {
        // Special children of the workspace are excluded, so only real pages count against
        // ScreenDef.MAX_SCREEN.
        int count = workspace.getChildCount() - workspace.getSpecialNum();
        
        // Both sides reject a full workspace with the given toast before any notification, and
        // reset the flag on every return path.
        addingScreen = true;
        if (left) {
        	if (count >= ScreenDef.MAX_SCREEN) {
	            Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
	            addingScreen = false;
	            return;
	        }
	        
	        // Adding on the left adds before the current page. The home sliding uses -1, and a
	        // direction-2 sliding uses its index minus one.
	        if (sliding instanceof HomeSliding) {
	        	notifyScreenAdd(workspace, -1, true);
	        } else if (sliding instanceof LRSliding) {
	        	// E.g. index 3: a direction-2 sliding adds at 2, any other at 3. A sliding that is
	        	// neither HomeSliding nor LRSliding triggers no notification.
	        	int idx = ((LRSliding)sliding).getIdx();
	        	if (((LRSliding)sliding).getDirection() == 2) {
	        		idx--;
	        		notifyScreenAdd(workspace, idx, true);
	        	} else {
	        		notifyScreenAdd(workspace, idx, true);
	        	}
	        }
        }else {
        	if (count >= ScreenDef.MAX_SCREEN) {
        		Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
	            addingScreen = false;
	            return;
	        }
        	
	        // Adding on the right adds after the current page. The home sliding uses 1, and a
	        // non-direction-2 sliding uses its index plus one.
	        if (sliding instanceof HomeSliding) {
	        	notifyScreenAdd(workspace, 1, false);
	        } else if (sliding instanceof LRSliding) {
	        	// E.g. index 3: a direction-2 sliding adds at 3, any other at 4.
	        	int idx = ((LRSliding)sliding).getIdx();
	        	if (((LRSliding)sliding).getDirection() == 2) {
	        		notifyScreenAdd(workspace, idx, false);
	        	} else {
	        		idx++;
	        		notifyScreenAdd(workspace, idx, false);
	        	}
	        }
        }
        addingScreen = false;
    }

    /**
     * A new dialog for each call, so that its yes listener closes the page it was asked for.
     */
    Dialog createConfirmDialog(final Workspace workspace, final LRSliding sliding) {
        String msgStr = mContext.getString(R.string.screen_move_confirm);
        String yesStr = mContext.getString(R.string.move_screen_confirm_yes);
        String noStr  = mContext.getString(R.string.move_screen_confirm_no);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msgStr)
           .setCancelable(true)
           .setPositiveButton(yesStr, new MoveConfirmListener(this, workspace, sliding))
           .setNegativeButton(noStr, new CancelClickListener(this));

        // Both button listeners receive this view, and the field keeps only the latest dialog.
        dialog = builder.create();

        return dialog;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Children are placed in this view's own coordinates, so left0 and top0 start at 0; right0
        // and bottom0 are the edges passed in by the parent.
        int right0 = right;
        int bottom0 = bottom;
        int left0 = 0;
        int top0 = 0;
        int count = getChildCount();

        if (count > 0) {
        	ViewParent objParent = getParent();
        	boolean isStatusBarShown = statusBarShown;
        	boolean isEditMode = false;
        	if (objParent instanceof Workspace) {
        		isStatusBarShown = ((Workspace)objParent).isStatusBarShown();
        		isEditMode = ((Workspace)objParent).isEditMode();
               	// Pages start below the status bar when the workspace shows it; if the parent is
               	// not a Workspace the previous flag is kept.
               	if (isStatusBarShown) {
                	top0 += ScreenLayoutSpec.getStatusBarHeight(getContext());
                	statusBarShown = true;
                } else {
                	statusBarShown = false;
                }
        	}
        	int measuredWidth = right0 - left;
        	int measuredHeight = bottom0 - top;
        	View screenView = getChildAt(0);
        	if (screenView instanceof Screen) {
        		ScreenInfo info = ((Screen)screenView).getScreenInfo();
        		ScreenLayoutSpec spec = ((Screen)screenView).getScreenEnv().getScreenLayoutSpec();
        		// Negative borders pull the page up and left, so its border area falls outside
        		// this view and its content starts at the origin.
        		top0 += -spec.getBorderTop(info);
        		left0 += -spec.getBorderLeft(info);
        		if (!isEditMode) {
        			measuredWidth = spec.getScreenWidth(info);
        			measuredHeight = spec.getScreenHeight(info);
        		} else {
        			measuredWidth = spec.getScreenWidthEdit(info);
        			measuredHeight = spec.getScreenHeightEdit(info) - (int)getResources().
        					getDimension(R.dimen.home_screen_margin_bottom);
        		}
        	} else if (screenView instanceof ImageView) {
        		measuredWidth = (int)(getResources().
					getDimension(R.dimen.screen_thumbnail_width));
        	}
        	// A thumbnail is laid out only inside an LRSliding: flush left for direction 2,
        	// otherwise flush against the right edge.
        	if (!(screenView instanceof ImageView)) {
        		getChildAt(0).layout(left0, top0, left0 + measuredWidth, top0 + measuredHeight);
        	} else {
        		if (this instanceof LRSliding) {
        			int direction = ((LRSliding)this).getDirection();
        			if (direction == 2) {
        				getChildAt(0).layout(left0, top0, left0 + measuredWidth, top0 + measuredHeight);
        			} else {
        				getChildAt(0).layout(right0 - measuredWidth, top0, right0, top0 + measuredHeight);
        			}
        		}
        	}

        	boolean isHomeScreen = this instanceof HomeSliding;
            int indicatorOffsetY = (int) getResources().getDimension(R.dimen.indicator_offset_y);
            int addViewOffsetY = (int) getResources().getDimension(R.dimen.add_view_offset_y);
        	// Children 1 and 2 are read without a check, so addIndicator must have run whenever
        	// the page is a PlaceableScreen2 in edit mode or on the home sliding.
        	if ((isEditMode || isHomeScreen) && (screenView instanceof PlaceableScreen2)) {
        		View indicatorLayout = getChildAt(1);
        		int indicatorHeight = indicatorLayout.getMeasuredHeight();
        		int indicatorWidth = getMeasuredWidth();
        		Screen screen = (Screen)getChildAt(0);
        		ScreenInfo info = screen.getScreenInfo();
        		if (isEditMode) {
        			indicatorWidth = screen.getScreenEnv().getScreenLayoutSpec().getScreenWidth(info);
        		}
        		int buttonWidth = (int)(getResources()
    					.getDimension(R.dimen.home_screen_button_width));
        		ScreenLayoutSpec spec = screen.getScreenEnv().getScreenLayoutSpec();
           		int indicatorOffset = (int)getResources().
   					getDimension(R.dimen.screen_thumbnail_bottom);	
           		// The indicator sits above the button row and thumbnail offset; e.g. height 1280,
           		// button 60, offset 40 gives bottom 1180, and a 100 px indicator spans 1080..1180
           		// plus top0.
           		int indicatorBottom = spec.getScreenHeight(info) - buttonWidth - indicatorOffset;
        		if (isEditMode) {
        			indicatorLayout.layout(0, indicatorBottom - indicatorHeight + top0, indicatorWidth, 
    						indicatorBottom + top0);
        		} else {
        			indicatorLayout.layout(0, indicatorBottom - indicatorHeight + top0 + indicatorOffsetY, 
                    indicatorWidth, indicatorBottom + top0 + indicatorOffsetY);
        		}
        		
        		// buttonRight is the screen width less one button width; e.g. 720 - 60 = 660, so
        		// an 80 px button is centred at 290..370 outside edit mode and right-aligned at
        		// 580..660 in it.
        		View buttonLayout = getChildAt(2);
        		int buttonHeight = buttonLayout.getMeasuredHeight();
        		int buttonRealWidth = buttonLayout.getMeasuredWidth();
        		int buttonRight = spec.getScreenWidth(info) - buttonWidth;
        		if (!isEditMode) {
        			buttonLayout.layout((buttonRight - buttonRealWidth)/2, 
                    buttonWidth+top0 - addViewOffsetY, 
                    (buttonRight + buttonRealWidth)/2, buttonHeight+buttonWidth+top0 - addViewOffsetY);
        		} else {
        			buttonLayout.layout(buttonRight - buttonRealWidth, 
                    buttonWidth + top0, buttonRight, buttonHeight + buttonWidth + top0);
        		}
        	}
        	
            // Records the state used for this layout for the shadow methods.
            statusBarShown = isStatusBarShown;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view takes the whole size offered, whatever the mode.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        ViewParent obj = getParent();
        // With a positive childDimension, getChildMeasureSpec yields an EXACTLY spec of this
        // view's measured width.
        int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, getMeasuredWidth());
    	int tempHeightSpec = 0;
    	Workspace ws = (Workspace)obj;

    	int widthPixels = ws.getWidth();
        // scale is workspace width over 720; e.g. 1080 px at density 3 gives factor 2/3, 1080 px
        // at density 2 gives 1, and 540 px gives 0.75.
        final float threshold2 = 720.0f;
        float dense = getResources().getDisplayMetrics().density;  
        float scale = widthPixels / threshold2; 
        // Wide screens with a high density are scaled back by the density
        float factor;
        if (scale > 1.0f && dense > 2.0f) {
            factor = 2.0f / dense;
        } else {
            factor = scale > 1.0f ? 1.0f : scale;
        }
    	
    	// Subtracting from the packed spec lowers only its size because the mode sits in the high
    	// bits; this holds while the height is at least the status bar height.
    	if (ws.isStatusBarShown() && !ws.isEditMode()) {
        	tempHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, getMeasuredHeight()) 
					- ScreenLayoutSpec.getStatusBarHeight(getContext());
        } else {
            tempHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, getMeasuredHeight());
        }
        
        dragEdgeSize = Math.min(getMeasuredWidth() / 10, maxDragEdge);

        final int count = getChildCount();
        // In edit mode slot 1 and slot 2 get sizes interpolated between the min and max thumbnail
        // heights by factor; e.g. min 100, max 160, factor 0.75 gives 145.
        for (int i = 0; i < count; ++i) {
        	boolean isEditMode = ((Workspace)obj).isEditMode();
        	if (isEditMode) {
                // The indicator is exactly as wide as the page's screen width, which casts child 0
                // to Screen.
                if (i == 1) {
               	 	float maxHeight = getResources().getDimension(R.dimen.screen_thumbnail_layout_height);
               	 	float thumbnailHeight = getResources().getDimension(R.dimen.screen_thumbnail_layout_min_height);
               	 	Screen screen = (Screen)getChildAt(0);
               	 	ScreenInfo info = screen.getScreenInfo();
               	 	int width = screen.getScreenEnv().getScreenLayoutSpec().getScreenWidth(info);
               	 	getChildAt(i).measure(
            			 MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            			 MeasureSpec.makeMeasureSpec((int)(thumbnailHeight + 
            					 (maxHeight - thumbnailHeight)*factor), MeasureSpec.EXACTLY));
                } else if (i == 2) {
                	 int maxHeight = (int)getResources().getDimension(R.dimen.screen_thumbnail_layout_height);
                	 float thumbnailHeight = getResources().getDimension(R.dimen.screen_thumbnail_layout_min_height);
                	 int realHeight = (int)((maxHeight - thumbnailHeight)*factor + thumbnailHeight);
                	 getChildAt(i).measure(
        			 MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY),
        			 MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
                } else {
                	int heightSpec = tempHeightSpec;
                	View screenView = getChildAt(i);
                	if (screenView instanceof Screen) {
                		ScreenInfo info = ((Screen)screenView).getScreenInfo();
                		int height = ((Screen)screenView).getScreenEnv().getScreenLayoutSpec()
        						.getScreenHeightEdit(info);
                		heightSpec = MeasureSpec.makeMeasureSpec(height, 
        					MeasureSpec.getMode(tempHeightSpec));
                	}
                	getChildAt(i).measure(childWidthMeasureSpec, heightSpec);
                } 
        	} else {
        		View view = getChildAt(i);
        		// Outside edit mode the indicator and button are measured with UNSPECIFIED mode,
        		// so they take their own natural size.
        		if (i == 1) {
        			view.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,MeasureSpec.UNSPECIFIED), 
        					MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,MeasureSpec.UNSPECIFIED));
        		} else if (i == 2) {
        			view.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,MeasureSpec.UNSPECIFIED), 
        					MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,MeasureSpec.UNSPECIFIED));
        		} else {
                	getChildAt(i).measure(childWidthMeasureSpec, tempHeightSpec);
        		}
        	}
        }
    }

    /**
     * Afterwards the scroller is null and the shadows are recycled yet still referenced, so the
     * view must not be scrolled or drawn again.
     */
    public void onDestroy() {
    	if (horizontalShadow != null && !horizontalShadow.isRecycled())
    		horizontalShadow.recycle();
    	if (verticalShadow != null && !verticalShadow.isRecycled())
    		verticalShadow.recycle();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (scroller != null) {
            scroller.abortAnimation();
            scroller = null;
        }
        floorChangeListener = null;
    }

    private void initialize() {
    	// ViewGroups skip their own drawing by default; this turns it back on for the shadow
    	// drawing.
    	setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        final Context context = getContext();
        scroller = new Scroller(context, scrollInterpolator);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Sizes given in dp are converted with the display density; e.g. density 2 gives 50, 4 and
        // 32 px.
        shadowWidth = (int) (25 * density);
        shadowSpacing = (int) (2.0f * density);
        maxDragEdge = (int) (16.0f * density);
    }

    public void setOnFloorChangeListener(IndexListener listener) {
        floorChangeListener = listener;
    }
    
    public void setOnScreenEditListener(PagerListener listener) {
        screenEditListener = listener;
    }
    
    public int getCurFloor() {
        return curFloor;
    }
    
    public void setIsNeadDragAbove(boolean needDragAbove) {
    	dragAbove = needDragAbove;
    }
    
    public void setPointerIndex(int index) {
        pointerIndex = index;
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
    public void setIsSendPoniter(boolean send) {
    	sendPointer = send;
    }
    
    public void setIsCycleDragOut(boolean isCycleDragOut) {
    	cycleDragOut = isCycleDragOut;
    }
    
    public void setIsBackground(boolean isBackground) {
    	background = isBackground;
    }
    
    public boolean isFinished() {
    	return scroller.isFinished();
    }
    
    /**
     * The caller's doMove is passed as setNewFloor; movement itself is always requested, with
     * duration 2.
     */
    public void scrollToPrevious(boolean doMove) {
    	if (this instanceof LRSliding) {
            // With direction 0 the above view steps back one floor; otherwise this view clears its
            // need-above flag and goes to floor 1.
            if (((LRSliding)this).getDirection() == 0) {
            	Sliding sliding = ((LRSliding)this).getAboveView();
            	sliding.scrollToFloor(sliding.getCurFloor() - 1, doMove, true, 2);
            } else {
            	((LRSliding)this).setIsNeadAbove(false);
            	scrollToFloor(1, doMove, true, 2);
            }
        } else if (this instanceof HomeSliding) {
        	// The direction is set before scrolling so the step forward is taken toward direction
        	// 2.
        	setDirection(2);
        	scrollToFloor(curFloor + 1, doMove, true, 2);
        }
    }
    
    /**
     * The home sliding sets direction 0 before stepping forward; an LRSliding then steps forward
     * itself for direction 0, or steps its above view back otherwise.
     */
    public void scrollToNext(boolean doMove) {
    	if (this instanceof HomeSliding) {
        	setDirection(0);
        	scrollToFloor(curFloor + 1, doMove, true, 2);
    	}
        if (this instanceof LRSliding) {  
            if (((LRSliding)this).getDirection() == 0) {
            	scrollToFloor(curFloor + 1, doMove, true, 2);           
            } else {
            	Sliding sliding = ((LRSliding)this).getAboveView();
            	sliding.scrollToFloor(sliding.getCurFloor() - 1, doMove, true, 2);
            }
        }
    }
}
