/*
 * Shows the app list as a cocos2d layer: pages of icon sprites in a grid, a sort bar along the
 * bottom, a page indicator above it and a full-screen background. The constructor stores its
 * collaborators and calls initViews for metrics, background and sort bar. init() must come after
 * that: computeLayout needs screenSize and pageHeight, and it sets the rowCount, columnCount and
 * pageCount that page building and the indicator read. Touches are Y-flipped in dispatchTouchEvent
 * and then reach the node callbacks, which launch apps, uninstall them, or enter and leave edit
 * mode. The shared editMode flag is dropped and restored around every rebuild.
 */
package com.oblaren.winguo.hybrid3.allapps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.LauncherApplication;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.Refreshable;
import com.oblaren.winguo.hybrid3.ScrollToggleListener;
import com.oblaren.winguo.hybrid3.Workspace;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppList;
import com.oblaren.winguo.hybrid3.appcache.BitmapUtils;
import com.oblaren.winguo.hybrid3.appcache.SideButtonCallbacks;
import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.LocalAppIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionWrapper;
import org.cocos2d.actions.ease.EaseOutSine;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.ScaleFromTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.actions.interval.Spawn;
import org.cocos2d.actions.interval.UniformScaleTo;
import org.cocos2d.d.a;
import org.cocos2d.nodes.CocosNode;

/**
 * Implementing the node callback interfaces lets layoutPage register this view as the handler on
 * every icon sprite it creates.
 */
