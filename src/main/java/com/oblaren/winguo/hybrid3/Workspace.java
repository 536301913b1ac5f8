/*
 * Hosts the launcher's pages as Sliding children of one RelativeLayout and runs in two modes. In
 * display mode only the current sliding and its neighbours toward and away from home are shown and
 * drawn. In edit mode every page is laid out on a horizontal strip that a WorkspaceTouchController
 * scrolls. The children stay grouped as bottom, top, left back, right back, then left pages, then
 * right pages, with home as the last child; specialSlidings, leftSlidings and rightSlidings cache
 * their child indices and are shifted through shiftIndices on every insert or removal before them.
 * curFloor counts from the end of the child list in display mode (floor 1 is home) but is a
 * 0-based strip position in edit mode, and setEditMode converts between them. The slidings report
 * moves back through onIndexChanged, onScreenAdd and onScreenClose.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppManager;
import com.oblaren.winguo.hybrid3.listener.EditPanel;
import com.oblaren.winguo.hybrid3.listener.PagerListener;
import com.oblaren.winguo.hybrid3.listener.WorkspaceTouchController;
import com.oblaren.winguo.hybrid3.obj.FolderContainer;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.screen.ScreenLayoutSpec;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetManager;
import com.nineoldandroids.view.ViewHelper;

/**
 * Registered as each sliding's floor-change listener and as home's direction listener:
 * onPageSelected stores the drag direction and onIndexChanged applies each floor step a sliding
 * reports.
 */