public class AllAppsView extends a implements
        ScrollToggleListener,
        org.cocos2d.b.a,
        org.cocos2d.nodes.b,
        org.cocos2d.nodes.c
{
    AppLibrary appsModel;
    private WGThemeResourceManager mResMgr;
    private ScreenEnv screenEnv;
    private final IconHelper2 mIconHelper;
    private Handler mHandler;
    public Activity activity;
    /**
     * Raw list, sorted in place by sortAndRebuild; refreshApps replaces it with the model's
     * current list.
     */
    ArrayList apps;
    public EffectView pageContainer;
    /**
     * One layer per page, with each index matching the page number that layoutPage filled it from.
     */
    public ArrayList<CocosNode> pages;
    private SortBarLayer pageSwitcher;

    org.cocos2d.nodes.l pageIndicator;

    // background
    org.cocos2d.nodes.l backgroundNode;

    // attributes
    final String backgroundTextureName = "hybrid3_2_applist_bg";
    private Comparator sortOrder = AppList.usageComparator;
    public static float density;
    public org.cocos2d.types.h screenSize;
    private int bottomBarHeight;
    static float topPadding;
    static float bottomPadding;
    static float rowSpacing;
    public float pageHeight;
    /**
     * computeLayout clamps this to pageCount - 1 whenever the page count shrinks.
     */
    public int currentPage = 0;
    /**
     * Read only by scrollToTarget when multilist is true, so it must hold a valid page index
     * before such a call.
     */
    public int targetPage = -1;
    /**
     * The 5 x 4 defaults are replaced by computeLayout, which derives both from the screen and
     * icon sizes.
     */
    public int rowCount = 5;
    public int columnCount = 4;
    public int pageCount;
    public int cellWidth;
    public int cellHeight;
    /**
     * Static, so the tier chosen by the last readScreenMetrics call applies to every instance.
     */
    static int textureSize;
    static int textureSizeLarge;
    public AppIconAtlas appsPresenter;
    public VelocityTracker velocityTracker;
    /**
     * The last indicator move, kept so stopScroll can cancel it.
     */
    private Action scrollAction;
    private org.cocos2d.opengl.f deleteBadgeTexture;
    /**
     * A single off-screen view reused by getIconView for every app, so each call overwrites the
     * previous result.
     */
    private LocalAppIconView iconView;
    private SortListener pageListener;
    private SideButtonCallbacks itemLoader = null;

    // constants
    private final float pressScale = 0.8f;
    private final float normalScale = 1.0f;
    private final float shortDelay = 0.2f;
    private final float longDelay = 0.3f;
    /**
     * True from the first startShake until exitEditMode; it switches the icon touch handling to
     * uninstall mode.
     */
    private boolean editMode = false;
    
    // OpenXXX animation
    static int iconSize;
    static int measuredIconHeight;
    DragController workspaceHost;
    org.cocos2d.opengl.f defaultIconTexture;

    /**
     * Installed on the workspace when a drag starts; its refresh leaves edit mode and removes
     * itself again.
     */
    private Refreshable homeScrollListener = new WorkspaceScrollListener(this);

    public AllAppsView(Activity activity, ArrayList apps, AppLibrary model, DragController workspaceHost, WGThemeResourceManager resMgr,
            ScreenEnv screenEnv, IconHelper2 iconHelper, SideButtonCallbacks itemLoader) {
        super();

        this.activity = activity;
        this.apps = apps;
        this.appsModel = model;
        this.workspaceHost = workspaceHost;
        mResMgr = resMgr;
        this.screenEnv = screenEnv;
        this.mIconHelper = iconHelper;
        this.itemLoader = itemLoader;
        // Bound to the main looper, so any work posted to it runs on the UI thread whatever thread
        // built the view.
        this.mHandler = new Handler(activity.getMainLooper());
        org.cocos2d.b.b.a().a(this, 0);

        // The workspace is optional at construction time, so the first-open listener is registered
        // only when one exists.
        if (this.workspaceHost != null && this.workspaceHost.getWorkspace() != null) {
        	this.workspaceHost.getWorkspace().setOnFirstOpenAppListener(this);
        }
        
        // Pages are not built here; a separate init() call is required before any icons appear.
        initViews();
    }
    
    /**
     * Wraps around: with pageCount 3, currentPage 2 gives 0.
     */
    public int nextPage() {
        return (currentPage >= pageCount - 1)
                ? 0
                : currentPage + 1;
    }

    /**
     * Wraps the other way: currentPage 0 with pageCount 3 gives 2.
     */
    public int previousPage() {
        return (currentPage == 0)
                ? pageCount - 1
                : currentPage - 1;
    }
    
    /**
     * Scroll and paging toggles from ScrollToggleListener are accepted and ignored.
     */
    @Override
    public void setScrollEnabled(boolean enabled) {
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
    }
    
    /**
     * Fills the shared view with the entry's icon and label, then measures it to the exact
     * screenEnv size and lays it out at the origin. Callers can then read its measured height or
     * render it to a bitmap without attaching it to a window. A null entry, or one with no state,
     * shows the model's loading label and default activity icon.
     */
    public View getIconView(AppEntry entry) {
        LocalAppIconView iconView = this.iconView;

        if (iconView == null) {
            iconView = new LocalAppIconView(activity, getIconHelper());
            // It is never attached: the params stand in for a parent's, which a label change reads.
            iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.iconView = iconView;
        }

        if (entry != null && entry.state != null) {
            // Holding the entry's lock keeps the dirty flag, icon and label consistent with one
            // another while they are read.
            synchronized (entry) {
                // A dirty entry shows its plain icon; otherwise the themed icon is used.
                if (entry.dirty) {
                    iconView.setIconBg(entry.state.icon);
                } else {
                    iconView.setIconBg(entry.state.themeIcon);
                }

                iconView.setLabel(entry.state.label);
            }
        } else {
            iconView.setLabel(appsModel.getLoadingLabel());
            iconView.setIconBg(appsModel.getDefaultActivityIcon());
        }

        int mii = screenEnv.getIconViewMeasureWidth();
        int pxms = View.MeasureSpec.makeMeasureSpec(mii, View.MeasureSpec.EXACTLY);
        int pyms = View.MeasureSpec.makeMeasureSpec(screenEnv.getIconViewMeasureHeight(), View.MeasureSpec.EXACTLY);

        iconView.measure(pxms, pyms);
        iconView.layout(0, 0, iconView.getMeasuredWidth(), iconView.getMeasuredHeight());

        return iconView;
    }

    public final SideButtonCallbacks getItemLoader() {
        return this.itemLoader;
    }

    /**
     * Scans pages in list order and returns the first non-null node a page yields for the entry.
     * Returns null when pages has not been built yet or no page matches.
     */
    public CocosNode findNodeForApp(AppEntry entry) {
        if (this.pages != null) {
            Iterator iterator = this.pages.iterator();
            boolean hasNext;

            do {
                hasNext = iterator.hasNext();
                if (hasNext) {
                    CocosNode page = (CocosNode) iterator.next();
                    CocosNode miniTexture = page.a(entry);
                    if (miniTexture != null) {
                        return miniTexture;
                    }
                }
            } while (hasNext);
        }

        return null;
    }

    /**
     * Animates the indicator to the slot for pageIdx, where each slot is screenWidth / pageCount
     * wide; for example, width 720 with 4 pages puts page 2 at 360 past the base x. Out-of-range
     * indexes and a missing indicator are ignored. The snap callback sets the exact target once
     * the move stops.
     */
    public void scrollToPage(int pageIdx, float duration) {
        if (pageIndicator == null) {
            return;
        }

        if (pageIdx < 0 || pageIdx >= pageCount) {
            return;
        }

        float centerX = (pageIndicator.y() * pageIndicator.w()) + (screenSize.width / pageCount) * pageIdx;
        float centerY = pageIndicator.B();

        scrollAction = MoveTo.create(duration, centerX, centerY);
        scrollAction.setListener(new IndicatorSnapCallback(this, centerX, centerY));

        pageIndicator.a(scrollAction);
    }

    public void setPageListener(SortListener listener) {
        pageListener = listener;
    }

    /**
     * Same slot arithmetic as scrollToPage, but eased and aimed at targetPage or currentPage; no
     * range check is made on the chosen index.
     */
    public void scrollToTarget(boolean multilist, float duration) {
        if (pageIndicator == null) {
            return;
        }

        float x = pageIndicator.y() * pageIndicator.w();
        float ppx = (screenSize.width / pageCount) * (multilist ? targetPage : currentPage);
        float centerX = x + ppx;

        float centerY = pageIndicator.B();
        scrollAction = MoveTo.create(duration, centerX, centerY);
        // scrollAction is replaced by the eased wrapper, the action that actually runs, so
        // stopScroll cancels that one.
        scrollAction = EaseOutSine.create((MoveTo) scrollAction);

        scrollAction.setListener(new IndicatorMoveCallback(this, centerX, centerY));
        pageIndicator.a(scrollAction);
    }

    // long-press callback
    @Override
    public boolean a(CocosNode node) {
        // Only the first call of a session shakes the pages, because startShake sets editMode.
        // Later calls go straight to the drag.
        if (!editMode) {
            int pageCount = pages.size();

            for (int i = 0; i < pageCount; i++) {
                CocosNode c = (CocosNode) pages.get(i);
                startShake(c);
            }
        }

        AppEntry appEntry = (AppEntry) node.getObject();
        LocalAppShortcutView4 shortcutView = this.appsModel.createShortcutView(appEntry);
        // Renders the shared icon view filled for this entry, so the dragged bitmap matches the
        // list icon.
        Bitmap bitmap = DragController.getViewBitmap(getIconView(appEntry));
        Workspace workspace = workspaceHost.getWorkspace();

        if (workspace != null) {
            // Lets a home-screen scroll end edit mode while the drag is in progress.
            workspace.setOnHomeScrollListener(this.homeScrollListener);
        }

        // Returns true afterwards, so the event goes no further.
        this.workspaceHost.beginDrag(null, shortcutView, bitmap, new int[2], true, false);
        return true;
    }
    
    /**
     * Idempotent: an existing indicator is returned as is. Its width is one page slot, so 720 / 3
     * pages gives 240. If the texture fails to load, pageIndicator stays null and every scroll
     * method becomes a no-op.
     */
    private CocosNode createIndicator() {
        if (pageIndicator != null) {
            return pageIndicator;
        }

        float indicatorWidth = screenSize.width / pageCount;
        Rect indicatorSize = new Rect(0, 0, Math.round(indicatorWidth), 0);
        org.cocos2d.opengl.f indicatorTexture = loadTexture("allapp_3d_indicator", indicatorSize);

        if (indicatorTexture != null) {
            pageIndicator = org.cocos2d.nodes.l.a_9(indicatorTexture);
            pageIndicator.setClickable(false);
            pageIndicator.setPosition(0.0f, this.bottomBarHeight);
            pageIndicator.g(0.0f, 0.0f);

            org.cocos2d.opengl.b params = new org.cocos2d.opengl.b();
            params.ez = false;
            pageIndicator.a(params);

            a_5(pageIndicator);
        }

        return pageIndicator;
    }
    
    /**
     * Built on first use from the default icon view and shared by every app that has no sprite yet.
     */
    private org.cocos2d.opengl.f getDefaultIconTexture() {
        if (defaultIconTexture == null) {
            // Renders getIconView(null), the loading label with the default icon, and this
            // overwrites the shared icon view's contents.
            defaultIconTexture = new org.cocos2d.opengl.f(BitmapUtils.convertViewToBitmap(getIconView(null)));
        }
        return defaultIconTexture;
    }
    
    private org.cocos2d.opengl.f loadTexture(String textureName, Rect size) {
        return org.cocos2d.f.b.a(this.activity, this.mResMgr, textureName, size);
    }
    
    /**
     * Fills one page with apps[pageIdx * rows * cols, end), stopping early at the list end; rows 5
     * and cols 4 give indices 40 to 59 for page 2. Cells start at the top (y = pageHeight) and
     * move down one cellHeight per row. The row-wrap test uses the absolute index, which works
     * because every page starts at a multiple of columnCount.
     */
    private void layoutPage(a layer, int pageIdx) {
        float x = 0.0f;
        float y = pageHeight;
        int posIndex = pageIdx * (rowCount * columnCount);
        int endIndex = posIndex + (rowCount * columnCount);
        int appCount = apps.size();

        // 本页应用
        for (; posIndex < endIndex && posIndex < appCount; posIndex++) {
            CocosNode miniTexture = appsPresenter.getSprite((AppEntry) apps.get(posIndex));

            if (miniTexture == null) {
                // Apps with no sprite yet share the single default texture.
                miniTexture = org.cocos2d.nodes.l.a_9(getDefaultIconTexture());
            }

            // 使图标稍微变大
            float widthFactor = 1.3f;
            float heightFactor = 1.3f;
            float iconWidth = this.cellWidth * widthFactor;
            float iconHeight = this.cellHeight * heightFactor;
            // Both gaps are negative because icons are 1.3 times their cell, but the centre still
            // falls at the middle of the cell. With cellWidth 180: iconWidth 234, gap -27, x +
            // (-27) + 117 = x + 90. Vertically the centre ends up at y - topPadding - cellHeight /
            // 2.
            float horizontalGap = (this.cellWidth - iconWidth) / 2.0f;
            float verticalGap = ((this.cellHeight - iconHeight) / 2.0f) + topPadding;

            miniTexture.d_3(iconWidth, iconHeight);

            // 确定位置
            float xPosition = x + horizontalGap + (iconWidth / 2.0f);
            float yPosition = y - verticalGap - (iconHeight / 2.0f);

            miniTexture.setPosition(xPosition, yPosition);
            miniTexture.g(0.5f, 0.5f);
            // The AppEntry stored here is what the touch, long-press and uninstall code casts
            // back.
            miniTexture.setObject(this.apps.get(posIndex));
            miniTexture.setClickable(true);
            miniTexture.a((org.cocos2d.nodes.b) this);
            miniTexture.a((org.cocos2d.nodes.c) this);
            
            layer.a_5(miniTexture);

            // 计算下一个位置
            if (posIndex % this.columnCount == (this.columnCount - 1)) {
                x = 0.0f;
                y -= (float) this.cellHeight;
            } else {
                x += (float) this.cellWidth;
            }
        }
    }
    
    /**
     * Ignores nodes without an AppEntry and entries isUndeletable rejects. Otherwise it asks the
     * system to uninstall the entry's package with the standard ACTION_DELETE intent on a package:
     * URI.
     */
    private void uninstallApp(CocosNode ssprite) {
        Object tag = ssprite.getObject();

        if (tag instanceof AppEntry) {
            AppEntry appEntry = (AppEntry) tag;

            if (isUndeletable(appEntry)) {
                return;
            }

            String packageName = appEntry.componentName.getPackageName();
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent intent = new Intent("android.intent.action.DELETE", packageUri);

            this.activity.startActivity(intent);
        }
    }
    
    /**
     * In edit mode, a touch inside the delete badge or the centred image rectangle uninstalls the
     * app, and a touch anywhere else leaves edit mode. Coordinates arrive already Y-flipped by
     * dispatchTouchEvent. Outside edit mode, a clone of the icon is scaled and faded on top of the
     * current page, and IconLaunchCallback launches the app once that animation stops.
     */
    private void handleIconTouch(CocosNode node, MotionEvent event) {
        System.out.println("onIconClick");

        if (editMode) {
            final float touchX = event.getX();
            final float touchY = event.getY();
            org.cocos2d.types.g imageBounds;

            node.a_8();

            CocosNode testNode = node.a_4(10086);

            if (testNode != null) {
                imageBounds = testNode.a_8();
            } else {
                // With no badge, an empty rectangle ensures the badge test cannot match.
                imageBounds = org.cocos2d.types.g.a(0.0f, 0.0f, 0.0f, 0.0f);
            }

            float width = ((org.cocos2d.nodes.l) node).b_5().a.width;
            float height = ((org.cocos2d.nodes.l) node).b_5().a.height;
            // The image is centred inside the node, so its offset is half the leftover width and
            // height.
            org.cocos2d.types.g contentBounds = org.cocos2d.types.g.a((node.getWidth() - width) / 2.0f, (node.getHeight() - height) / 2.0f, width, height);
            org.cocos2d.types.g rect = node.a(contentBounds);

            if (imageBounds.contains(touchX, touchY)) {
                uninstallApp(node);
            } else if (rect.contains(touchX, touchY)) {
                uninstallApp(node);
            } else {
                this.exitEditMode();
            }

            return;
        }

        AppEntry appEntry = (AppEntry) node.getObject();
        org.cocos2d.nodes.l iconNode = (org.cocos2d.nodes.l) node;
        // Assumes the touched icon sits on the current page, since the clone is added there.
        a page = (a) this.pages.get(this.currentPage);

        // 图标闪烁效果
        org.cocos2d.nodes.l clonedNode = org.cocos2d.nodes.l.a_10(iconNode.b(), iconNode.b_5());
        clonedNode.setPosition(iconNode.A(), iconNode.B());
        clonedNode.g(0.5f, 0.6f);
        clonedNode.d_3(iconNode.getWidth(), iconNode.getHeight());
        clonedNode.a(new org.cocos2d.types.b(770, 771));

        // 闪烁图标置顶
        page.k(100, true);
        page.a(clonedNode, 0, 100);

        UniformScaleTo scaleAction = UniformScaleTo.create(0.25f, 2.0f);
        FadeOut fadeAction = FadeOut.create(0.25f);
        // Scale to 2x and fade run together over 0.25 s.
        Action launchAction = Spawn.create(scaleAction, fadeAction);
        launchAction.setListener(new IconLaunchCallback(this, page, clonedNode, appEntry));

        clonedNode.a(launchAction);
    }

    // touch callback
    @Override
    public boolean a(CocosNode node, MotionEvent event) {
        if (node.getObject() instanceof AppEntry && node instanceof org.cocos2d.nodes.l) {
            handleIconTouch(node, event);
            return true;
        }

        return true;
    }

    protected boolean isPhoneLayout() {
        return LauncherApplication.isScreenLarge() == false;
    }

    private boolean isUndeletable(AppEntry entry) {
        // True when bit 0 of flags is clear: flags 0 gives true, flags 1 gives false.
        return ((entry.flags & 0x00000001) == 0);
    }

    private void addDeleteBadge(CocosNode node) {
        // The badge texture loads once, at a default 28 x 28 unless the dimensions resource
        // overrides it. reloadOnThemeChange clears it.
        if (this.deleteBadgeTexture == null) {
            int mdbw = (int) GBResourceUtils.getDimension(this.activity, "apps_delete_icon_width", 28.0f);
            int mdbh = (int) GBResourceUtils.getDimension(this.activity, "apps_delete_icon_height", 28.0f);
            Rect deleteBadgeSize = new Rect(0, 0, mdbw, mdbh);

            this.deleteBadgeTexture = loadTexture("allapp_3d_icon_delete", deleteBadgeSize);
        }

        org.cocos2d.nodes.l badgeNode = org.cocos2d.nodes.l.a_9(this.deleteBadgeTexture);
        float nodeWidth = node.getWidth();
        float nodeHeight = node.getHeight();
        float iconWidth = ((org.cocos2d.nodes.l) node).b_5().a.width;
        float iconHeight = ((org.cocos2d.nodes.l) node).b_5().a.height;
        // x is the image inset plus the icon view's measured width; y is the image inset plus its
        // height, which is the top edge of the image.
        float xPosition = ((nodeWidth - iconWidth) / 2.0f) + this.screenEnv.getIconViewMeasureWidth();
        float yPosition = ((nodeHeight - iconHeight) / 2.0f) + iconHeight;
        badgeNode.setPosition(xPosition, yPosition);
        badgeNode.g(0.78f, 0.78f);
        badgeNode.setClickable(false);
        // Tag 10086 is the same one hideBadge removes and handleIconTouch hit-tests.
        node.a(badgeNode, badgeNode.S(), 10086);
    }

    private void hideBadge(CocosNode node) {
        node.k(10086, true);
    }
    
    /**
     * Mirrors startShake. A sprite with an action loses its badge and its action; a layer recurses
     * into its children, so passing a whole page stops every icon on it.
     */
    private void stopIconAnimation(CocosNode node) {
        assert node != null;

        if (node instanceof org.cocos2d.nodes.l) {
            Action anim = node.b_4();

            if (anim != null) {
                hideBadge(node);
                anim.stop();
                node.d(anim);
            }
        } else if (node instanceof a) {
            ArrayList<CocosNode> children = (ArrayList<CocosNode>) node.e();
            Iterator iter = children.iterator();

            while (iter.hasNext()) {
                CocosNode item = (CocosNode) iter.next();
                stopIconAnimation(item);
            }
        }
    }
    
    /**
     * The container is created once; the page list is rebuilt on each call from the current apps
     * and pageCount.
     */
    private void createPages() {
        if (pageContainer == null) {
            pageContainer = new EffectView(this, activity);
            pageContainer.d_3(screenSize.width, pageHeight);
            pageContainer.setPosition(0, bottomBarHeight);
            a_5(pageContainer);
        }

        // 重新build本页
        pages = new ArrayList<CocosNode>();

        for (int i = 0; i < this.pageCount; i++) {
            a page = a.a_9();

            // 本页应用
            pages.add(page);
            layoutPage(page, i);
        }

        ((EffectView) pageContainer).init();
    }
    
    private void createPageBar() {
        // Built only once; theme changes reload it through its own reloadOnThemeChange.
        if (this.pageSwitcher == null) {
            this.pageSwitcher = new SortBarLayer(this.activity, mResMgr, this);
            this.pageSwitcher.d_3(screenSize.width, (float) this.bottomBarHeight);
            this.pageSwitcher.init();

            org.cocos2d.opengl.b params = new org.cocos2d.opengl.b();
            params.ez = false;

            this.pageSwitcher.a(params);
            a_5(pageSwitcher);
        }
    }
    
    private void readScreenMetrics() {
        Resources resources = activity.getResources();
        // Density is static and feeds the dp-based paddings below.
        AllAppsView.density = resources.getDisplayMetrics().density;
        screenSize = org.cocos2d.nodes.e.a().a_4();
        d_3(screenSize.width, screenSize.height);
        bottomBarHeight = resources.getDimensionPixelOffset(R.dimen.hybrid3_9_sortbar_height);
        pageHeight = screenSize.height - bottomBarHeight;

        // set texture size
        if (screenSize.width * screenSize.height >= 921600.0f
        /* 1280x720 */) {
            AllAppsView.textureSize = 1024;

        } else if (screenSize.width * screenSize.height >= 384000.0f
        /* 800x480 */) {
            AllAppsView.textureSize = 512;

        } else {
            AllAppsView.textureSize = 256;
        }

        AllAppsView.textureSizeLarge = AllAppsView.textureSize;

        // initialize metrics
        AllAppsView.topPadding = density * 15.0f;
        AllAppsView.bottomPadding = density * 10.0f;
        AllAppsView.rowSpacing = density * 5.0f;
    }
    
    /**
     * Rows come from how many measured icon heights, plus rowSpacing, fit in the page minus
     * paddings. Example: pageHeight 1100, density 2 gives space 1050, and height 200 + 10 = 210
     * gives 5 rows with cellHeight 210. Columns use the icon width times 1.1 in portrait or 1.5 in
     * landscape: 150 x 1.1 = 165 fits 4 times in 720, giving cellWidth 180. Then 45 apps / 20 per
     * page rounds up to 3 pages.
     */
    private void computeLayout() {
        cellWidth = (int) (screenSize.width / columnCount);
        iconSize = cellWidth * 88 / 100;

        // 占满应用程序列表背景层的高度
        View uniformCell = getIconView(null);
        float uniformHeight = uniformCell.getMeasuredHeight() + rowSpacing;
        float space = pageHeight - topPadding - bottomPadding;
        rowCount = (int) (Math.floor(space / uniformHeight));
        cellHeight = (int) (space / rowCount);
        measuredIconHeight = (int) (uniformCell.getMeasuredHeight() + 1.0f);

        float iconWidth = screenEnv.getIconViewMeasureWidth();
        float widthFactor = (screenSize.height > screenSize.width) ? 1.1f : 1.5f;
        float desiredCellWidth = iconWidth * widthFactor;

        space = screenSize.width;
        columnCount = (int) (Math.floor(space / desiredCellWidth));
        cellWidth = (int) (space / columnCount);
        iconSize = cellWidth * 88 / 100;

        int oldPageCount = this.pageCount;
        // An empty app list gives pageCount 0, and the clamp below then sets currentPage to -1.
        this.pageCount = (int) Math.ceil((float) apps.size() / (rowCount * columnCount));

        if (currentPage >= this.pageCount) {
            currentPage = this.pageCount - 1;
        }

        // The indicator's width depends on pageCount, so it is rebuilt when the count changes from
        // a non-zero value after the bar and indicator exist.
        if (oldPageCount != 0 && this.pageCount != oldPageCount && this.pageSwitcher != null && this.pageIndicator != null) {
            a(pageIndicator, false);
            pageIndicator = null;
            createIndicator();
            updateScrollBounds();
        }

        if (appsPresenter == null) {
            // The atlas is created once and kept across relayouts.
            appsPresenter = new AppIconAtlas(this);
        }
    }
    
    private void createBackground() {
        Rect backgroundSize = new Rect(0, 0, Math.round(screenSize.width), Math.round(screenSize.height));

        System.out.println("3d size: w: " + screenSize.width + " H: " + screenSize.height);

        // The texture is scaled to the full screen so the background covers the sort bar area too.
        org.cocos2d.opengl.f backgroundTexture = loadTexture(backgroundTextureName, backgroundSize);

        if (backgroundTexture != null) {
            backgroundNode = org.cocos2d.nodes.l.a_9(backgroundTexture);
            backgroundNode.setPosition(0.0f, 0.0f);
            backgroundNode.g(0.0f, 0.0f);
            backgroundNode.setClickable(false);

            org.cocos2d.opengl.b params = new org.cocos2d.opengl.b();
            params.ez = false;
            backgroundNode.a(params);

            a_6(backgroundNode, -1);
        }
    }
    
    /**
     * Sorts apps in place with the current comparator, then rebuilds the pages just as createPages
     * does. It uses the pageCount from the last computeLayout.
     */
    private void sortAndRebuild() {
        Collections.sort(apps, sortOrder);

        if (pageContainer == null) {
            pageContainer = new EffectView(this, activity);
            pageContainer.d_3(screenSize.width, pageHeight);
            pageContainer.setPosition(0, bottomBarHeight);

            a_5(pageContainer);
        }

        // 重新build本页
        pages = new ArrayList<CocosNode>();
        for (int i = 0; i < this.pageCount; i++) {
            a page = a.a_9();

            // 本页应用
            pages.add(page);
            layoutPage(page, i);
        }

        ((EffectView) pageContainer).init();
    }
    
    private IconHelper2 getIconHelper() {
        return mIconHelper;
    }

    protected void startShake(CocosNode node) {
        // Set before any check, so edit mode begins even if no icon ends up animating.
        editMode = true;

        if (node instanceof org.cocos2d.nodes.l) {
            Action anim = node.b_4();
            Object tag = node.getObject();

            // 当前应用没有动画, 且是应用图标
            if (anim == null && tag instanceof AppEntry) {
                // 动画周期
                final float bidirectionDuration = (float) (shortDelay + Math.random() * 0.1f);
                ScaleFromTo scaleBigger = ScaleFromTo.create(bidirectionDuration, pressScale, normalScale);
                // Shrink to 0.8 and back to 1.0; the reset callback restores full scale when the
                // action stops.
                IntervalAction shakeScale = Sequence.create(scaleBigger, scaleBigger.reverse());

                anim = ActionWrapper.wrap(shakeScale);
                anim.setListener(new IconScaleResetCallback(this, node));

                // 卸载徽章
                AppEntry entry = (AppEntry) tag;

                // Only apps that pass isUndeletable get no badge.
                if (!isUndeletable(entry)) {
                    addDeleteBadge(node);
                }

                // 开始动画
                node.c(anim);
                node.a(anim);
            }
        } else if (node instanceof a) {
            ArrayList<CocosNode> children = (ArrayList<CocosNode>) node.e();
            Iterator iter = children.iterator();

            while (iter.hasNext()) {
                CocosNode item = (CocosNode) iter.next();
                startShake(item);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        boolean processed = false;

        // Back is consumed only when it ends edit mode; otherwise it returns false so other
        // handlers see it.
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.editMode) {
                exitEditMode();
                processed = true;
            }
        }

        return processed;
    }

    // 所有触摸事件都可在此截获
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float screenHeight = screenSize.height;
        // Converts Android's top-down Y to the scene's bottom-up Y: on a 1280-high screen, a touch
        // at 100 becomes 1180. The event object is changed in place.
        float correctY = screenHeight - event.getY();

        event.setLocation(event.getX(), correctY);
        return super.dispatchTouchEvent(event);
    }
    
    public void clearVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }
    
    public void exitEditMode() {
        // A no-op outside edit mode.
        if (editMode) {
            Iterator iter = pages.iterator();

            while (iter.hasNext()) {
                CocosNode c = (CocosNode) iter.next();
                stopIconAnimation(c);
            }

            editMode = false;
        }
    }

    public void stopScroll() {
        // Stops the running move and takes it off the indicator; the move's listener decides
        // whether the snap position is applied.
        if (scrollAction != null && pageIndicator != null) {
            scrollAction.stop();
            pageIndicator.d(scrollAction);
        }
    }
    
    public void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
    }
    
    /**
     * Edit mode is dropped before the rebuild and restored afterwards, so the newly built sprites
     * also shake and carry badges.
     */
    public void refreshApps() {
        boolean inEdit = editMode;

        if (inEdit) {
            exitEditMode();
        }

        // 应用、布局
        apps = appsModel.appList.apps;
        computeLayout();

        // 排序并重新布局应用
        sortAndRebuild();

        // 恢复编辑模式
        if (inEdit) {
            Iterator iter = pages.iterator();

            while (iter.hasNext()) {
                CocosNode c = (CocosNode) iter.next();
                startShake(c);
            }
        }
    }
    
    /**
     * Removes the background and indicator and drops the cached textures and icon view, so all of
     * them load again from the new theme. Nothing is rebuilt when there is no resource manager,
     * but a render is still requested.
     */
    protected void reloadOnThemeChange() {
        a(backgroundNode, true);
        a(pageIndicator, true);

        backgroundNode = null;
        pageIndicator = null;
        deleteBadgeTexture = null;
        defaultIconTexture = null;
        iconView = null;

        if (mResMgr != null) {
            initViews();
            init();
            pageSwitcher.reloadOnThemeChange();
        }

        // 更换背景图片
        org.cocos2d.nodes.e.a().requestRender();
    }
    
    public void updateApp(AppEntry entry, boolean fromTextureCache) {
        if (appsPresenter == null) {
            return;
        }

        // A texture-cache hit only redraws the one app; otherwise a new sprite is added and the
        // whole list relaid out.
        if (fromTextureCache) {
            // 修改应用等候动画
            appsPresenter.drawApp(entry, fromTextureCache);
        } else {
            appsPresenter.addAppSprite(entry);
            refreshApps();
        }
    }
    
    public void updateScrollBounds() {
        // Skipped outside the phone layout and while the layer has at most one child.
        if (getChildCount() <= 1 || !isPhoneLayout()) {
            return;
        }

        if (pageIndicator != null) {
            adjustPagePosition();
        }
    }
    
    /**
     * Places the indicator at currentPage's slot, shifted by the container's h() - i() difference
     * scaled from screen width to slot width. Example: width 720 and 3 pages give a 240 slot, so
     * page 1 is at 240, and a difference of 360 adds 120 to reach 360. If the shift would push the
     * slot past either edge, it is applied in the opposite direction instead.
     */
    public void adjustPagePosition() {
        if (!isPhoneLayout() || pageIndicator == null) {
            return;
        }

        float pageWidth = screenSize.width / pageCount;
        float px1 = pageWidth * (float) currentPage;
        float correctPx1 = px1 + (pageContainer.h () - pageContainer.i()) / (float) screenSize.width * pageWidth;

        if (correctPx1 + pageWidth > (float) screenSize.width || correctPx1 < 0.0f) {
            correctPx1 = px1 - (pageContainer.h() - pageContainer.i()) / (float) screenSize.width * pageWidth;
        }

        float ppx2 = pageIndicator.y() * pageIndicator.w();
        float ppx = correctPx1 + ppx2;
        float centerY = pageIndicator.B();

        pageIndicator.setPosition(ppx, centerY);
    }
    
    public void initViews() {
        readScreenMetrics();
        createBackground();
        createPageBar();
    }

    public void resetToDefault() {
        // Rebuilds the icon atlas and switches the sort bar back to label order.
        appsPresenter.buildAtlas(true);
        pageSwitcher.selectSortMode(AppList.labelComparator);
    }
    
    /**
     * offset is in pages: 0.5 with 720 / 4 moves the indicator 90 px from its base x.
     */
    public void scrollByOffset(float offset) {
        if (isPhoneLayout() == false || pageIndicator == null) {
            return;
        }

        float x = pageIndicator.y() * pageIndicator.w();
        float ppx = x + offset * (screenSize.width / pageCount);

        System.out.println("ppx: " + ppx);

        pageIndicator.setPosition(ppx, pageIndicator.B());
    }

    public void init() {
        N(true);

        // page count is computed here
        computeLayout();

        // 先创建多页效果容器
        createPages();

        // 再创建页面指示器
        createIndicator();
    }

    public final void onPrepareSwitchTheme() {
        this.pageSwitcher.onPrepareSwitchTheme();
    }

    public final void onThemeSwitched() {
        reloadOnThemeChange();
    }

    public void setAppsSortBy(Comparator order) {
        // Re-selecting the current comparator does nothing.
        if (sortOrder == order) {
            return;
        }

        if (order == AppList.usageComparator) {
            // Usage order needs fresh usage data before it sorts.
            appsModel.updateRecentUsage();
        }

        sortOrder = order;

        // 排序并重新布局应用
        boolean inEdit = editMode;

        if (inEdit) {
            exitEditMode();
        }

        // A new order starts at page 0, and the indicator animates there below.
        currentPage = 0;
        sortAndRebuild();

        if (inEdit) {
            int pageCount = pages.size();

            for (int i = 0; i < pageCount; i++) {
                CocosNode c = (CocosNode) pages.get(i);
                startShake(c);
            }
        }

        // 更新界面
        scrollToPage(0, shortDelay);

        // 记录排序
        if (pageListener != null) {
            // Lets the sort bar listener record the chosen order.
            pageListener.sortBy(order);
        }
    }
    
    /**
     * Same wrap-around rule as nextPage, but for any index: 2 with pageCount 3 gives 0.
     */
    public int nextPageIndex(int currentIdx) {
        return (currentIdx >= pageCount - 1)
                ? 0
                : currentIdx + 1;
    }

    public int previousPageIndex(int currentIdx) {
        return (currentIdx == 0)
                ? pageCount - 1
                : currentIdx - 1;
    }
}