public final class Workspace extends RelativeLayout
        implements
        PagerListener,
        IndexListener,
        PageSelectListener {

    /**
     * Lower bound used by addScreen when it restores curFloor: a negative delta above this value,
     * other than the top and bottom codes, is read as a left slot. The same number is the code
     * addRightBack passes to refreshIndices.
     */
    private static final int WALLPAPER_SLIDING = -98;

    // 当前页码，编辑模式下是在所有屏幕的index，显示模式下相对地图固定的楼层数目
    private int curFloor = 1;

    /**
     * Built by setWGThemeResourceManager; setCallbacks, updateIndicators, onWidgetEvent,
     * beginRestore, onDestroy and the theme methods all dereference it, so that call has to come
     * first.
     */
    private EditPanel screenViewFactory;

    private boolean needsLayout = false;

    // 0: home, 1: left back, 2: top, 3: bottom, 4: right back
    int[] specialSlidings = new int[5];

    /**
     * Direction last given to onPageSelected. getBehindIndex and onIndexChanged use it only while
     * curFloor is 1: 0 picks the right side, 2 the left side, 1 specialSlidings[3] and 3
     * specialSlidings[2].
     */
    private int dragMode;

    /**
     * Added by addHomeScreen as the home sliding's second child, with downArrow as its third;
     * setEditMode hides both in edit mode and shows only this one again on leaving.
     */
    private ImageView upArrow;

    /**
     * Starts GONE; setDownImageView swaps its drawable.
     */
    private ImageView downArrow;

    /**
     * Gets the window token in onAttachedToWindow only if it was set before attach.
     */
    private DragController dragController;

    /**
     * Kept so addScreen, addHomeScreen and the side-page inserts can attach it to pages they
     * create; pages added before it is set do not receive it.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Attached to new page screens, and to the sliding itself when a side page is added in edit
     * mode.
     */
    private View.OnLongClickListener mOnLongClickListener;

    //左边的SliIdx里的slot (ps. index -1 ==> slot 1)
    private int[] leftSlidings = new int[10];

    /**
     * Slot i (1 to 9) holds the child index of right page i, -1 when empty; no shown code fills
     * slot 0. Entries after an inserted or removed child must be shifted through shiftIndices.
     */
    private int[] rightSlidings = new int[10];

    /**
     * Set by setIsStatusBarShow and by moveToFloor when it opens home upward; onLayout copies it
     * into homeBorderShown and, in edit mode, adds the status bar height to each page's bottom
     * edge.
     */
    private boolean statusBarShown;

    /**
     * Flipped only by setEditMode; it selects how curFloor maps to a child and which branch of
     * layout, drawing and touch handling runs.
     */
    private boolean editMode = false;

    /**
     * Sliding picked by getLeftAside, getRightAside, getTopAside or getBottomAside so display-mode
     * dispatchDraw also draws it next to the current one; switchVisibleChildren and
     * clearAsideCache reset it to null.
     */
    private volatile Sliding asideCache;

    private Refreshable homeScrollListener;

    public ScrollToggleListener firstOpenAppListener;

    /**
     * Screen on which dispatchDrag last began a drop; dispatchDragEnd clears it.
     */
    private PlaceableScreen2 objTarget;

    private PlaceableScreen2 curTarget;

    private WGThemeResourceManager mResMgr;

    /**
     * Supplies side-page views through createSideScreen; insertLRSliding, insertHomeSide,
     * onScreenAdd and beginRestore call it without a null check.
     */
    private ScreenController callbacks = null;

    /**
     * setEditMode converts curFloor between the two modes only when this has been set.
     */
    private ScreenEnv mScrEnv = null;

    /**
     * Created by setWGThemeResourceManager; computeScroll, setFloor, beginRestore and the touch
     * overrides dereference it, and onAttachedToWindow calls computeScroll.
     */
    private WorkspaceTouchController slidingPager;

    /**
     * Holds the bottom TBSliding made by addScreen(-101).
     */
    private View placeholder;

    // per page need width and offset
    private int pageWidth = 0;

    /**
     * Zero in pageWidth means unset: computePageMetrics and the edit-mode branch of onLayout each
     * fill both values only while pageWidth is 0, so whichever runs first decides them, and no
     * shown code resets them.
     */
    private int pageOffset = 0;

    /**
     * Set once addRightBack has created the right back, so later side pages and addHomeScreen
     * reuse it instead of adding another.
     */
    private boolean rightSpecialReady = false;

    /**
     * Same role as rightSpecialReady for the left back made by addLeftBack.
     */
    private boolean leftSpecialReady = false;

    public boolean interactionEnabled = true;

    /**
     * Cleared by dispatchObjDrop and set back to true by enableRefresh, stopCurrentScreen,
     * stopAllScreens and onBindingFinished.
     */
    public boolean refreshPending = true;

    /**
     * While true, dispatchDraw draws asideCache above the current sliding and skips the neighbour
     * toward home; switchVisibleChildren clears it.
     */
    private boolean cycleDragOut = false;// 控制小循环拖出

    /**
     * onInterceptTouchEvent sets this on ACTION_DOWN, keeps it through ACTION_MOVE and clears it
     * on any other action.
     */
    private boolean touchDown = false;

    /**
     * Read from the manifest meta-data in setupFocus.
     */
    private boolean use3D = false;

    private boolean themeSwitching = false;

    /**
     * Recomputed from statusBarShown on every onLayout.
     */
    private boolean homeBorderShown = false;

    /**
     * Set by setEditMode from its argument and consumed once by the next display-mode
     * dispatchDraw.
     */
    private boolean needsBackdropClear = false;

    /**
     * Set by moveToFloor; while true, the next drawChild call makes that child invisible and skips
     * drawing it. dispatchDraw also clears it at its start.
     */
    private boolean skipDrawFlag = false;

    /**
     * Logo views built by createLogoView for the back slidings.
     */
    private ImageView leftHint = null;

    private ImageView rightHint = null;

    /**
     * While true, setFloor still updates curFloor and the indicators but skips the scroll; set by
     * beginRestore and setIsRestoring.
     */
    private boolean restoring = false;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // init fills every index table with -1, so it must run before any add method reads them.
        init();
    }

    /**
     * Shows only the sliding at floor plus its behind and above neighbours and hides every other
     * child. Floors count from the end: with six children floor 1 is child 5 and floor 2 is child
     * 4. A floor outside 1..count leaves visibility untouched.
     */
    private void showSlidingAt(int floor) {
        int count = getChildCount();
        int index = count - floor;
        if (index < 0 || index >= count)
            return;

        // getFloorIndex returns Integer.MAX_VALUE for floor 1, which makes hasFloor false: home
        // has no neighbour toward home.
        int floorCtx = getFloorIndex(floor);
        boolean hasFloor = true;
        if (floorCtx >= count) {
            hasFloor = false;
        }

        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
        getChildAt(index).setVisibility(View.VISIBLE);

        index = getBehindIndex(floor);
        if (index > -1) {
            getChildAt(index).setVisibility(View.VISIBLE);
        }

        if (hasFloor) {
            getChildAt(floorCtx).setVisibility(View.VISIBLE);
        }
        postInvalidate();
    }

    /**
     * Adds a page at the occupied slot |idx| beside a non-home neighbour; the occupant and every
     * farther page move one slot outward. The screen id for createSideScreen comes from the nearer
     * page at slot |idx|-1 (leftSlidings[-(idx + 1)] reads slot 2 for idx -3). That nearer page
     * then becomes the new page's above view before insertSliding links the farther side.
     */
    private void insertLRSliding(int idx) {
        boolean bLeft;
        PlaceableScreen2 s;
        if (idx < 0) {
            s = (PlaceableScreen2) ((Sliding) getChildAt(leftSlidings[-(idx + 1)])).getChildAt(0);
            bLeft = true;
        } else {
            s = (PlaceableScreen2) ((Sliding) getChildAt(rightSlidings[idx - 1])).getChildAt(0);
            bLeft = false;
        }
        int id = s.getScreenInfo().id;
        View notice = callbacks.createSideScreen(bLeft, id);
        LRSliding sliding = new LRSliding(getContext(), idx);
        sliding.addView(notice);
        sliding.addIndicator();
        if (bLeft) {
            sliding.setDirection(2);
        }
        sliding.setOnFloorChangeListener(this);
        notice.setOnLongClickListener(mOnLongClickListener);
        notice.setOnClickListener(mOnClickListener);

        LRSliding sliding1 = (LRSliding) getChildAt(idx < 0 ? leftSlidings[-(idx + 1)] : rightSlidings[idx - 1]);

        sliding1.setBehindView(sliding);
        sliding.setAboveView(sliding1);

        insertSliding(idx, sliding);
    }

    /**
     * insertLRSliding's counterpart for slot 1 on either side: the nearer neighbour is home, so
     * the new page becomes home's left or right view and home's screen id is passed to
     * createSideScreen. Both branches read the same screen and differ only in bLeft.
     */
    private synchronized void insertHomeSide(int idx) {
        boolean bLeft = true;
        int sIdx = idx;
        PlaceableScreen2 s = null;
        if (idx < 0) {
            s = (PlaceableScreen2) ((Sliding) getChildAt(specialSlidings[0])).getChildAt(0);
            idx = s.getScreenInfo().id;
            bLeft = true;
        } else {
            s = (PlaceableScreen2) ((Sliding) getChildAt(specialSlidings[0])).getChildAt(0);
            idx = s.getScreenInfo().id;
            bLeft = false;
        }

        int id = idx;
        View notice = callbacks.createSideScreen(bLeft, id);
        LRSliding sliding = new LRSliding(getContext(), sIdx);
        sliding.addView(notice);
        if (bLeft) {
            sliding.setDirection(2);
        }
        sliding.addIndicator();
        sliding.setOnFloorChangeListener(this);
        notice.setOnLongClickListener(mOnLongClickListener);
        notice.setOnClickListener(mOnClickListener);

        HomeSliding sliding1 = (HomeSliding) getChildAt(specialSlidings[0]);
        if (sIdx < 0) {
            sliding1.setLeftView(sliding);
        } else {
            sliding1.setRightView(sliding);
        }
        sliding.setAboveView(sliding1);
        insertSliding(sIdx, sliding);
    }

    /**
     * Builds a back sliding's logo from theme drawables and records it in leftHint or rightHint.
     * The two padding dimensions swap edges, so the right logo gets the right-padding value on its
     * left side.
     */
    private View createLogoView(boolean isRight) {

        ImageView logo = new ImageView(getContext());
        if (isRight) {
            rightHint = logo;
        } else {
            leftHint = logo;
        }
        Drawable drawable = mResMgr.getDrawableCache(getContext(), "hybrid3_winguo_logo");
        Drawable background =
                mResMgr.getDrawableCache(getContext(), "hybrid3_workspace_bottom_background");
        logo.setImageDrawable(drawable);
        logo.setBackgroundDrawable(background);
        int rightPadding = (int) getResources().getDimension(R.dimen.winguo_name_padding_right);
        int leftPadding = (int) getResources().getDimension(R.dimen.winguo_name_padding_left);
        if (isRight) {
            logo.setPadding(rightPadding, 0, leftPadding, 0);
        } else {
            logo.setPadding(leftPadding, 0, rightPadding, 0);
        }
        return logo;
    }

    /**
     * Places the right back after the other specials present. refreshIndices(-98) runs before
     * specialSlidings[4] is written, so it shifts home and every left and right page but not the
     * new back. It also raises specialSlidings[0] when home is absent, turning -1 into 0;
     * addHomeScreen overwrites that later.
     */
    private LRSliding addRightBack() {
        int index = getSpecialNum();

        LRSliding back = createBackSliding(true);
        addView(back, index, getRightBackLayoutParams());
        refreshIndices(-98);
        specialSlidings[4] = index;
        rightSpecialReady = true;
        return back;
    }

    /**
     * Back slidings are LRSlidings with idx 0 flagged as background; dispatchDraw leaves a
     * background behind view's scroll as it is.
     */
    private LRSliding createBackSliding(boolean isRight) {

        LRSliding back = new LRSliding(getContext(), 0);
        back.setIsBackground(true);
        ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View logo = createLogoView(isRight);
        back.addView(logo, layParams);
        return back;
    }

    /**
     * Shows the sliding at index plus curFloor's behind and above neighbours, hides all others,
     * and clears asideCache and cycleDragOut. With skipPostInvalidate true, as moveToFloor passes,
     * it also snaps the behind neighbour to scroll 0 and curFloor 0 and gives the above neighbour
     * curFloor 1 and a one-width scroll. When the floor changed, each shown neighbour's screen has
     * its animations cancelled and is settled; the current page's screen is not.
     */
    private void switchVisibleChildren(int oldFloor, int count, int index, boolean skipPostInvalidate) {
        clearAsideCache();

        cycleDragOut = false;

        int floorCtx = getFloorIndex(curFloor);
        boolean hasFloor = true;
        if (floorCtx >= count) {
            hasFloor = false;
        }

        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
        getChildAt(index).setVisibility(View.VISIBLE);

        Sliding sliding;
        index = getBehindIndex(curFloor);
        if (index > -1) {
            sliding = (Sliding) getChildAt(index);
            sliding.setVisibility(View.VISIBLE);

            if (skipPostInvalidate) {
                sliding.curFloor = 0;
                ViewHelper.setScrollX(sliding, 0);
                ViewHelper.setScrollY(sliding, 0);
            }

            if (oldFloor != curFloor) {
                View content = sliding.getChildAt(0);
                if (content instanceof PlaceableScreen2) {
                    PlaceableScreen2 screen = (PlaceableScreen2) content;
                    screen.cancelAnimations();
                    screen.settle();
                }
            }
        }

        if (hasFloor) {
            sliding = (Sliding) getChildAt(floorCtx);
            sliding.setVisibility(View.VISIBLE);

            if (skipPostInvalidate) {
                sliding.curFloor = 1;
                if (sliding instanceof LRSliding) {
                    LRSliding tmp = (LRSliding) sliding;
                    // Left pages (negative idx) set the above neighbour's scrollX to minus its
                    // width, right pages to plus its width.
                    if (tmp.getIdx() < 0) {
                        ViewHelper.setScrollX(tmp, -tmp.getWidth());
                    } else {
                        ViewHelper.setScrollX(tmp, tmp.getWidth());
                    }
                }
            }

            if (oldFloor != curFloor) {
                View content = sliding.getChildAt(0);
                if (content instanceof PlaceableScreen2) {
                    PlaceableScreen2 screen = (PlaceableScreen2) content;
                    screen.cancelAnimations();
                    screen.settle();
                }
            }
        }
    }

    /**
     * Puts sliding right after the page at slot |idx| and gives it that slot, moving the old
     * occupant and every farther page one slot out with idx changed by one. Example: right pages
     * at child 3 (slot 2) and 4 (slot 1), home at 5. idx 1 adds the new page at 5, slots become
     * 1→5, 2→4, 3→3, and refreshIndices(1) moves home to 6. The loop writes slot count+1, so
     * callers keep fewer than nine pages on that side.
     */
    private synchronized void insertSliding(int idx, LRSliding sliding) {

        int index, deltaIdx;
        if (idx < 0) {
            index = leftSlidings[-idx];
            deltaIdx = -idx;
        } else {
            index = rightSlidings[idx];
            deltaIdx = idx;
        }

        LRSliding next = (LRSliding) getChildAt(index);
        // The old occupant becomes the farther page, so the new sliding sits above it in the
        // chain.
        next.setAboveView(sliding);
        sliding.setBehindView(next);
        addView(sliding, index + 1);

        int boundIdx = idx < 0 ? getLeftCount() : getRightCount();

        int[] sArr = idx < 0 ? leftSlidings : rightSlidings;

        // Walks from the farthest filled slot inward so no slot is overwritten before it is
        // copied.
        for (int i = boundIdx; i >= deltaIdx; i--) {
            int slot = sArr[i];
            next = (LRSliding) getChildAt(slot);
            if (idx < 0) {
                next.setIdx(next.getIdx() - 1);
                leftSlidings[i + 1] = slot;
            } else {
                next.setIdx(next.getIdx() + 1);
                rightSlidings[i + 1] = slot;
            }
        }
        if (idx < 0) {
            leftSlidings[-idx] = index + 1;
        } else {
            rightSlidings[idx] = index + 1;
        }

        // Shifts home, the nearer pages on the same side and, for a left insert, every right page;
        // the slot just written lies outside that range.
        refreshIndices(idx);

    }

    /**
     * Takes an edit-strip position and writes the child index of the page there into neighbors[0],
     * its left strip neighbour into [1] and its right one into [2], with -1 where there is none.
     * Positions below leftCount are left slot leftCount minus the position, leftCount is home, and
     * higher positions are right slot position minus leftCount. With two left pages, position 0 is
     * slot 2, [1] is slot 3 or -1 and [2] is slot 1.
     */
    private void getNeighbors(int curIndex, int[] neighbors) {
        int leftCount = getLeftCount();
        if (curIndex < leftCount) {
            int i = -(curIndex - leftCount);
            neighbors[0] = leftSlidings[i];
            if (i > 1) {
                neighbors[2] = leftSlidings[i - 1];
            } else {
                neighbors[2] = specialSlidings[0];
            }
            // Slot 9 is the last entry, so reading i + 1 is skipped there.
            if (i == 9 || leftSlidings[i + 1] == -1) {
                neighbors[1] = -1;
            } else {
                neighbors[1] = leftSlidings[i + 1];
            }
        } else if (curIndex == leftCount) {
            neighbors[0] = specialSlidings[0];
            if (leftSlidings[1] > -1) {
                neighbors[1] = leftSlidings[1];
            } else {
                neighbors[1] = -1;
            }
            if (rightSlidings[1] > -1) {
                neighbors[2] = rightSlidings[1];
            } else {
                neighbors[2] = -1;
            }
        } else {
            int i = curIndex - leftCount;
            neighbors[0] = rightSlidings[i];
            if (i > 1) {
                neighbors[1] = rightSlidings[i - 1];
            } else {
                neighbors[1] = specialSlidings[0];
            }
            if (i == 9 || rightSlidings[i + 1] == -1) {
                neighbors[2] = -1;
            } else {
                neighbors[2] = rightSlidings[i + 1];
            }
        }
    }

    // The horizontal overlap test has no effect; overlap is always reported.
    private boolean overlaps(View over, View under) {
        if (over.getScrollX() + over.getWidth() >= under.getScrollX()
                && under.getScrollX() + under.getWidth() >= over.getScrollX() && !touchDown) {
        }
        return true;
    }

    /**
     * 在一个已有的index后添加新的index(1或者-1)
     */
    private void refreshIndices(int index) {
        // Raises by one every stored index that lies after an inserted child; shiftIndices decides
        // which entries the code idx covers.
        shiftIndices(index, 1);
    }

    /**
     * Used after a removal: lowers the same entries refreshIndices would raise.
     */
    private void refreshIndicesDown(int index) {
        shiftIndices(index, -1);
    }

    /**
     * Places the left back after any bottom and top slidings. Its slot is written first and lies
     * outside the range of refreshIndices(-99), which then shifts home, the right back and every
     * page.
     */
    private LRSliding addLeftBack() {
        int index;
        if (specialSlidings[3] > -1) {
            index = 1;// top在前，还是bottom在前
        } else {
            index = 0;
        }
        if (specialSlidings[2] > -1) {
            index++;
        }

        specialSlidings[1] = index;
        LRSliding back = createBackSliding(false);
        back.setDirection(2);
        addView(back, index, getleftBackLayoutParams());

        refreshIndices(-99);
        leftSpecialReady = true;
        return back;
    }

    /**
     * Walks from floor toward home through getFloorIndex, resetting each sliding to scroll 0 and
     * curFloor 0. On reaching home with alreadyShow false it instead gives home curFloor 1,
     * scrolls it one width (negative when disaFlag is true) and stops. With alreadyShow true home
     * is reset as well, and the walk ends at floor 1, whose floor index is Integer.MAX_VALUE.
     */
    private void scrollNeighbor(int floor, boolean disaFlag, boolean alreadyShow) {
        int count = getChildCount();
        int index = getFloorIndex(floor);
        if (index < count) {
            Sliding sliding = (Sliding) getChildAt(index);
            if (sliding instanceof HomeSliding && !alreadyShow) {
                sliding.curFloor = 1;
                if (disaFlag) {
                    sliding.scrollBy(-sliding.getWidth(), sliding.getScrollY());
                } else {
                    sliding.scrollBy(sliding.getWidth(), sliding.getScrollY());
                }
            } else {
                sliding.curFloor = 0;
                sliding.scrollTo(0, sliding.getScrollY());
                scrollNeighbor(count - index, disaFlag, alreadyShow);
            }
        }
    }

    /**
     * Used when leaving edit mode: shows the child at floor, hides every child after it, shows
     * curFloor's behind neighbour and, unless floor is 1, shows the above neighbour and slides the
     * chain through scrollChain. Children before index are not touched here.
     */
    private void showFloor(int floor, boolean diaFlag) {
        int count = getChildCount();
        int index = count - floor;
        int indexCtx = getFloorIndex(floor);

        boolean hasFloor = true;
        if (indexCtx >= count) {
            hasFloor = false;
        }

        getChildAt(index).setVisibility(View.VISIBLE);
        int behindIndex = getBehindIndex(curFloor);

        for (int i = index + 1; i < count; i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }

        if (behindIndex > -1) {
            getChildAt(behindIndex).setVisibility(View.VISIBLE);
        }

        if (hasFloor) {
            Sliding sliding = (Sliding) getChildAt(indexCtx);
            sliding.setVisibility(View.VISIBLE);
            scrollChain(floor, diaFlag);
        }
        needsLayout = true;
    }

    /**
     * Scrolls each sliding from floor's above neighbour up to home by one workspace width,
     * positive when disaFlag is false, and gives each curFloor 1. In the six-child layout (left
     * back, right back, left 1, right 2, right 1, home), floor 3 scrolls child 4 and then child 5;
     * the call for floor 1 ends the walk because its floor index is Integer.MAX_VALUE.
     */
    private void scrollChain(int floor, boolean disaFlag) {
        int count = getChildCount();
        int index = getFloorIndex(floor);
        if (index < count) {
            Sliding sliding = (Sliding) getChildAt(index);
            int width = getWidth();
            sliding.curFloor = 1;
            if (!disaFlag) {
                sliding.scrollBy(width, sliding.getScrollY());
            } else {
                sliding.scrollBy(-width, sliding.getScrollY());
            }
            scrollChain(count - index, disaFlag);
        }
    }

    private void setupFocus() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        // use3D is true only when the Enable3D meta-data equals "on".
        use3D = GBManifestConfig.getMetaDataValue(getContext(), "Enable3D").equals("on") ? true : false;
    }

    /**
     * Derives the edit-strip pitch from home's screen width. A quarter of the spare width widens
     * each cell and three eighths becomes the offset: a 1080-pixel workspace with a 720-pixel
     * screen leaves 360, giving pageWidth 810 and pageOffset 135. Needs the home sliding and a
     * measured width; acts only while pageWidth is 0.
     */
    private void computePageMetrics() {
        Sliding sliding = (Sliding) getChildAt(specialSlidings[0]);
        PlaceableScreen2 screen = (PlaceableScreen2) sliding.getChildAt(0);

        int width = getMeasuredWidth();
        ScreenEnv env = screen.getScreenEnv();
        ScreenInfo info = screen.getScreenInfo();
        int screenWidth = env.getScreenLayoutSpec().getScreenWidth(info);

        int tmp = width - screenWidth;

        if (pageWidth == 0) {
            pageWidth = screenWidth + tmp / 4;
            pageOffset = tmp * 3 / 8;
        }
    }

    /**
     * Acts only on a top or bottom sliding: its above view is given direction 3 and scrolled back
     * to floor 0.
     */
    private void scrollAboveDown() {
        Sliding sliding;
        Sliding above;
        sliding = getCurrentSliding();
        if (sliding instanceof TBSliding) {
            above = ((TBSliding) sliding).getAboveView();
            above.setDirection(3);
            above.scrollToFloor(0, true, true, 2);
        }
    }

    private RelativeLayout.LayoutParams getRightBackLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }

    private RelativeLayout.LayoutParams getleftBackLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        return params;
    }

    /**
     * -1 is the empty marker the index tests compare against, so every slot starts empty.
     */
    private void init() {
        for (int i = 0; i < 5; i++) {
            specialSlidings[i] = -1;
        }
        for (int i = 0; i < 10; i++) {
            leftSlidings[i] = -1;
            rightSlidings[i] = -1;
        }
        setupFocus();
    }

    /**
     * Strip scroll offset for a position: with pageWidth 810, position 3 is 2430. pageOffset is
     * not added here; dispatchDraw and updateVisibleScreens subtract it when turning a scroll back
     * into a position.
     */
    private int floorScrollX(int floor) {
        if (floor == 0) {
            return 0;
        }
        return pageWidth * floor;
    }

    /**
     * Child index of the display-mode neighbour one step toward home, which the draw and
     * visibility code treats as the above sliding. Floor 1 gives Integer.MAX_VALUE, so range
     * checks against the child count fail. With a left back, the floor just past getRightLastCount
     * maps to home (count - 1), and so does floor 2 when a right back exists; otherwise the answer
     * is count - floor + 1. In the six-child layout, floor 4 gives 5 and floor 3 gives 4.
     */
    private int getFloorIndex(int floor) {
        int index = 0;
        int bottom = 0, top = 0;
        if (specialSlidings[4] > 0) {
            bottom = 1;
        }
        if (specialSlidings[1] > 0) {
            top = 1;
        }
        int counts = bottom + top;

        int count = getChildCount();
        if (floor == 1) {
            index = Integer.MAX_VALUE;
        } else {
            // A floor beyond the page count plus the back slidings counted above (each only when
            // its index is greater than 0) also maps to home.
            if (floor > counts + (getChildCount() - getSpecialNum())) {
                return count - 1;
            }

            int top_floor = getRightLastCount();

            if (specialSlidings[1] > -1) {
                if (++top_floor == floor) {
                    return count - 1;
                }
            }
            if (specialSlidings[4] > -1) {
                if (2 == floor) {
                    return count - 1;
                }
            }

            index = count - floor + 1;
        }

        return index;
    }

    /**
     * Child position for a new left page at slot -idx, which is still empty: the specials plus the
     * left pages already at that slot and beyond. With two specials and a page at slot 3, idx -2
     * gives 3.
     */
    private int countSlidingsFrom(int idx) {
        int cnt = 0;
        for (int i = 1; i < 5; i++) {
            if (specialSlidings[i] > -1) {
                cnt++;
            }
        }

        for (int i = -idx; i < 10; i++) {
            if (leftSlidings[i] > -1) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * Adds delta to the stored indices that lie after a child inserted or removed with code idx.
     * Codes -99, -100 and -101 (left back, top, bottom) shift specialSlidings entries from 0 up to
     * just below their own entry, add one to the right back, and shift every page. -98 (right
     * back) shifts home and every page. A left code -k shifts home, left slots below k and every
     * right page. A positive k shifts home and right slots below k. idx 0 shifts nothing.
     */
    private void shiftIndices(int idx, int delta) {
        int count;
        int i = 0;
        if (idx < 0) {
            count = -idx;
            // count becomes the number of specialSlidings entries before the code's own entry: 1
            // for -99, 2 for -100, 3 for -101.
            if (idx < -98) {
                if (specialSlidings[4] >= 0) {
                    // The right back is raised by one whatever delta is.
                    specialSlidings[4] += 1;
                }
                count = -idx - 98;
                for (i = 0; i < count; i++) {
                    if (specialSlidings[i] > -1) {
                        specialSlidings[i] += delta;
                    }
                }
                count = 10;// 设置循环的上限
            } else {
                specialSlidings[0] += delta;
                if (idx == -98) {
                    count = 10;
                }
            }
            for (i = 0; i < count; i++) {
                if (leftSlidings[i] > -1) {
                    leftSlidings[i] += delta;
                }
            }
            // Setting idx to 10 makes the loop below shift every right slot, since all right pages
            // follow the left group.
            idx = 10;
        } else if (idx > 0) {
            specialSlidings[0] += delta;
        }

        for (i = 1; i < idx; i++) {
            if (rightSlidings[i] > -1) {
                rightSlidings[i] += delta;
            }
        }
    }

    /**
     * Child position for a new right page at slot cur: the specials, every left page and the right
     * pages in slots beyond cur come before it. With two specials, one left page and a page at
     * slot 2, cur 1 gives 4.
     */
    private int nextRightIndex(int cur) {
        int cnt = 0;
        int i = 0;
        for (i = 1; i < 5; i++) {
            if (specialSlidings[i] > -1) {
                cnt++;
            }
        }

        for (i = 1; i < 10; i++) {
            if (leftSlidings[i] > -1) {
                cnt++;
            }
        }
        for (i = cur + 1; i < 10; i++) {
            if (rightSlidings[i] > -1) {
                cnt++;
            }
        }
        return cnt;
    }

    // Toggles edit mode.
    public void setEditMode(boolean clearBackdrop) {

        // Only the page slidings after the specials are changed by the loop below.
        this.editMode = !this.editMode;

        int startIndex = getSpecialNum();
        int endIndex = getChildCount();
        // The floor conversion runs only after setScreenEnv.
        if (mScrEnv != null) {
            if (this.editMode) {
                mScrEnv.setScreenState(1);
                int num;
                // Entering edit mode: floors up to num (home and the unbroken right run) become
                // position floor + leftCount - 1, so with one left page home becomes 1 and floor 2
                // becomes 2. Higher floors are left pages and become num + leftCount - floor; with
                // num 3 and two left pages, floor 4 becomes 1.
                num = getRightLastCount();
                if (num == -1) {
                    num = 1;
                }
                if (curFloor <= num) {
                    curFloor += getLeftCount();
                    curFloor--;
                } else {
                    curFloor -= num + getLeftCount();
                    curFloor = -curFloor;
                }
                // pageWidth has to be known before setFloor turns the position into a scroll
                // offset.
                computePageMetrics();

                setFloor(curFloor, false, true, 0);
            } else {
                mScrEnv.setScreenState(0);
                // Leaving edit mode: positions below leftCount become floor num1 + leftCount -
                // position, the rest position - leftCount + 1. With two left pages and num1 3,
                // position 1 becomes floor 4 and position 2 (home) floor 1. direction tells
                // showFloor which way to slide the chain.
                int num = getLeftCount();
                int num1 = getRightLastCount();
                if (num1 < 0) {
                    num1 = 1;
                }
                boolean direction;
                if (curFloor < num) {
                    curFloor = getLeftCount() - curFloor;
                    curFloor = num1 + curFloor;
                    direction = true;
                } else {
                    curFloor -= num;
                    curFloor++;
                    direction = false;
                }
                showFloor(curFloor, direction);
                ViewHelper.setScrollX(this, 0);
            }
        }

        Sliding sliding;
        View itemView;

        for (int i = startIndex; i < endIndex; i++) {
            sliding = (Sliding) getChildAt(i);
            View content = sliding.getChildAt(0);

            if (this.editMode) {
                sliding.setVisibility(View.VISIBLE);
                ViewHelper.setScrollX(sliding, 0);
                ViewHelper.setScrollY(sliding, 0);
                sliding.curFloor = 0;
                // A home sliding with more than two children holds the arrows at children 1 and 2;
                // both are hidden in edit mode.
                if (sliding instanceof HomeSliding && sliding.getChildCount() > 2) {
                    itemView = sliding.getChildAt(1);
                    itemView.setVisibility(View.GONE);
                    itemView = sliding.getChildAt(2);
                    itemView.setVisibility(View.GONE);
                }
                sliding.addIndicator();
            } else {
                sliding.removeIndicator();
                if (sliding instanceof HomeSliding && sliding.getChildCount() > 2) {
                    itemView = sliding.getChildAt(1);
                    itemView.setVisibility(View.VISIBLE);
                }
            }

            content.requestLayout();
            content.postInvalidate();

            sliding.requestLayout();
            sliding.postInvalidate();
        }
        requestLayout();
        postInvalidate();
        // Stored last so the next display-mode dispatchDraw can act on it; while edit mode stays
        // on, it waits.
        needsBackdropClear = clearBackdrop;
    }

    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    @Override
    public void onPageSelected(int direction) {
        dragMode = direction;
    }

    /**
     * Applies a floor step of size later reported by a sliding. At home, dragMode picks the first
     * floor: 2 gives the first left page (getRightLastCount + 1, or 2 without a right back), 1
     * child 0, 3 the top sliding's floor, 0 floor 2. A floor past the pages, or a negative step
     * from the first left page, returns to home; otherwise later is added. If the result falls
     * outside 1..count, curFloor keeps it but visibility is left as it was.
     */
    @Override
    public void onIndexChanged(int later) {
        int counts = 0;
        int bottom = 0, top = 0;
        if (specialSlidings[4] > 0) {
            bottom = 1;
        }
        if (specialSlidings[1] >= 0) {
            top = 1;
        }
        counts = bottom + top;
        int earlier = curFloor;
        if (dragMode == 2 && curFloor == 1) {
            int top_floor = getRightLastCount();
            if (top_floor < 0) {
                top_floor = 1;
            }
            curFloor = top_floor + 1;
        } else if (dragMode == 1 && curFloor == 1) {
            curFloor = getChildCount();
        } else if (dragMode == 3 && curFloor == 1) {
            curFloor = getChildCount() - specialSlidings[2];
        } else if (dragMode == 0 && curFloor == 1) {
            curFloor = 2;
        } else if (curFloor > counts + (getChildCount() - getSpecialNum())) {
            curFloor = 1;
        } else if (specialSlidings[1] > -1 && curFloor == getRightLastCount() + 1 && later < 0) {
            curFloor = 1;
        } else {
            curFloor = (curFloor + later);
        }

        int count = getChildCount();
        int index = count - curFloor;
        if (index < 0 || index >= count) {
            return;
        }

        switchVisibleChildren(earlier, count, index, false);
    }

    public void onWidgetEvent(int event) {
        screenViewFactory.switchPanel(event);
    }

    /**
     * Linear scan of the page slidings for a Screen whose ScreenInfo id matches; returns the first
     * match or null, skipping the specials.
     */
    public View findScreenById(int id) {
        int childCount = getChildCount();
        int startIndex = getSpecialNum();
        for (int i = startIndex; i < childCount; i++) {
            Sliding sliding = (Sliding) getChildAt(i);
            Object obj = sliding.getChildAt(0);
            if (obj instanceof Screen) {
                Screen screen = (Screen) obj;
                ScreenInfo info = screen.getScreenInfo();
                int sid = info.id;
                if (sid == id) {
                    return screen;
                }
            }
        }
        return null;
    }

    RelativeLayout.LayoutParams createFullParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        return params;
    }

    public void scrollToFloor(int floor, boolean animate, boolean fast) {
        setFloor(floor, animate, fast, 0);
    }

    /**
     * Finds the first direct child of the home screen whose class simple name ends in
     * HandwriteRegion. Its on-screen position goes into rect.left and rect.top, but its width and
     * height go into rect.right and rect.bottom. With no home, no content or no match, rect is
     * left as it was.
     */
    public void updateHandwriteRect(Rect rect) {
        HomeSliding sliding = getHomeSliding();
        if (sliding == null) {
            return;
        }

        ViewGroup child = (ViewGroup) sliding.getChildAt(0);
        if (child == null) {
            return;
        }

        int count = child.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = child.getChildAt(i);
            String name = view.getClass().getSimpleName();
            if (name.endsWith("HandwriteRegion")) {
                int[] pos = new int[2];
                view.getLocationOnScreen(pos);

                if (rect != null) {
                    rect.left = pos[0];
                    rect.top = pos[1];
                    rect.right = view.getWidth();
                    rect.bottom = view.getHeight();
                }
                return;
            }
        }
    }

    /**
     * Begins a drop only on a PlaceableScreen2 current page and remembers it in objTarget for
     * getObjTarget.
     */
    public void dispatchDrag(Rect r, int x, int y, int xOffset, int yOffset, View current, boolean fromKeyboard) {
        View screen = getCurrentScreen();
        if (screen != null && screen instanceof PlaceableScreen2) {
            objTarget = (PlaceableScreen2) screen;
            ((PlaceableScreen2) screen).beginDropAt(r, x, y, xOffset, yOffset, current, fromKeyboard);
        }
    }

    /**
     * refreshPending is cleared even when the current page is not a PlaceableScreen2.
     */
    public void dispatchObjDrop(FolderContainer obj) {
        View screen = getCurrentScreen();
        if (screen != null && screen instanceof PlaceableScreen2) {
            ((PlaceableScreen2) screen).openFolder(obj);
        }
        refreshPending = false;
    }

    /**
     * Ends the drag that dispatchDrag began on objTarget.
     */
    public void dispatchDragEnd() {
        objTarget = null;
    }

    public boolean isCycleDragOut() {
        return cycleDragOut;
    }

    /**
     * Removes the side page at slot direction, positive on the right and negative on the left.
     * First the chain is relinked around it: for slot 1, home's side view becomes the slot 2 page,
     * else the back sliding, else null; for farther slots, the nearer page's behind view becomes
     * the next farther page or the back. The slot is then emptied, indices after it lowered,
     * farther slots moved inward with idx renumbered, the child removed and its screen trashed.
     */
    @Override
    public synchronized void onScreenClose(int direction) {
        LRSliding child;
        LRSliding rBack;
        LRSliding lBack;
        PlaceableScreen2 screen;
        if (direction > 0) {
            int index = rightSlidings[direction];
            if (index > -1) {
                if (direction == 1) {
                    HomeSliding sliding = (HomeSliding) getChildAt(specialSlidings[0]);
                    if (rightSlidings[direction + 1] > -1) {
                        lBack = (LRSliding) getChildAt(rightSlidings[direction + 1]);
                        sliding.setRightView(lBack);
                        lBack.setAboveView(sliding);
                    } else {
                        if (specialSlidings[4] >= 0) {
                            lBack = (LRSliding) getChildAt(specialSlidings[4]);
                            sliding.setRightView(lBack);
                            lBack.setAboveView(sliding);
                        } else {
                            sliding.setRightView(null);
                        }
                    }
                } else {
                    lBack = (LRSliding) getChildAt(rightSlidings[direction - 1]);
                    if (direction + 1 < 10) {
                        if (rightSlidings[direction + 1] > -1) {
                            rBack = (LRSliding) getChildAt(rightSlidings[direction + 1]);
                            lBack.setBehindView(rBack);
                            rBack.setAboveView(lBack);
                        } else {
                            rBack = (LRSliding) getChildAt(specialSlidings[4]);
                            lBack.setBehindView(rBack);
                            rBack.setAboveView(lBack);
                        }
                    } else {
                        rBack = (LRSliding) getChildAt(specialSlidings[4]);
                        lBack.setBehindView(rBack);
                        rBack.setAboveView(lBack);
                    }
                }
                child = (LRSliding) getChildAt(index);
                screen = (PlaceableScreen2) child.getChildAt(0);

                child.setBehindView(null);
                child.setAboveView(null);
                // The slot is cleared before refreshIndicesDown so its own entry is not lowered
                // and getRightCount below no longer counts it.
                rightSlidings[direction] = -1;
                refreshIndicesDown(direction);
                int count = getRightCount();
                // Moves slots beyond the removed one inward. With pages at 1, 2 and 3 and
                // direction 2, count is 2: slot 2 takes slot 3's child with idx 2 and slot 3 is
                // emptied. Removing the farthest slot runs no iterations.
                for (int i = direction; i <= count; i++) {
                    rightSlidings[i] = rightSlidings[i + 1];
                    lBack = (LRSliding) getChildAt(rightSlidings[i + 1]);
                    lBack.setIdx(i);
                    if (i == count) {
                        rightSlidings[i + 1] = -1;
                    }
                }
                // Home and the nearer pages sit after the removed child, which is why
                // refreshIndicesDown lowered them first.
                removeViewAt(index);
                if (screen != null)
                    screen.onTrash();
            }
        }

        else if (direction < 0) {
            int index = leftSlidings[-direction];
            if (direction == -1) {
                HomeSliding sliding = (HomeSliding) getChildAt(specialSlidings[0]);
                if (leftSlidings[-direction + 1] > -1) {
                    rBack = (LRSliding) getChildAt(leftSlidings[-direction + 1]);
                    sliding.setLeftView(rBack);
                    rBack.setAboveView(sliding);
                } else {
                    if (specialSlidings[1] >= 0) {
                        rBack = (LRSliding) getChildAt(specialSlidings[1]);
                        sliding.setLeftView(rBack);
                        rBack.setAboveView(sliding);
                    } else {
                        sliding.setLeftView(null);
                    }
                }
            } else {
                // leftSlidings[-(direction + 1)] is the nearer neighbour, slot |direction| - 1.
                rBack = (LRSliding) getChildAt(leftSlidings[-(direction + 1)]);
                int idxNext = -direction + 1;
                if (idxNext < 10) {
                    if (leftSlidings[idxNext] > -1) {
                        lBack = (LRSliding) getChildAt(leftSlidings[idxNext]);
                        rBack.setBehindView(lBack);
                        lBack.setAboveView(rBack);
                    } else {
                        lBack = (LRSliding) getChildAt(specialSlidings[1]);
                        rBack.setBehindView(lBack);
                        lBack.setAboveView(rBack);
                    }
                } else {
                    lBack = (LRSliding) getChildAt(specialSlidings[1]);
                    rBack.setBehindView(lBack);
                    lBack.setAboveView(rBack);
                }
            }

            child = (LRSliding) getChildAt(index);
            screen = (PlaceableScreen2) child.getChildAt(0);
            child.setBehindView(null);
            child.setAboveView(null);

            leftSlidings[-direction] = -1;
            refreshIndicesDown(direction);
            int count = getLeftCount();
            // Same inward move as on the right, with idx renumbered as negative slot numbers.
            for (int i = -direction; i <= count; i++) {
                leftSlidings[i] = leftSlidings[i + 1];
                lBack = (LRSliding) getChildAt(leftSlidings[i + 1]);
                lBack.setIdx(-i);
                if (i == count) {
                    leftSlidings[i + 1] = -1;
                }
            }
            removeViewAt(index);
            if (screen != null)
                screen.onTrash();
        }
        // The indicator dots are rebuilt for the new page count.
        updateIndicators();
    }

    public void setCustomWallpaper2(int resId) {
        ((Screen) getCurrentScreen()).setCustomWallpaper(resId);
    }

    public boolean isHomeBorderShown() {
        return homeBorderShown;
    }

    /**
     * True only when the current sliding is the TBSliding created by addScreen(-101), the bottom
     * one.
     */
    public boolean isDeleteZoneActive() {
        Sliding s = getCurrentSliding();
        if (s instanceof TBSliding) {
            if (((TBSliding) s).getIdx() == -101)
                return true;
        }
        return false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isStatusBarShown() {
        return statusBarShown;
    }

    public boolean isRestoring() {
        return restoring;
    }

    public boolean hasTopBottomSliding() {
        return specialSlidings[2] != -1 || specialSlidings[3] != -1;
    }

    public boolean isCurrentScreenFocused() {
        View child = getCurrentScreen();
        if (child != null && child instanceof PlaceableScreen2)
            return ((PlaceableScreen2) child).isFocused();
        return false;
    }

    /**
     * Sets curFloor and scrolls the edit strip to pageWidth * floor. Without fast, asking for the
     * current floor only turns off the pager's scrolling cache. While restoring, the floor and
     * indicators still change but no scroll happens. animate selects a smooth scroll in direction
     * dir; otherwise the pager's scroll is completed before scrollTo jumps.
     */
    public void setFloor(int floor, boolean animate, boolean fast, int dir) {
        if (!fast && curFloor == floor) {
            slidingPager.setScrollingCacheEnabled(false);
            return;
        }
        int scrollX = floorScrollX(floor);

        curFloor = floor;
        // updateIndicators may clamp curFloor and call back into setFloor.
        updateIndicators();

        if (restoring) {
            return;
        }
        if (animate) {
            slidingPager.smoothScrollToFloor(scrollX, 0, dir);
        } else {
            slidingPager.completeScroll();
            scrollTo(scrollX, 0);
        }
    }

    public void dispatchDragEnter(Rect r, int x, int y, int xOffset, int yOffset, View current, boolean fromKeyboard) {
        View screen = getCurrentScreen();
        if (screen != null && screen instanceof PlaceableScreen2) {
            ((PlaceableScreen2) screen).previewDropAt(r, x, y, xOffset, yOffset, current, fromKeyboard);
        }
    }

    public boolean isCurrentScreenAcceptingView(View v) {
        View child = getCurrentScreen();
        if (child != null && child instanceof PlaceableScreen2)
            return ((PlaceableScreen2) child).canDrag(v);
        return false;
    }

    /**
     * Jumps in display mode to floor without animation; the caller passes its child index. It
     * settles the top and bottom slidings, then resets the side chains and sets home's direction
     * by where floor lies: up to rightCount + 1 is home or the right pages, up to that plus
     * leftCount the left pages. Above that, the top sliding's floor gives direction 3 and any
     * other floor direction 1 with the status bar shown. scrollChain then offsets the slidings
     * between floor and home, and switchVisibleChildren snaps and shows the result.
     */
    void moveToFloor(int floor, int count, int index) {
        skipDrawFlag = true;

        int oldLast = curFloor;
        curFloor = floor;
        // rCount counts home plus the right pages.
        int rCount = getRightCount() + 1;

        int topIndex = specialSlidings[2];
        int botIndex = specialSlidings[3];

        TBSliding sliding = null;
        if (botIndex != -1) {
            sliding = (TBSliding) getChildAt(botIndex);
            sliding.abortAnimation();
            ViewHelper.setScrollY(sliding, 0);
        }

        if (topIndex != -1) {
            sliding = (TBSliding) getChildAt(topIndex);
            sliding.abortAnimation();
            ViewHelper.setScrollY(sliding, 0);
        }

        int boundary = rCount + getLeftCount();

        Sliding side;
        boolean direction;
        if (floor <= rCount) {

            if (rCount > 1) {
                // count minus a child index gives that sliding's floor, so this resets the chain
                // from the page at right slot rCount - 1.
                scrollNeighbor(count - rightSlidings[rCount - 1], false, false);
                int lastLeft;
                lastLeft = getLeftCount();
                if (lastLeft > 0) {
                    int i = leftSlidings[lastLeft];
                    side = (Sliding) getChildAt(i);
                    ViewHelper.setScrollX(side, 0);
                    side.curFloor = 0;
                    scrollNeighbor(count - i, true, false);
                }
            }

            // For home, the walks from the last left and right slots run with alreadyShow true, so
            // home is reset rather than shifted.
            if (floor == 1) {
                ViewHelper.setScrollX(getHomeSliding(), 0);
                int lastLeft;
                lastLeft = getLeftCount();
                if (lastLeft > 0) {
                    int i = leftSlidings[lastLeft];
                    side = (Sliding) getChildAt(i);
                    ViewHelper.setScrollX(side, 0);
                    side.curFloor = 0;
                    scrollNeighbor(count - i, false, true);
                }

                if (rCount > 1) {
                    int i = rightSlidings[rCount - 1];
                    side = (Sliding) getChildAt(i);
                    ViewHelper.setScrollX(side, 0);
                    side.curFloor = 0;
                    scrollNeighbor(count - i, false, true);
                }
                direction = false;
            } else {
                HomeSliding home = getHomeSliding();
                home.setDirection(0);
                direction = false;
            }
        } else if (floor <= boundary) {
            int leftLast;
            leftLast = getLeftCount();
            if (leftLast > 0) {
                scrollNeighbor(count - leftSlidings[leftLast], true, false);
                if (rCount > 1) {
                    int i = rightSlidings[rCount - 1];
                    side = (Sliding) getChildAt(i);
                    side.scrollTo(0, side.getScrollY());
                    side.curFloor = 0;
                    scrollNeighbor(count - i, false, false);
                }
            }
            HomeSliding home = getHomeSliding();
            home.setDirection(2);
            direction = true;
        } else {
            HomeSliding home = getHomeSliding();
            // The top sliding's floor is the child count minus its child index.
            if (floor == count - specialSlidings[2]) {
                home.setDirection(3);
                ViewHelper.setScrollY(home, -home.getBehindHeight());
                direction = false;
            } else {
                home.setDirection(1);
                statusBarShown = true;
                home.setNeedShowStatus(true);
                ViewHelper.setScrollY(home, home.getBehindHeight());
                direction = false;
            }
        }

        HomeSliding home = getHomeSliding();
        int originalX = home.getScrollX();
        scrollChain(floor, direction);
        // scrollChain moves home with scrollBy, which adds to its scroll; home is then set to
        // exactly one current-screen width in the chain's direction.
        if (curFloor != 1 && home.getScrollX() != originalX) {
            if (direction) {
                home.scrollTo(getCurrentScreen().getWidth(), 0);
            } else {
                home.scrollTo(-getCurrentScreen().getWidth(), 0);
            }
            home.requestLayout();
            home.postInvalidate();
        }
        // Passing true makes switchVisibleChildren snap the neighbours' scroll positions too.
        switchVisibleChildren(oldLast, count, index, true);
        requestLayout();
        invalidate();
    }

    /**
     * Wraps screen in a sliding and inserts it by code index: -101 bottom, -100 top, -1 and 1
     * beside home, other values from -9 to 9 farther out. Each branch links the chain, creates a
     * missing back sliding for side pages, picks a child position that keeps the groups in order
     * and shifts the moved indices. index below -101 or 0 throws; -99 to -10 and 10 upward add
     * nothing. Afterwards curFloor is recomputed so the page current beforehand stays current.
     */
    public void addScreen(View screen, int index) {
        if (mOnLongClickListener != null && screen instanceof PlaceableScreen2) {
            screen.setOnLongClickListener(mOnLongClickListener);
        }
        if (mOnClickListener != null && screen instanceof PlaceableScreen2) {
            screen.setOnClickListener(mOnClickListener);
        }
        LRSliding sliding;
        int delta = 0;
        // delta is the idx of the sliding current before the insert; it stays 0 at home or on a
        // back sliding.
        if (curFloor != 1) {
            Sliding s = getCurrentSliding();
            if (s instanceof LRSliding) {
                delta = ((LRSliding) s).getIdx();
            } else if (s instanceof TBSliding) {
                delta = ((TBSliding) s).getIdx();
            }
        }
        switch (index) {
            case -101:
                TBSliding button = new TBSliding(getContext(), index);
                button.addView(screen);
                placeholder = button;
                button.setName("IDX:" + index);
                // The bottom goes to child 0, so refreshIndices(-101) moves the top, both backs,
                // home and all pages up by one.
                specialSlidings[3] = 0;
                addView(button, 0, createFullParams());
                refreshIndices(-101);
                int homeIndex = specialSlidings[0];
                if (homeIndex > -1) {
                    HomeSliding h = (HomeSliding) getChildAt(homeIndex);
                    h.setBottomView(button);
                    button.setAboveView(h);
                }
                button.setOnFloorChangeListener(this);
                break;

            case -100:
                button = new TBSliding(getContext(), index);
                button.addView(screen);

                button.setName("IDX:" + index);
                homeIndex = specialSlidings[0];
                if (homeIndex > -1) {
                    HomeSliding h = (HomeSliding) getChildAt(homeIndex);
                    h.setTopView(button);
                    button.setAboveView(h);
                }

                int idx;
                // The top goes after the bottom when one exists.
                if (specialSlidings[3] > -1) {
                    idx = 1;
                } else {
                    idx = 0;
                }
                addView(button, idx, createFullParams());
                specialSlidings[2] = idx;
                button.setOnFloorChangeListener(this);
                button.setDirection(3);
                refreshIndices(-100);
                break;

            case -1:
                sliding = new LRSliding(getContext(), index);
                sliding.addView(screen);
                if (editMode) {
                    sliding.addIndicator();
                    sliding.setOnLongClickListener(mOnLongClickListener);
                }
                sliding.setName("IDX:" + index);
                homeIndex = specialSlidings[0];
                if (homeIndex > -1) {
                    HomeSliding h = (HomeSliding) getChildAt(homeIndex);
                    h.setLeftView(sliding);
                    sliding.setAboveView(h);
                }

                LRSliding rBack;
                // The left back is created on first use; addLeftBack shifts home and the pages,
                // and getSpecialNum below already counts it.
                if (!leftSpecialReady) {
                    rBack = addLeftBack();
                } else {
                    rBack = (LRSliding) getChildAt(specialSlidings[1]);
                }
                rBack.setAboveView(sliding);
                sliding.setBehindView(rBack);

                // The page goes at the first child position after the specials; refreshIndices(-1)
                // then shifts home and every right page.
                idx = getSpecialNum();
                leftSlidings[-index] = idx;
                addView(sliding, idx, createFullParams());
                sliding.setDirection(2);
                refreshIndices(index);
                sliding.setOnFloorChangeListener(this);
                break;

            case 1:
                sliding = new LRSliding(getContext(), index);
                sliding.addView(screen);
                if (editMode) {
                    sliding.addIndicator();
                    sliding.setOnLongClickListener(mOnLongClickListener);
                }
                sliding.setName("RIGHT_PART:" + index);
                sliding.setOnFloorChangeListener(this);
                homeIndex = specialSlidings[0];

                // Home is linked and shifted only when it exists; nextRightIndex below does not
                // count home, so the page lands before it either way.
                if (homeIndex > -1) {
                    HomeSliding h = (HomeSliding) getChildAt(homeIndex);
                    h.setRightView(sliding);
                    sliding.setAboveView(h);
                    refreshIndices(index);
                }
                if (!rightSpecialReady) {
                    rBack = addRightBack();
                } else {
                    rBack = (LRSliding) getChildAt(specialSlidings[4]);
                }

                rBack.setAboveView(sliding);
                sliding.setBehindView(rBack);
                // nextRightIndex runs after any addRightBack, so the new back is counted.
                idx = nextRightIndex(1);
                rightSlidings[1] = idx;
                addView(sliding, idx, createFullParams());
                break;

            default:
                if (index < -101) {
                    throw new IllegalArgumentException("idx is can't less than bottom_part");
                } else if (index == 0) {
                    throw new IllegalArgumentException("idx 0 home screen");
                } else if (index > -10 && index < 10) {

                    sliding = new LRSliding(getContext(), index);
                    sliding.addView(screen);

                    if (index > 0) {
                        if (editMode) {
                            sliding.addIndicator();
                            sliding.setOnLongClickListener(mOnLongClickListener);
                        }
                        sliding.setName("IDX:" + index);
                        int idxB = index - 1;
                        int idxN = index + 1;

                        // Links to the nearer page at slot index-1 if present, otherwise to the
                        // farther page at slot index+1. The right back is set as behind view
                        // afterwards, replacing a behind link made here.
                        if (rightSlidings[idxB] > -1) {
                            LRSliding l = (LRSliding) getChildAt(rightSlidings[idxB]);
                            l.setBehindView(sliding);
                            sliding.setAboveView(l);
                        } else if (idxN < 10 && rightSlidings[idxN] > -1) {
                            LRSliding l = (LRSliding) getChildAt(rightSlidings[idxN]);
                            sliding.setBehindView(l);
                            l.setAboveView(sliding);
                        }

                        LRSliding r = (LRSliding) getChildAt(specialSlidings[4]);
                        sliding.setBehindView(r);
                        r.setAboveView(sliding);
                        idx = nextRightIndex(index);
                        addView(sliding, idx, createFullParams());
                        rightSlidings[index] = idx;
                        refreshIndices(index);
                        sliding.setOnFloorChangeListener(this);
                    } else {
                        if (editMode) {
                            sliding.addIndicator();
                            sliding.setOnLongClickListener(mOnLongClickListener);
                        }
                        sliding.setName("IDX:" + index);
                        // On the left, idxN is the nearer slot and idxB the farther one.
                        int idxB = -(index - 1);
                        int idxN = -(index + 1);

                        if (leftSlidings[idxN] > -1) {
                            LRSliding l = (LRSliding) getChildAt(leftSlidings[idxN]);
                            l.setBehindView(sliding);
                            sliding.setAboveView(l);
                        } else if (idxB < 10 && leftSlidings[idxB] > -1) {
                            LRSliding l = (LRSliding) getChildAt(leftSlidings[idxB]);
                            sliding.setBehindView(l);
                            l.setAboveView(sliding);
                        }

                        LRSliding l = (LRSliding) getChildAt(specialSlidings[1]);
                        sliding.setBehindView(l);
                        l.setAboveView(sliding);
                        idx = countSlidingsFrom(index);
                        addView(sliding, idx, createFullParams());
                        leftSlidings[-index] = idx;
                        refreshIndices(index);
                        sliding.setDirection(2);
                        sliding.setOnFloorChangeListener(this);
                    }
                }
                break;
        }

        // Restores curFloor from the current sliding's new child index as child count minus index.
        // Right page 1 at child 4 of 6 is floor 2; inserted before, it becomes child 5 of 7, still
        // floor 2.
        if (delta != 0) {
            if (delta > 0) {
                curFloor = getChildCount() - rightSlidings[delta];
            } else if (delta == -101 || delta == -100) {
                // -delta - 98 maps -100 to specialSlidings[2] and -101 to specialSlidings[3].
                int idxK = -delta - 98;
                int idx = specialSlidings[idxK];
                curFloor = getChildCount() - idx;
            } else if (delta > WALLPAPER_SLIDING) {
                curFloor = getChildCount() - leftSlidings[-delta];
            }
        }

        // Display mode shows only the current floor and its neighbours; edit mode shows every
        // page.
        if (!editMode) {
            showSlidingAt(curFloor);
        } else {
            int startIndex = getSpecialNum();
            int endIndex = getChildCount();
            for (int i = startIndex; i < endIndex; i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        if (this.editMode) {
            updateIndicators();
        }
    }

    /**
     * Advances the edit-strip pager while it runs; once it has finished, the screens beside the
     * current position are settled and the pager's scroll is completed. onAttachedToWindow also
     * calls this, so slidingPager must exist by then.
     */
    @Override
    public void computeScroll() {
        if (!slidingPager.isFinished()) {
            slidingPager.computeScroll();
        } else {
            updateVisibleScreens();
            slidingPager.completeScroll();
        }
    }

    public void enableRefresh() {
        refreshPending = true;
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    /**
     * Enters restoring once; repeated calls while restoring do nothing. Home is turned toward the
     * side curFloor lies on: at least leftCount + 1 gives direction 0, at most leftCount - 1 gives
     * 2, and exactly leftCount leaves it. The edit container slides out and every page is settled.
     */
    public void beginRestore() {
        if (!restoring) {
            slidingPager.abortAnimation();

            restoring = true;
            callbacks.onPageEnter();

            HomeSliding home = getHomeSliding();
            if (home != null) {
                int lastLeft = getLeftCount();
                if (getCurrentScreenNum() >= lastLeft + 1) {
                    home.setDirection(0);
                } else if (getCurrentScreenNum() <= --lastLeft) {
                    home.setDirection(2);
                }
            }
            screenViewFactory.slideOutContainer();
            stopAllScreens();
        }
    }

    public void pauseCurrentScreen() {
        View child = getCurrentScreen();
        if (child != null && child instanceof PlaceableScreen2) {
            ((PlaceableScreen2) child).cancelAnimations();
        }
    }

    public void resumeCurrentScreen() {
        View child = getCurrentScreen();
        if (child != null && child instanceof PlaceableScreen2) {
            ((PlaceableScreen2) child).settle();
        }
    }

    /**
     * Drops the current screen's pending state and sets interactionEnabled and refreshPending back
     * to true.
     */
    public void stopCurrentScreen() {
        View child = getCurrentScreen();
        if (child != null && child instanceof PlaceableScreen2) {
            ((PlaceableScreen2) child).drop();
        }
        refreshPending = true;
        interactionEnabled = true;
    }

    /**
     * Settles every page screen; the special slidings are skipped.
     */
    public void stopAllScreens() {
        PlaceableScreen2 child;
        int startIndex = getSpecialNum();

        int childCount = getChildCount();
        for (int i = startIndex; i < childCount; i++) {
            Object content = ((Sliding) getChildAt(i)).getChildAt(0);
            if (content instanceof PlaceableScreen2) {
                child = (PlaceableScreen2) content;
                child.settle();
            }
        }
        refreshPending = true;
        interactionEnabled = true;
    }

    public void refreshCurrentScreen() {
        ((Screen) getCurrentScreen()).refreshWallpaper();
    }

    /**
     * Draws children by hand rather than in child order. In display mode the order is: the behind
     * neighbour, asideCache unless it is home or a cycle drag-out is running, the current sliding,
     * asideCache on top during a cycle drag-out or when it is home, then the above neighbour while
     * it is partly in view. In edit mode only the page at the rounded strip position and its two
     * strip neighbours are drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        Rect r = new Rect();
        updateHandwriteRect(r);

        if (skipDrawFlag) {
            skipDrawFlag = false;
        }

        if (!editMode && childCount > 0) {
            // A curFloor outside 1..childCount draws nothing this frame.
            int index = childCount - curFloor;
            if (index >= childCount || index < 0) {
                return;
            }

            int behindIndex = getBehindIndex(curFloor);
            int floorIndex = getFloorIndex(curFloor);

            View current = getChildAt(index);

            if (behindIndex >= 0) {
                if (current == null) return;
                View behind = getChildAt(behindIndex);
                if (behind instanceof LRSliding) {
                    LRSliding laterSliding = (LRSliding) behind;
                    behind.setVisibility(View.VISIBLE);
                    // Back slidings keep their scroll; other LRSlidings behind are reset to 0
                    // before drawing.
                    if (!laterSliding.isBackground()) {
                        ViewHelper.setScrollX(behind, 0);
                        laterSliding.curFloor = 0;
                    }
                } else if (behind instanceof TBSliding) {
                    ViewHelper.setScrollY(behind, 0);
                }

                // The behind neighbour is drawn only while the current sliding is scrolled away
                // from 0 and, if it is an LRSlidng or TBSliding, has a behind view; home qualifies
                // by its scroll alone.
                if ((!(current instanceof LRSliding) || ((LRSliding) current).getBehindView() != null)
                        && (!(current instanceof TBSliding) || ((TBSliding) current).getBehindView() != null)
                        && (current.getScrollX() != 0 || current.getScrollY() != 0)) {
                    drawChild(canvas, behind, getDrawingTime());
                }
            }

            boolean isAsideOnBottom = false;
            if (asideCache != null && !cycleDragOut) {
                if (overlaps(asideCache, current)) {
                    // A home aside is held back and drawn over the current sliding instead.
                    if (!(asideCache instanceof HomeSliding)) {
                        drawChild(canvas, asideCache, getDrawingTime());
                    } else {
                        isAsideOnBottom = true;
                    }
                }
            }
            current.setVisibility(View.VISIBLE);

            if (current instanceof LRSliding) {
                ((LRSliding) current).curFloor = 0;
            }

            if (current instanceof HomeSliding) {
                ((HomeSliding) current).curFloor = 0;
            }

            drawChild(canvas, current, getDrawingTime());

            if (cycleDragOut && asideCache != null) {
                if (overlaps(asideCache, current)) {
                    drawChild(canvas, asideCache, getDrawingTime());
                }
            }

            if (isAsideOnBottom && asideCache != null) {
                drawChild(canvas, asideCache, getDrawingTime());
            }

            if (floorIndex < childCount) {
                if (!cycleDragOut) {
                    Sliding sliding;
                    sliding = (Sliding) getChildAt(floorIndex);

                    int x = sliding.getScrollX();
                    int y = sliding.getScrollY();
                    // The above neighbour is drawn only while its scroll is within one width or
                    // one height of 0. For a left page, an above neighbour scrolled a full width
                    // or more is set to minus its width; right pages take the mirror case.
                    if ((x < getWidth() && x > -getWidth())
                            || (y < getHeight() && y > -getHeight())) {
                        if (current instanceof LRSliding) {
                            if (((LRSliding) current).getIdx() < 0) {
                                if (sliding.getScrollX() >= sliding.getWidth()) {
                                    ViewHelper.setScrollX(sliding, -sliding.getWidth());
                                }
                            } else {
                                if (sliding.getScrollX() <= -sliding.getWidth()) {
                                    ViewHelper.setScrollX(sliding, sliding.getWidth());
                                }
                            }
                            sliding.setVisibility(VISIBLE);
                        }

                        // Skipped when it is the aside, which has already been drawn.
                        if (sliding != asideCache) {
                            drawChild(canvas, sliding, getDrawingTime());
                        }
                    }
                }
            }

            // When the current sliding's measured width equals the workspace's, the parent, which
            // must be a FrameLayout here, gets a transparent background. The flag is cleared
            // either way, so this acts once per setEditMode call.
            if (needsBackdropClear) {
                int paddingLeft = current.getMeasuredWidth();
                if (this.getMeasuredWidth() == paddingLeft) {
                    ((FrameLayout) this.getParent()).setBackgroundColor(Color.TRANSPARENT);
                }
                needsBackdropClear = false;
            }

        } else if (childCount > 0) {
            int width = pageWidth;
            // Strip position from scroll: with pageWidth 810, pageOffset 135 and scroll 2430,
            // (2430 - 135) / 810 is about 2.83, which rounds to 3.
            float scrollPos = (float) ((float) (mScrollX - pageOffset) / (float) width);
            long drawingTime = getDrawingTime();

            int[] neighbours = new int[3];
            getNeighbors((int) Math.rint(scrollPos), neighbours);
            int left = neighbours[0];
            int right = neighbours[2];
            int center = neighbours[1];
            View child;

            int start = getSpecialNum();
            int end = getChildCount();

            // neighbours[0], the page at the position, is drawn before its scroll is reset; the
            // two strip neighbours are reset first. neighbours[1] is drawn only if it is a page,
            // not a special sliding.
            if (left >= 0 && left < end) {
                child = getChildAt(left);
                Sliding s = (Sliding) child;
                drawChild(canvas, child, drawingTime);
                if (s.getScrollX() != 0) {
                    ViewHelper.setScrollX(s, 0);
                    s.requestLayout();
                    s.postInvalidate();
                }
            }

            if (right > -1 && right < end) {
                child = getChildAt(right);
                Sliding s = (Sliding) child;
                if (s.getScrollX() != 0) {
                    ViewHelper.setScrollX(s, 0);
                    s.requestLayout();
                    s.postInvalidate();
                }
                drawChild(canvas, child, drawingTime);
            }

            if (center >= start && center < end) {
                child = getChildAt(center);
                Sliding s = (Sliding) child;
                if (s.getScrollX() != 0) {
                    ViewHelper.setScrollX(s, 0);
                    s.requestLayout();
                    s.postInvalidate();
                }
                drawChild(canvas, child, drawingTime);
            }
        }
    }

    /**
     * Acts only on the bottom TBSliding: its above view gets direction 1 and scrolls back to floor
     * 0, and a home above view also gets its delete-zone flag.
     */
    public void showDeleteZone() {
        if (isDeleteZoneActive()) {
            Sliding above = ((TBSliding) getCurrentSliding()).getAboveView();
            above.setDirection(1);
            above.scrollToFloor(0, true, true, 2);
            if (above instanceof HomeSliding) {
                ((HomeSliding) above).setDeleteZone(true);
            }
        }
    }

    public void notifyHomeScroll() {

        if (homeScrollListener != null) {
            homeScrollListener.refresh();
        }
        if (callbacks != null) {
            callbacks.onEditStart();
        }
    }

    /**
     * Consumes skipDrawFlag: the first child drawn while it is set becomes invisible and is not
     * drawn.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (skipDrawFlag) {
            skipDrawFlag = false;
            child.setVisibility(View.INVISIBLE);
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public void notifyWallpaperChanged() {
        if (callbacks != null) {
            callbacks.onScrollEnd();
        }
    }

    /**
     * Rebuilds the dots in the edit panel's container: one ImageButton per page with the one at
     * curFloor selected, and an empty ImageView of the same size between dots, so four pages give
     * seven views. A curFloor past the last page is clamped and passed to scrollToFloor, which
     * reaches setFloor and this method again; that second pass rebuilds. A negative curFloor
     * becomes 0.
     */
    public void updateIndicators() {
        int pageCount = getChildCount() - getSpecialNum();
        ViewGroup indicator = screenViewFactory.getContainer();
        // pageCount excludes the special slidings.
        if (curFloor > pageCount - 1) {
            curFloor = pageCount - 1;
            scrollToFloor(curFloor, true, true);
        } else {
            if (curFloor < 0) {
                curFloor = 0;
            }
            indicator.removeAllViews();

            pageCount = getChildCount() - getSpecialNum();
            int currentIndex = getCurrentScreenNum();

            int w = mContext.getResources().getDimensionPixelSize(R.dimen.indicator_item_width);
            int h = mContext.getResources().getDimensionPixelSize(R.dimen.indicator_item_height);

            for (int i = 0; i < pageCount; i++) {
                if (i == currentIndex) {//current screen
                    ImageButton itemView = new ImageButton(getContext());
                    itemView.setClickable(false);
                    itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                    itemView.setBackgroundResource(R.drawable.workspace_indicator_item_selected);
                    indicator.addView(itemView);
                } else {
                    ImageButton itemView = new ImageButton(getContext());
                    itemView.setClickable(false);
                    itemView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                    itemView.setBackgroundResource(R.drawable.workspace_indicator_item_unselected);
                    indicator.addView(itemView);
                }
                if (i != pageCount - 1) {
                    View intervalView = new ImageView(getContext());
                    intervalView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
                    indicator.addView(intervalView);
                }
            }
        }
    }

    public void onThemeRefresh() {
        screenViewFactory.bindViews();
    }

    /**
     * Settles the screens of strip neighbours [1] and [2] around the current position: in edit
     * mode from the scroll, in display mode from the current sliding's idx plus leftCount, with
     * home at leftCount. Any other current sliding, such as top or bottom, returns early. The page
     * at the position itself is not touched.
     */
    public void updateVisibleScreens() {
        float pageIndex;
        if (editMode) {
            pageIndex = (float) ((float) (mScrollX - pageOffset) / (float) pageWidth);
        } else {
            Sliding sliding = getCurrentSliding();
            if (sliding instanceof LRSliding) {
                pageIndex = ((LRSliding) sliding).getIdx() + getLeftCount();
            } else if (sliding instanceof HomeSliding) {
                pageIndex = getLeftCount();
            } else {
                return;
            }
        }
        int[] neighbours = new int[3];
        getNeighbors((int) Math.rint(pageIndex), neighbours);
        View page;
        PlaceableScreen2 screen;
        int right = neighbours[2];
        int center = neighbours[1];

        int start = getSpecialNum();
        int end = getChildCount();
        if (right > -1 && right < end) {
            page = getChildAt(right);
            screen = (PlaceableScreen2) ((Sliding) page).getChildAt(0);
            screen.cancelAnimations();
            screen.settle();
        }

        if (center >= start && center < end) {
            page = getChildAt(center);
            screen = (PlaceableScreen2) ((Sliding) page).getChildAt(0);
            screen.cancelAnimations();
            screen.settle();
        }
    }

    /***
     * a sliding will lock onto a falling point immediately when a finger has touched the screen.
     */
    public void settleCurrentSliding() {

        Sliding sliding = getCurrentSliding();

        if (sliding == null) {

            return;
        }

        // Each pass re-reads the current sliding after scrolling, so the loop goes on until home
        // is current or a top or bottom sliding breaks out. LRSlidings with direction 2 go through
        // scrollRightSide and others through scrollLeftSide. For slot -1 or 1, home's scrollX is
        // first set to minus or plus its width and a single-page scroll is used.
        while (!(sliding instanceof HomeSliding)) {
            sliding.abortAnimation();
            if (sliding instanceof TBSliding) {
                TBSliding tbSliding = (TBSliding) sliding;
                if (tbSliding.getDirection() == 1) {
                    showDeleteZone();
                    break;
                } else {
                    scrollAboveDown();
                    break;
                }
            } else if (sliding instanceof LRSliding) {
                LRSliding lrSliding = (LRSliding) sliding;
                if (lrSliding.getDirection() == 2) {
                    if (lrSliding.getIdx() == -1) {

                        HomeSliding homeItem = getHomeSliding();
                        ViewHelper.setScrollX(homeItem, -homeItem.getWidth());
                        scrollRightSide(true);
                    } else {
                        scrollRightSide(false);
                    }
                } else {
                    if (lrSliding.getIdx() == 1) {

                        HomeSliding homeItem = getHomeSliding();
                        ViewHelper.setScrollX(homeItem, homeItem.getWidth());
                        scrollLeftSide(true);
                    } else {
                        scrollLeftSide(false);
                    }
                }
            }
            sliding = getCurrentSliding();
        }
    }

    public void clearAsideCache() {
        if (asideCache != null) {
            asideCache = null;
        }
    }

    public void animateHome() {
        HomeSliding sliding = getHomeSliding();
        if (sliding != null) {
            sliding.postSettleDelayed(1000);
        }
    }

    public void notifyCallbacksRefresh() {
        callbacks.onRefresh();
    }

    /**
     * Adds a side page at slot |index| and scrolls the edit strip to position leftCount + index;
     * for index -2 with three left pages that is position 1, which getCurrentSliding maps to slot
     * 2. An empty slot gets a new page through addScreen, while a filled slot is shifted outward
     * by insertHomeSide (slot 1) or insertLRSliding. The screen id comes from home or the nearer
     * neighbour. No page is added once nine pages exist on that side.
     */
    @Override
    public void onScreenAdd(int index, boolean left) {
        int id;
        View notice;

        if (left) {
            // Home and the right pages sit at position leftCount plus their slot, so one more left
            // page raises them by one; curFloor moves first to keep the same page current.
            scrollToFloor(curFloor + 1, false, true);
        }

        int lastLlen = getLeftCount();

        if (index <= -1) {
            if (lastLlen < 9) {
                if (leftSlidings[-index] == -1) {
                    if (index == -1) {
                        id = ((PlaceableScreen2) ((Sliding) getChildAt(specialSlidings[0])).getChildAt(0))
                                .getScreenInfo().id;
                    } else {
                        id = ((PlaceableScreen2) ((Sliding) getChildAt(leftSlidings[-(index + 1)])).getChildAt(0))
                                .getScreenInfo().id;
                    }
                    notice = callbacks.createSideScreen(true, id);
                    addScreen(notice, index);
                } else {
                    if (index == -1) {
                        insertHomeSide(index);
                    } else {
                        insertLRSliding(index);
                    }
                }
            } else {
                return;
            }
        } else if (index >= 1) {
            // Right slots run 1 to 9, so no page is added once nine exist.
            if (getRightCount() >= 9) {
                return;
            }
            if (rightSlidings[index] == -1) {
                if (index == 1) {
                    id = ((PlaceableScreen2) ((Sliding) getChildAt(specialSlidings[0])).getChildAt(0))
                            .getScreenInfo().id;
                } else {
                    id = ((PlaceableScreen2) ((Sliding) getChildAt(rightSlidings[index - 1])).getChildAt(0))
                            .getScreenInfo().id;
                }
                notice = callbacks.createSideScreen(false, id);
                addScreen(notice, index);
            } else if (index == 1) {
                insertHomeSide(index);
            } else {
                insertLRSliding(index);
            }
        }

        if (index < 0) {
            scrollToFloor(getLeftCount() + index, true, true);
        } else {
            scrollToFloor(getLeftCount() + index, true, true);
        }
    }

    /**
     * Edit mode: 0 asks for a lower strip position and 1 for a higher one, each allowed while one
     * exists. Display mode at home: refused only toward a side with no pages, 0 with no left pages
     * and 1 with no right pages. Away from home only LRSlidings can scroll: 0 for a sliding whose
     * own direction is 0, or 1 for any other, is always allowed; the opposite only when a behind
     * neighbour exists among the pages.
     */
    public boolean canScroll(int direction) {
        Sliding sliding;

        if (editMode) {
            switch (direction) {
                case 0:
                    if (curFloor > 0) {
                        return true;
                    }
                    break;
                case 1:
                    int count = getChildCount() - getSpecialNum();
                    if (curFloor < count - 1) {
                        return true;
                    }
                    break;
            }
        } else {
            sliding = getCurrentSliding();
            if (curFloor != 1) {
                if (sliding instanceof LRSliding) {
                    if (((LRSliding) sliding).getDirection() == 0) {
                        if (direction == 0) {
                            return true;
                        } else if (getBehindIndex(curFloor) >= getSpecialNum()) {
                            return true;
                        }
                    } else {
                        if (direction == 1) {
                            return true;
                        } else {
                            if (getBehindIndex(curFloor) >= getSpecialNum()) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                if (direction == 0 && getLeftCount() == 0) {
                    return false;
                }
                if (direction == 1 && getRightCount() == 0) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Content of the neighbour toward home; null at floor 1 because getFloorIndex returns
     * Integer.MAX_VALUE there.
     */
    public View getAboveScreen() {
        View view = null;
        int index = getFloorIndex(curFloor);
        int childCount = getChildCount();
        if (index >= 0 && index < childCount) {
            ViewGroup vg = (ViewGroup) getChildAt(index);
            view = vg.getChildAt(0);
        }
        return view;
    }

    /**
     * Returns the sliding at specialSlidings[3] itself rather than its content, or null when
     * absent.
     */
    public ViewGroup getAppListViewGroup() {
        ViewGroup vg = null;
        int i = specialSlidings[3];
        int childCount = getChildCount();

        if (i > -1 && i < childCount) {
            vg = (ViewGroup) getChildAt(i);
        }
        return vg;
    }

    /**
     * Content of the neighbour away from home chosen by getBehindIndex; at floor 1 this depends on
     * dragMode.
     */
    public View getBehindScreen() {
        View view = null;
        int i = getBehindIndex(curFloor);
        int childCount = getChildCount();
        if (i >= 0 && i < childCount) {
            ViewGroup vg = (ViewGroup) getChildAt(i);
            view = vg.getChildAt(0);
        }
        return view;
    }

    /**
     * Marks the bottom sliding, or home when there is none, as asideCache for dispatchDraw and
     * returns it.
     */
    public Sliding getBottomAside() {
        Sliding sliding = null;
        int lastIndex = specialSlidings[3];
        if (lastIndex < 0) {
            lastIndex = specialSlidings[0];
        }

        if (lastIndex < getChildCount() && lastIndex > -1) {
            asideCache = (Sliding) getChildAt(lastIndex);
            sliding = asideCache;
        }
        return sliding;
    }

    public int getCurFloor() {
        return curFloor;
    }

    public PlaceableScreen2 getCurTarget() {
        return curTarget;
    }

    /**
     * Display mode uses child count minus curFloor; edit mode maps the strip position to a slot as
     * getNeighbors does. Returns the sliding's first child, or null for an out-of-range index.
     */
    public View getCurrentScreen() {
        View screen = null;
        int count = getChildCount();
        int curIdx;
        if (!editMode) {
            curIdx = count - curFloor;
        } else {

            int filter = getLeftCount();
            if (curFloor < filter) {
                curIdx = leftSlidings[filter - curFloor];
            } else if (curFloor == filter) {
                curIdx = specialSlidings[0];
            } else {
                curIdx = rightSlidings[curFloor - filter];
            }
        }

        if (curIdx >= 0 && curIdx < count) {
            ViewGroup vg = (ViewGroup) getChildAt(curIdx);
            screen = vg.getChildAt(0);
        }
        return screen;
    }

    public int getCurrentScreenNum() {
        return curFloor;
    }

    /**
     * Same mapping as getCurrentScreen, returning the sliding instead of its content.
     */
    public Sliding getCurrentSliding() {
        Sliding sliding = null;
        int count = getChildCount();
        int curIdx;
        if (!editMode) {
            curIdx = count - curFloor;
        } else {
            int filter = getLeftCount();
            if (curFloor < filter) {
                curIdx = leftSlidings[filter - curFloor];
            } else if (curFloor == filter) {
                curIdx = specialSlidings[0];
            } else {
                curIdx = rightSlidings[curFloor - filter];
            }
        }

        if (curIdx >= 0 && curIdx < count) {
            sliding = (Sliding) getChildAt(curIdx);
        }
        return sliding;
    }

    public DragController getDragController() {
        return dragController;
    }

    /**
     * Returns the child index of the first page whose Screen has a child with a class simple name
     * ending in HandwriteRegion, either directly or as the first child of a LinearLayout; -1 if
     * none. Each page's first child must be a Screen.
     */
    public int getFirstHRLScreen() {
        int hr_idx = -1;

        Screen screen;
        int u_startIndex = getSpecialNum();
        View c;
        LinearLayout pl;
        int m_endIndex = getChildCount();
        for (int u_i = u_startIndex; u_i < m_endIndex; u_i++) {
            screen = (Screen) ((Sliding) getChildAt(u_i)).getChildAt(0);
            int u_j = 0;
            int u_k = screen.getChildCount();
            for (; u_j < u_k; u_j++) {
                c = screen.getChildAt(u_j);
                if (c.getClass().getSimpleName().endsWith("HandwriteRegion")) {
                    return u_i;
                }
                if (c instanceof LinearLayout) {
                    pl = (LinearLayout) c;
                    if (pl.getChildCount() > 0 && pl.getChildAt(0).getClass().getSimpleName().endsWith("HandwriteRegion")) {
                        return u_i;
                    }
                }
            }
        }
        return hr_idx;
    }

    /**
     * Needs the home sliding and setScreenEnv.
     */
    public int getHomeBottomBorder() {
        PlaceableScreen2 home_screen = (PlaceableScreen2) getHomeSliding().getChildAt(0);
        return mScrEnv.getScreenLayoutSpec().getBorderBottom(home_screen.getScreenInfo());
    }

    /**
     * getChildAt returns null for -1, so this stays null until addHomeScreen.
     */
    public HomeSliding getHomeSliding() {
        HomeSliding sliding = null;
        View v = getChildAt(specialSlidings[0]);
        if (v instanceof HomeSliding) {
            sliding = (HomeSliding) v;
        }
        return sliding;
    }

    /**
     * Uses the page at slot getLeftCount(), or home when there are no left pages, as asideCache.
     */
    public Sliding getLeftAside() {

        Sliding sliding = null;
        int idx = getLeftCount();
        int lastIndex;
        if (idx > 0) {
            lastIndex = leftSlidings[idx];
        } else {
            lastIndex = specialSlidings[0];
        }
        if (lastIndex < getChildCount() && lastIndex > -1) {
            asideCache = (Sliding) getChildAt(lastIndex);
            sliding = asideCache;
        }
        return sliding;
    }

    /**
     * Counts filled left slots 1 to 9, gaps included; getLeftLastCount stops at the first gap
     * instead.
     */
    public int getLeftCount() {
        int cnt = 0;
        for (int i = 1; i < 10; i++) {
            if (leftSlidings[i] > -1) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Display floor of the last left page in the unbroken run from slot 1, or -1 without a left
     * back. Left floors follow getRightLastCount, taken as 1 without a right back; a right back,
     * two right pages and three left pages give 6.
     */
    public int getLeftLastCount() {
        int lastCount;
        if (specialSlidings[1] < 0) {
            return -1;
        }

        lastCount = getRightLastCount();

        if (lastCount < 0) {
            lastCount = 1;
        }
        for (int i = 1; i < 10 && leftSlidings[i] > -1; i++) {
            lastCount++;
        }
        return lastCount;
    }

    public PlaceableScreen2 getObjTarget() {
        return objTarget;
    }

    public Sliding getRightAside() {
        Sliding sliding = null;
        int idx = getRightCount();
        int lastIndex;
        if (idx > 0) {
            lastIndex = rightSlidings[idx];

        } else {
            lastIndex = specialSlidings[0];

        }

        if (lastIndex < getChildCount() && lastIndex > -1) {
            asideCache = (Sliding) getChildAt(lastIndex);
            sliding = asideCache;
        }
        return sliding;
    }

    public int getRightCount() {
        int cnt = 0;
        for (int i = 1; i < 10; i++) {
            if (rightSlidings[i] > -1) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * Display floor of the last right page in the unbroken run from slot 1: 1 for home plus one
     * per page, stopping at the first empty slot; -1 without a right back. Two right pages give 3.
     */
    public int getRightLastCount() {
        int lastCount = -1;
        if (specialSlidings[4] >= 0) {
            lastCount = 1;
            for (int i = 1; i < 10; i++) {
                if (rightSlidings[i] > -1) {
                    lastCount++;
                } else {
                    break;
                }
            }
        }
        return lastCount;
    }

    /**
     * Counts the bottom, top and back slidings present; as they are the first children, this is
     * also the child index of the first page.
     */
    public int getSpecialNum() {
        int cnt = 0;
        for (int i = 1; i < 5; i++) {
            if (specialSlidings[i] > -1) {
                cnt++;
            }
        }
        return cnt;
    }

    public Sliding getTopAside() {
        Sliding sliding = null;
        int lastIndex = specialSlidings[2];
        if (lastIndex < 0) {
            lastIndex = specialSlidings[0];
        }

        if (lastIndex < getChildCount() && lastIndex > -1) {
            asideCache = (Sliding) getChildAt(lastIndex);
            sliding = asideCache;
        }
        return sliding;
    }

    /**
     * Returns the background bitmap of home's content when it is a BitmapDrawable; null otherwise,
     * including when home's index is 0.
     */
    public Bitmap getWallPaper() {
        Bitmap bitmap = null;
        int lastIndex = specialSlidings[0];
        if (lastIndex > 0) {
            View wallp = ((HomeSliding) getChildAt(lastIndex)).getChildAt(0);
            Drawable old = wallp.getBackground();
            Bitmap now = null;
            if (old instanceof BitmapDrawable) {
                now = ((BitmapDrawable) old).getBitmap();
                bitmap = now;
            }
        }
        return bitmap;
    }

    /**
     * Child index for a signed slot: negative values read the left table and give -1 beyond it,
     * zero or positive values read the right table.
     */
    public int getSlidingIndexAt(int idx) {
        int index = 0;
        if (idx < 0) {
            idx = -idx;
            if (idx < leftSlidings.length) {
                index = leftSlidings[idx];
            } else {
                index = -1;
            }
        } else {
            index = rightSlidings[idx];
        }

        return index;
    }

    /**
     * Child index of the display-mode neighbour one step away from home, or -1. At floor 1,
     * dragMode picks it: 0 right slot 1 or the right back, 1 the bottom, 2 left slot 1 or the left
     * back, 3 the top. The last left floor maps to the left back and the last right floor to the
     * right back; other floors use count - floor - 1. In the six-child layout, floor 2 gives 3 and
     * floor 3 gives the right back at 1.
     */
    int getBehindIndex(int floor) {
        int behindIndex = 0;
        if (floor == 1) {
            // 层楼为1时，根据拖动方向，获取左边或者右边要显示的层楼数目
            switch (dragMode) {
                case 0:
                    behindIndex = (rightSlidings[1] == -1) ? specialSlidings[4] : rightSlidings[1];
                    return behindIndex;
                case 1:
                    behindIndex = specialSlidings[3];
                    return behindIndex;
                case 2:
                    behindIndex = (leftSlidings[1] == -1) ? specialSlidings[1] : leftSlidings[1];
                    return behindIndex;
                case 3:
                    behindIndex = specialSlidings[2];
                    return behindIndex;
            }
        }

        int curBehindSliding = 1;
        if (floor == getLeftLastCount() && getLeftCount() != 0) {
            behindIndex = specialSlidings[1];
        } else if (floor == getRightLastCount() && getRightCount() != 0) {
            behindIndex = specialSlidings[4];
        } else {

            behindIndex = getChildCount() - floor - 1;

            curBehindSliding = specialSlidings[4] <= 0 ? 0 : 1;

            // Indices below getSpecialNum(), less one when specialSlidings[4] is above 0, give -1;
            // in the six-child layout only child 0 is excluded.
            if (behindIndex < (getSpecialNum() - curBehindSliding)) {
                behindIndex = -1;
            }
        }

        return behindIndex;
    }

    /**
     * computeScroll here needs slidingPager; the drag controller gets the window token only if it
     * was set before attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        computeScroll();

        if (dragController != null) {
            dragController.setWindowToken(getWindowToken());
        }
    }

    /**
     * Destroys every sliding and its Screen, then drops the listener, theme, environment and
     * controller references.
     */
    public void onDestroy() {
        Sliding sliding;
        Object content;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            sliding = (Sliding) getChildAt(i);
            sliding.onDestroy();

            content = sliding.getChildAt(0);
            if (content instanceof Screen) {
                Screen screen = (Screen) content;
                screen.onDestroy();
            }
        }
        dragController = null;
        mOnLongClickListener = null;
        mOnClickListener = null;
        mResMgr = null;
        mScrEnv = null;

        screenViewFactory.onDestroy();
    }

    /**
     * Outside edit mode nothing is intercepted, so the slidings handle touches; in edit mode the
     * pager decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            touchDown = false;
        }

        if (editMode) {
            return slidingPager.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * Only edit mode places children by hand, and the specials are not laid out then. Home and the
     * right pages come first, from the last child backward, starting at leftCount * pageWidth +
     * pageOffset and stepping pageWidth. The left pages follow in child order from pageOffset.
     * Each page is centred in its cell and spans from top_padding to its measured height plus the
     * status bar height; GONE children take no cell.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (statusBarShown) {
            homeBorderShown = true;
        } else {
            homeBorderShown = false;
        }

        if (editMode) {
            int top_padding = (int) getResources().getDimension(R.dimen.sliding_top_padding_value);
            int statusBarHeight;
            if (statusBarShown) {
                statusBarHeight = ScreenLayoutSpec.getStatusBarHeight(getContext());
            } else {
                statusBarHeight = 0;
            }
            final int w = getMeasuredWidth();
            int filter = getLeftCount();
            View sliding;
            int cnt = getChildCount();
            int index = getSpecialNum() - 1;
            int lastIndex = index + filter;
            View content;
            int measuredWidth;
            int margin;
            int delta;
            int measuredHeight, startLeft = 0;

            // Right side slidings
            for (int i = cnt - 1; i > lastIndex; --i) {
                sliding = getChildAt(i);

                if (sliding.getVisibility() == View.GONE) {
                    continue;
                }

                content = ((Sliding) sliding).getChildAt(0);
                measuredWidth = content.getMeasuredWidth();
                measuredHeight = content.getMeasuredHeight();

                // Used only if computePageMetrics has not set pageWidth; here a quarter of the
                // margin is both the extra width and the offset, so 1080 and 720 give 810 and 90.
                margin = w - measuredWidth;
                if (pageWidth == 0) {
                    pageWidth = margin / 4 + measuredWidth;
                    pageOffset = margin / 4;
                }

                // startLeft of 0 marks that this loop has not placed a child yet.
                if (startLeft == 0) {
                    startLeft = (lastIndex - index) * pageWidth + pageOffset;
                }
                final int left = startLeft;

                // delta centres the page in its cell: (810 - 720) / 2 = 45.
                delta = (pageWidth - measuredWidth) / 2;
                sliding.layout(left + delta, top_padding, delta + (measuredWidth + left),
                        measuredHeight + statusBarHeight);
                startLeft += pageWidth;

            }

            startLeft = 0;
            // Left side slidings
            for (int i = index + 1; i <= lastIndex; ++i) {
                sliding = getChildAt(i);

                if (sliding.getVisibility() == View.GONE) {
                    continue;
                }

                content = ((Sliding) sliding).getChildAt(0);

                measuredWidth = content.getMeasuredWidth();
                measuredHeight = content.getMeasuredHeight();

                if (startLeft == 0) {
                    startLeft = pageOffset;
                }

                final int left = startLeft;

                delta = (pageWidth - measuredWidth) / 2;
                sliding.layout(left + delta, top_padding, delta + (measuredWidth + left),
                        measuredHeight + statusBarHeight);

                startLeft += pageWidth;
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Stops the current page, hides the workspace and lets each Screen prepare; onThemeSwitched
     * makes it visible again.
     */
    public void onPrepareSwitchTheme() {
        stopCurrentScreen();
        setVisibility(View.GONE);
        int N = getChildCount();
        View v;
        for (int i = 0; i < N; i++) {
            v = ((Sliding) getChildAt(i)).getChildAt(0);
            if (v instanceof Screen) {
                Screen screen = (Screen) v;
                screen.onPrepareSwitchTheme();
            }
        }
    }

    /**
     * Reapplies the theme to every sliding and Screen. For home, the last two children must be the
     * arrow ImageViews added by addHomeScreen. The edit panel is repopulated afterwards.
     */
    public void onThemeSwitched() {
        setVisibility(View.VISIBLE);
        View v;
        Sliding sliding;
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            sliding = (Sliding) getChildAt(i);
            v = sliding.getChildAt(0);
            sliding.setTheme(mResMgr);
            if (v instanceof Screen) {
                Screen screen = (Screen) v;
                screen.onThemeSwitched();
                screen.invalidate();
            }
            if (sliding instanceof HomeSliding) {
                HomeSliding h = (HomeSliding) sliding;
                int childCount = h.getChildCount();
                ImageView img = (ImageView) h.getChildAt(childCount - 2);
                img.setImageDrawable(mResMgr.getDrawable(getContext(),
                        "hybrid3_home_sliding_direction_up"));
                img = (ImageView) h.getChildAt(childCount - 1);
                img.setImageDrawable(mResMgr.getDrawable(getContext(),
                        "hybrid3_home_sliding_direction_down"));
            }
        }
        invalidate();

        screenViewFactory.populateFakeApps();
        screenViewFactory.populateWidgets();
        screenViewFactory.setupEditButtons();
    }

    /**
     * Only edit mode consumes touches here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editMode) {
            return slidingPager.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (use3D) {
        }
    }

    public void addToCurrentScreen(View child) {
        View current = getCurrentScreen();
        if (current != null && current instanceof PlaceableScreen2) {
            ((PlaceableScreen2) current).onDrop(child);
        }
    }

    /**
     * Clamps the strip scroll to 0..pageWidth * (pages - 1): with four pages and pageWidth 810, x
     * 3000 becomes 2430. y is passed through unchanged.
     */
    @Override
    public void scrollTo(int x, int y) {
        int count = getChildCount() - getSpecialNum() - 1;
        if (x < 0) {
            x = 0;
        } else if (x > pageWidth * count) {
            x = count * pageWidth;
        }
        super.scrollTo(x, y);
        mScrollX = x;
    }

    /**
     * Needs screenViewFactory, so setWGThemeResourceManager must come first.
     */
    public final void setCallbacks(ScreenController callbacks) {
        this.callbacks = callbacks;
        screenViewFactory.setCallbacks(callbacks);
    }

    public void setCurTarget(PlaceableScreen2 curTarget) {
        this.curTarget = curTarget;
    }

    public void setDownImageView(boolean isDown) {
        if (isDown) {
            downArrow.setImageDrawable(mResMgr.getDrawable(getContext(),
                    "hybrid3_home_sliding_direction_up"));
        } else {
            downArrow.setImageDrawable(mResMgr.getDrawable(getContext(),
                    "hybrid3_home_sliding_direction_down"));
        }
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setFakeAppManager(FakeAppManager appManager) {
        screenViewFactory.setFakeAppManager(appManager);
    }

    public void setIsCycleDragOut(boolean cycleDragOut) {
        this.cycleDragOut = cycleDragOut;
    }

    public void setIsRestoring(boolean isRestoring) {
        restoring = isRestoring;
    }

    public void setIsSendPointer(boolean isSendPointer) {
        slidingPager.setIsSendPointer(isSendPointer);
    }

    public void setIsStatusBarShow(boolean b) {
        statusBarShown = b;
    }

    public void setObjTarget(PlaceableScreen2 objTarget) {
        this.objTarget = objTarget;
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        mOnClickListener = clickListener;
        super.setOnClickListener(clickListener);
    }

    /**
     * Needs the home sliding, so call it after addHomeScreen.
     */
    public void setOnFirstOpenAppListener(ScrollToggleListener scrollable) {
        firstOpenAppListener = scrollable;
        HomeSliding homeSliding = getHomeSliding();
        homeSliding.setOnFirstOpenAppListener(firstOpenAppListener);
    }

    public void setOnHomeScrollListener(Refreshable refreshable) {
        homeScrollListener = refreshable;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
        super.setOnLongClickListener(onLongClickListener);
    }

    public final void setScreenEnv(ScreenEnv env) {
        mScrEnv = env;
    }

    public void setUpImageView(boolean isUp) {
        if (isUp) {
            upArrow.setImageDrawable(mResMgr.getDrawable(getContext(), "hybrid3_home_sliding_direction_up"));
        } else {
            upArrow.setImageDrawable(mResMgr.getDrawable(getContext(),
                    "hybrid3_home_sliding_direction_down"));
        }
    }

    /**
     * Creates the edit panel with the parent present at call time, plus the touch controller,
     * replacing both on each call. Must precede addHomeScreen, which reads theme drawables,
     * setCallbacks and attach.
     */
    public void setWGThemeResourceManager(WGThemeResourceManager wgThemeMgr) {
        this.mResMgr = wgThemeMgr;
        this.screenViewFactory = new EditPanel((ViewGroup) getParent(), getContext(), this.mResMgr, this);
        slidingPager = new WorkspaceTouchController(getContext(), this);
    }

    public void setWinguoWidgetManager(WinguoWidgetManager manager) {
        screenViewFactory.setWinguoWidgetManager(manager);
    }

    public void addHomeScreen(View screen) {
        HomeSliding sliding = new HomeSliding(getContext());
        sliding.addView(screen);
        sliding.setOnFloorChangeListener(this);
        sliding.setOnDirectionChangedListener(this);

        upArrow = new ImageView(getContext());
        upArrow.setImageDrawable(mResMgr.getDrawable(getContext(), "hybrid3_home_sliding_direction_up"));
        downArrow = new ImageView(getContext());
        downArrow.setVisibility(View.GONE);
        downArrow.setImageDrawable(mResMgr.getDrawable(getContext(), "hybrid3_home_sliding_direction_down"));
        sliding.addView(upArrow);
        sliding.addView(downArrow);

        // Any missing back sliding is added before home's slot is assigned, because adding the
        // right back bumps specialSlidings[0] unconditionally. Home is then appended as the last
        // child, so it is floor 1.
        LRSliding l = leftSpecialReady ? null : addLeftBack();
        LRSliding r = rightSpecialReady ? null : addRightBack();
        if (l != null) {
            l.setAboveView(sliding);
            sliding.setLeftView(l);
        }
        if (r != null) {
            r.setAboveView(sliding);
            sliding.setRightView(r);
        }
        if (mOnLongClickListener != null && screen instanceof PlaceableScreen2) {
            screen.setOnLongClickListener(mOnLongClickListener);
        }
        if (mOnClickListener != null && screen instanceof PlaceableScreen2) {
            screen.setOnClickListener(mOnClickListener);
        }
        int idx = getChildCount();
        specialSlidings[0] = idx;
        addView(sliding, idx, createFullParams());

        // Side pages at slot 1 replace the back slidings as home's left or right view; the top and
        // bottom become home's top and bottom views.
        int[] indices = new int[]{specialSlidings[2], specialSlidings[3], leftSlidings[1], rightSlidings[1]};
        for (int index : indices) {
            if (index > -1) {
                View child = getChildAt(index);
                if (child instanceof LRSliding) {
                    LRSliding slot = (LRSliding) child;
                    slot.setAboveView(sliding);
                    // An LRSliding at left slot 1 becomes the left view; any other LRSliding
                    // reached here is right slot 1.
                    if (index == leftSlidings[1]) {
                        sliding.setLeftView(slot);
                    } else {
                        sliding.setRightView(slot);
                    }
                } else if (child instanceof TBSliding) {
                    TBSliding slot = (TBSliding) child;
                    slot.setAboveView(sliding);
                    if (index == specialSlidings[2]) {
                        sliding.setTopView(slot);
                    } else {
                        sliding.setBottomView(slot);
                    }
                }
            }
        }
    }

    public void setWallpaperByName(String wallpaper) {
        View sliding = getCurrentScreen();
        if (sliding instanceof Screen) {
            ((Screen) sliding).setCustomWallpaper(wallpaper);
        }
    }

    /**
     * Display mode asks the current sliding for its previous floor; edit mode steps the strip back
     * one position, animated when singlePage is true.
     */
    public void scrollLeftSide(boolean singlePage) {
        if (!editMode && curFloor >= 1) {
            View sliding = getChildAt(getChildCount() - curFloor);
            if (sliding instanceof Sliding) {
                ((Sliding) sliding).scrollToPrevious(singlePage);
            }
        } else if (editMode && curFloor > 0) {
            scrollToFloor(curFloor - 1, singlePage, true);
        }
    }

    /**
     * Display mode: an LRSliding with direction 2 and no behind view scrolls its above view back
     * to floor 0 instead; otherwise the current sliding goes to its next floor. Edit mode steps
     * forward one position while there is one.
     */
    public void scrollRightSide(boolean singlePage) {
        View sliding = getChildAt(getChildCount() - curFloor);
        boolean scrollFlag = false;
        if (!editMode && sliding instanceof Sliding) {
            if (sliding instanceof LRSliding) {
                LRSliding s = (LRSliding) sliding;
                Sliding behindSliding = s.getBehindView();
                if ((behindSliding == null || !(behindSliding instanceof Sliding)) && s.getDirection() == 2) {
                    s.getAboveView().scrollToFloor(0, singlePage, true, 2);
                    scrollFlag = true;
                }
            }

            if (scrollFlag == false) {
                ((Sliding) sliding).scrollToNext(singlePage);
            }
        } else if (editMode) {
            int count = getChildCount() - getSpecialNum() - 1;
            if (curFloor < count) {
                scrollToFloor(curFloor + 1, singlePage, true);
            }
        }
    }

    /**
     * True while the top or bottom panel (web search, app list) covers the pages.
     */
    public boolean isToolbarShown() {
        return getCurrentSliding() instanceof TBSliding;
    }

    public boolean isFolderOpened() {
        View child = getCurrentScreen();
        return child instanceof PlaceableScreen2 && ((PlaceableScreen2) child).isFolderOpen();
    }

    public void closeFolder() {
        View child = getCurrentScreen();
        if (child instanceof PlaceableScreen2) {
            ((PlaceableScreen2) child).closeFolder();
        }
    }

    /**
     * In display mode floor 1 is home.
     */
    public boolean isAwayFromHomeScreen() {
        return curFloor != 1;
    }

    /**
     * Jumps back to home without animation, as HomeSliding does after a cycle drag-out.
     */
    public void snapToHomeScreen() {
        // Home is the last child, so floor 1 is child count - 1.
        int count = getChildCount();
        moveToFloor(1, count, count - 1);
    }

    /**
     * Closes the page-close confirmations that the slidings keep.
     */
    public void dismissPopups() {
        for (int i = 0; i < getChildCount(); i++) {
            Sliding sliding = (Sliding) getChildAt(i);
            if (sliding.dialog != null && sliding.dialog.isShowing()) {
                sliding.dialog.dismiss();
            }
        }
    }

    /**
     * The loader has bound every page: the workspace takes touches again and lays the pages out.
     */
    public void onBindingFinished() {
        refreshPending = true;
        requestLayout();
        invalidate();
    }
}
