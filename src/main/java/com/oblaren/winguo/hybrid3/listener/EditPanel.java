/*
 * Runs the launcher's edit drawer. After the managers and callbacks are set and bindViews has run,
 * switchPanel puts the workspace in edit mode, slides the drawer container up, fills its widget
 * and fake-app pages on first use, and selects a tab. showPanelOne, showPanelTwo and
 * showPanelThree each make one panel visible and restyle all three tabs from theme resources.
 * Items in the pages can be tapped, which calls the add methods to place them on the current
 * PlaceableScreen2, or long-pressed, which calls the drag methods to start a drag through the
 * workspace's DragController. The package's listener classes read workspace and callbacks
 * directly, and slideOutContainer ends edit mode once its animation finishes.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.MenuSpace;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.ScreenController;
import com.oblaren.winguo.hybrid3.Workspace;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppEntry;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppManager;
import com.oblaren.winguo.hybrid3.obj.FakeAppShortcutView2;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.screen.CellRange;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetManager;

import java.util.Iterator;
import java.util.List;

public class EditPanel {
    public View rootView;
    private Context mContext;
    /**
     * Theme source for every drawable and colour in the drawer; each lookup passes the panel's
     * context.
     */
    WGThemeResourceManager mResMgr;
    Workspace workspace;

    private LinearLayout container;
    private MenuSpace widgetSpace;
    private RelativeLayout panelOne;
    private RelativeLayout panelTwo;
    private RelativeLayout panelThree;
    private RelativeLayout tabOne;
    private RelativeLayout tabTwo;
    private RelativeLayout tabThree;
    private MenuSpace appSpace;
    /**
     * Stays null until setFakeAppManager is called; populateFakeApps checks for this and adds no
     * entries while it is null.
     */
    private FakeAppManager fakeAppManager = null;
    /**
     * Must be set through setWinguoWidgetManager before populateWidgets, startWidgetDrag or
     * addWidgetToWorkspace run, because none of them check it for null.
     */
    private WinguoWidgetManager widgetManager;

    /**
     * One listener instance handles the tabs, the edit buttons and the system widget entry, and it
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new EditPanelClickListener(this);

    /**
     * Only stores references here; views are looked up later in bindViews.
     */
    public EditPanel(View root, Context context, WGThemeResourceManager resMgr, Workspace ws) {
        rootView = root;
        mContext = context;
        mResMgr = resMgr;
        workspace = ws;
    }

    /**
     * Builds a drawable that shows the themed image while pressed or focused and a plain colour
     * otherwise; with color 0 the resting state is fully transparent.
     */
    private Drawable createColorStateDrawable(int color, String imagePath) {
        ColorDrawable c = new ColorDrawable(color);

        Drawable dc = mResMgr.getDrawable(getContext(), imagePath);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed }, dc);  //pressed
        sld.addState(new int[] { android.R.attr.state_focused }, dc); //focused
        // The empty state set matches every state, so it has to be added last; StateListDrawable
        // picks the first match, so adding it earlier would hide the pressed and focused images.
        sld.addState(new int[] { }, c); //default

        return sld;
    }

    /**
     * Same pressed and focused scheme as createColorStateDrawable, but both states use images; an
     * empty image_default leaves the resting state with a null drawable, so the view shows nothing
     * until it is pressed.
     */
    private Drawable createImageStateDrawable(String image_default, String image_pressed) {
        Drawable dc;
        if(image_default.length()==0){
            dc = null;
        }else{
            dc = mResMgr.getDrawable(getContext(), image_default);
        }
        Drawable dc2 = mResMgr.getDrawable(getContext(), image_pressed);

        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed }, dc2);  //pressed
        sld.addState(new int[] { android.R.attr.state_focused }, dc2); //focused
        sld.addState(new int[] { }, dc); //default

        return sld;
    }

    /**
     * Builds a live widget view for uri and starts a drag from the on-screen position of the
     * tapped preview, using a snapshot of that preview. Returns false if no view can be created,
     * or if an exception or OutOfMemoryError is caught on the way.
     */
    final boolean startWidgetDrag(String uri, View view) {
        try {
            View w = widgetManager.createInnerWinguoWidgetView(uri);

            if (w == null) {
                return false;
            }

            int v[] = new int[2];

            view.getLocationOnScreen(v);
            Bitmap b = DragController.getViewBitmap(view);

            // size is the drag image size in pixels and spans is the widget's cell size; both are
            // read as two-element arrays of width and height.
            int[] size = widgetManager.getInnerWinguoWidgetDragSize(uri);
            int[] spans = widgetManager.getInnerWinguoWidgetSize(uri);

            // Scale factors stretch the preview snapshot to the drag size, for example a 100x50
            // snapshot and a 300x150 drag size give 3.0 on both axes.
            float w_scale = (float)size[0]/(float)b.getWidth();
            float h_scale = (float)size[1]/(float)b.getHeight();

            Bitmap bitmap;
            // A 1x1 widget keeps the snapshot unscaled; any other span gets a scaled copy.
            if(spans[0] == 1 && spans[1] == 1) {
                bitmap = b;
            } else {
                Matrix m = new Matrix();
                m.setScale(w_scale, h_scale);

                bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);

                // The scaled copy is a separate bitmap, so the source snapshot is recycled here;
                // in the 1x1 case b is the drag bitmap itself and is not recycled.
                b.recycle();
            }
                        
            // The drag starts from the preview's screen coordinates in v, so the drag image
            // appears over the tapped item.
            workspace.getDragController().beginDrag(null, w, bitmap, v, false, false);

            return true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same flow as startWidgetDrag for a fake-app shortcut, but the snapshot is used at its own
     * size with no scaling.
     */
    final boolean startFakeAppDrag(String uri, View view) {
        try {
            FakeAppShortcutView2 w = fakeAppManager.createShortcutViewForUri(uri);

            if (w == null) {
                return false;
            }

            int v[] = new int[2];

            view.getLocationOnScreen(v);
            Bitmap b = DragController.getViewBitmap(view);

            workspace.getDragController().beginDrag(null, w, b, v, false, false);

            return true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Makes panelTwo the only visible panel while giving tabThree the selected background and the
     * larger, active text style; tabOne and tabTwo get the normal look.
     */
    final void showPanelTwo() {
        TextView tv2 = (TextView)((LinearLayout)tabTwo.getChildAt(0)).getChildAt(0);
        TextView tv1 = (TextView)((LinearLayout)tabOne.getChildAt(0)).getChildAt(0);
        TextView tv3 = (TextView)((LinearLayout)tabThree.getChildAt(0)).getChildAt(0);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // getDimension returns pixels and setTextSize(float) reads scaled units, so dividing by
        // density converts the value back, for example 24px at density 2.0 gives 12.
        float pxpercent1 = mContext.getResources().getDimension(R.dimen.tab_button_text_size_1);
        pxpercent1 = pxpercent1 / dm.density;

        float pxpercent2 = mContext.getResources().getDimension(R.dimen.tab_button_text_size_2);
        pxpercent2 = pxpercent2 / dm.density;

        panelOne.setVisibility(View.GONE);
        panelTwo.setVisibility(View.VISIBLE);
        panelThree.setVisibility(View.GONE);

        // The local names tab1, tab2 and tab3 do not match the tabs they are applied to; the
        // setBackgroundDrawable calls below decide which tab gets which image.
        Drawable tab2 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title1_bg_normal");
        Drawable tab1 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title2_bg_normal");
        Drawable tab3 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title3_bg_selete");
        tabOne.setBackgroundDrawable(tab2);
        tabTwo.setBackgroundDrawable(tab1);
        tabThree.setBackgroundDrawable(tab3);

        int activeTextColor = mResMgr.getColor(getContext(), "launcher_workspace_container_chsoen_textcolor");
        int normalTextColor = mResMgr.getColor(getContext(), "launcher_workspace_container_default_textcolor");
        tv3.setTextColor(activeTextColor);
        tv3.setTextSize(pxpercent1);
        tv1.setTextColor(normalTextColor);
        tv1.setTextSize(pxpercent2);
        tv2.setTextColor(normalTextColor);
        tv2.setTextSize(pxpercent2);
    }

    /**
     * Makes panelThree the only visible panel and shows tabOne as the selected tab.
     */
    final void showPanelThree() {
        TextView tv2 = (TextView)((LinearLayout)tabTwo.getChildAt(0)).getChildAt(0);
        TextView tv3 = (TextView)((LinearLayout)tabThree.getChildAt(0)).getChildAt(0);
        TextView tv1 = (TextView)((LinearLayout)tabOne.getChildAt(0)).getChildAt(0);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float pxpercent1 = mContext.getResources().getDimension(R.dimen.tab_button_text_size_1);
        pxpercent1 = pxpercent1 / dm.density;

        float pxpercent2 = mContext.getResources().getDimension(R.dimen.tab_button_text_size_2);
        pxpercent2 = pxpercent2 / dm.density;

        panelOne.setVisibility(View.GONE);
        panelTwo.setVisibility(View.GONE);
        panelThree.setVisibility(View.VISIBLE);

        Drawable tab2 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title1_bg_selete");
        Drawable tab1 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title2_bg_normal");
        Drawable tab3 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title3_bg_normal");
        tabOne.setBackgroundDrawable(tab2);
        tabTwo.setBackgroundDrawable(tab1);
        tabThree.setBackgroundDrawable(tab3);

        int activeTextColor = mResMgr.getColor(getContext(), "launcher_workspace_container_chsoen_textcolor");
        int normalTextColor = mResMgr.getColor(getContext(), "launcher_workspace_container_default_textcolor");
        tv1.setTextColor(activeTextColor);
        tv1.setTextSize(pxpercent1);
        tv2.setTextColor(normalTextColor);
        tv2.setTextSize(pxpercent2);
        tv3.setTextColor(normalTextColor);
        tv3.setTextSize(pxpercent2);
    }

    /**
     * Makes panelOne the only visible panel and shows tabTwo as the selected tab.
     */
    final void showPanelOne() {
        TextView tv2 = (TextView)((LinearLayout)tabTwo.getChildAt(0)).getChildAt(0);
        TextView tv1 = (TextView)((LinearLayout)tabOne.getChildAt(0)).getChildAt(0);
        TextView tv3 = (TextView)((LinearLayout)tabThree.getChildAt(0)).getChildAt(0);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float pxpercent1 = mContext.getResources().getDimension(R.dimen.tab_button_text_size_1);
        pxpercent1 = pxpercent1 / dm.density;

        float pxpercent2 = mContext.getResources().getDimension(R.dimen.tab_button_text_size_2);
        pxpercent2 = pxpercent2 / dm.density;

        // Rewinds the widget pager to its first page each time this panel is shown; widgetSpace
        // must already exist, and switchPanel makes sure it does by populating it first.
        widgetSpace.setScreen(0);
        panelOne.setVisibility(View.VISIBLE);

        Drawable tab2 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title1_bg_normal");
        Drawable tab1 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title2_bg_selete");
        Drawable tab3 = mResMgr.getDrawable(getContext(), "launcher_workspace_container_title3_bg_normal");
        tabOne.setBackgroundDrawable(tab2);
        tabTwo.setBackgroundDrawable(tab1);
        tabThree.setBackgroundDrawable(tab3);

        panelTwo.setVisibility(View.GONE);
        panelThree.setVisibility(View.GONE);

        int activeTextColor = mResMgr.getColor(getContext(), "launcher_workspace_container_chsoen_textcolor");
        int normalTextColor = mResMgr.getColor(getContext(), "launcher_workspace_container_default_textcolor");
        tv2.setTextColor(activeTextColor);
        tv2.setTextSize(pxpercent1);
        tv1.setTextColor(normalTextColor);
        tv1.setTextSize(pxpercent2);
        tv3.setTextColor(normalTextColor);
        tv3.setTextSize(pxpercent2);
    }

    /**
     * Set through setCallbacks and cleared by onDestroy; switchPanel calls it without a null
     * check, while the click listener checks for null first.
     */
    ScreenController callbacks;

    /**
     * Refreshes the workspace indicators, then makes the drawer visible and animates it from one
     * full height below its place up to its resting position over 500 ms.
     */
    private void slideInContainer() {
        workspace.updateIndicators();

        final View view = rootView.findViewById(R.id.drawer_container);
        Animation a = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        a.setDuration(500);
        view.setVisibility(View.VISIBLE);

        // Distance in pixels for the absolute-offset animation built next; only a is started.
        float f = mContext.getResources().getDimension(R.dimen.container_height);

        TranslateAnimation b = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, f,
                Animation.ABSOLUTE, 0.0f);
        b.setDuration(500);

        a.setAnimationListener(new DragEndAnimationListener(this));
        view.startAnimation(a);
    }

    /**
     * Places the widget at the first free cell range of the current screen. It returns false and
     * shows a toast if the screen is not a PlaceableScreen2, has an open folder or is full. Once
     * those checks pass it returns true, even when no range fits and only the no-space toast is
     * shown.
     */
    final boolean addWidgetToWorkspace(String uri) {
        View v = workspace.getCurrentScreen();

        if (!(v instanceof PlaceableScreen2)) {
            Toast.makeText(mContext, R.string.hybrid3_unsupport, Toast.LENGTH_SHORT).show();

            return false;
        }

        PlaceableScreen2 screen = (PlaceableScreen2) v;

        if (screen.isFolderOpen()) {
            Toast.makeText(mContext, R.string.hybrid3_fail_to_put, Toast.LENGTH_SHORT).show();

            return false;
        }

        if (screen.isFull()) {
            Toast.makeText(mContext, R.string.hybrid3_no_space, Toast.LENGTH_LONG).show();

            return false;
        }

        int[] spans = widgetManager.getInnerWinguoWidgetSize(uri);
        // Asks for a range as large as the widget's spans, for example a 2x2 widget needs a 2x2
        // block, so a screen that is not full can still have no range that fits.
        CellRange range = screen.getCellRange(spans[0], spans[1]);

        if (range != null) {
            View widget = widgetManager.createInnerWinguoWidgetView(uri);

            if (widget != null) {
                screen.addObjView(widget, range.left, range.top, true);
            }
        } else {
            Toast.makeText(mContext, R.string.hybrid3_no_space, Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * Places a fake-app shortcut on the current screen; it takes a single 1x1 cell, or goes into
     * the folder when one is open.
     */
    final boolean addFakeAppToWorkspace(String uri) {
        View v = workspace.getCurrentScreen();

        if (!(v instanceof PlaceableScreen2)) {
            Toast.makeText(mContext, R.string.hybrid3_unsupport, Toast.LENGTH_SHORT).show();

            return false;
        }

        PlaceableScreen2 screen = (PlaceableScreen2) v;

        // When a folder is open, the shortcut is dropped into that folder's host, and this happens
        // before the fullness check, so a full screen still accepts it this way.
        if (screen.isFolderOpen()) {
            FakeAppShortcutView2 fs = fakeAppManager.createShortcutViewForUri(uri);

            screen.getOpenningFolderHost().acceptDrop(fs, true);

            return true;
        }

        if (screen.isFull()) {
            Toast.makeText(mContext, R.string.hybrid3_no_space, Toast.LENGTH_LONG).show();

            return false;
        }

        CellRange range = screen.getCellRange(1, 1);

        if (range != null) {
            FakeAppShortcutView2 fs = fakeAppManager.createShortcutViewForUri(uri);

            if (fs != null) {
                screen.addObjView(fs, range.left, range.top, true);
            }
        } else {
            Toast.makeText(mContext, R.string.hybrid3_no_space, Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /////////////////////////////////////////////////////////////////
    /// Panel Logic
    /////////////////////////////////////////////////////////////////
    public void switchPanel(int n) {
        // Requires setCallbacks to have been called first, since callbacks is used without a null
        // check.
        callbacks.showEdges();
        workspace.setEditMode(true);
        slideInContainer();

        // The pages are filled only on first use; later calls reuse the existing views, and
        // populateWidgets or populateFakeApps must be called to rebuild them.
        if (widgetSpace == null) {
            populateWidgets();
        }

        if (appSpace == null) {
            populateFakeApps();
        }

        // Maps n to a panel: 0 shows panelThree, 1 shows panelOne and 2 shows panelTwo; any other
        // value changes no panel.
        switch (n) {
            case 0:
                showPanelThree();
                break;

            case 1:
                showPanelOne();
                break;

            case 2:
                showPanelTwo();
                break;
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Must run before switchPanel and before the show methods, which use the tab and panel fields
     * found here.
     */
    public void bindViews() {
        this.tabOne = (RelativeLayout) rootView.findViewById(R.id.tab1);
        this.tabOne.setOnClickListener(clickListener);

        this.container = (LinearLayout) rootView.findViewById(R.id.scale_container);
        this.container.setVerticalGravity(Gravity.CLIP_VERTICAL);

        this.tabTwo = (RelativeLayout) rootView.findViewById(R.id.tab2);
        this.tabTwo.setOnClickListener(clickListener);

        this.tabThree = (RelativeLayout) rootView.findViewById(R.id.tab3);
        this.tabThree.setOnClickListener(clickListener);

        this.panelOne = (RelativeLayout) rootView.findViewById(R.id.panel1);
        this.panelTwo = (RelativeLayout) rootView.findViewById(R.id.panel2);

        // setupEditButtons reads panelTwo, so it has to run after panelTwo is looked up above;
        // panelThree is set inside setupEditButtons before it is used there.
        setupEditButtons();
    }

    public void setupEditButtons() {
        Drawable bg = mResMgr.getDrawable(getContext(), "launcher_workspace_all_container_bg");
        rootView.findViewById(R.id.drawer_bg).setBackgroundDrawable(bg);

        ImageView btn = (ImageView) rootView.findViewById(R.id.edit_btn_back);
        Drawable d = createImageStateDrawable("launcher_workspace_edit_setting_app_normal", "launcher_workspace_edit_setting_app_pressed");
        btn.setImageDrawable(d);
        btn.setOnClickListener(clickListener);

        this.panelThree = (RelativeLayout) rootView.findViewById(R.id.panel3);

        btn = (ImageView) rootView.findViewById(R.id.edit_btn_scale);
        d = createImageStateDrawable("launcher_workspace_edit_setting_color_icon_normal", "launcher_workspace_edit_setting_color_icon_pressed");
        btn.setImageDrawable(d);
        btn.setOnClickListener(clickListener);

        btn = (ImageView) rootView.findViewById(R.id.edit_btn_edit);
        d = createImageStateDrawable("launcher_workspace_edit_setting_paper_icon_normal", "launcher_workspace_edit_setting_paper_icon_pressed");
        btn.setImageDrawable(d);
        btn.setOnClickListener(clickListener);

        btn = (ImageView) rootView.findViewById(R.id.edit_btn_add);
        d = createImageStateDrawable("launcher_workspace_edit_setting_restore_normal", "launcher_workspace_edit_setting_restore_pressed");
        btn.setImageDrawable(d);
        btn.setOnClickListener(clickListener);

        rootView.findViewById(R.id.drawer_fake_app_content)
                .setOnClickListener(clickListener);

        ImageView img;
        img = (ImageView) rootView.findViewById(R.id.line1);
        d = mResMgr.getDrawable(getContext(), "launcher_workspace_edit_vertical_line");
        img.setBackgroundDrawable(d);

        rootView.findViewById(R.id.line2).setBackgroundDrawable(d);

        rootView.findViewById(R.id.line3)
                .setBackgroundDrawable(mResMgr.getDrawable(getContext(), "launcher_workspace_edit_horizontal_line"));

        // The same pair of arrow drawables is used for both pagers' initial arrows.
        Drawable left_arrow = mResMgr.getDrawable(getContext(), "launcher_workspace_launcher_left_disable");
        Drawable right_arrow = mResMgr.getDrawable(getContext(), "launcher_workspace_launcher_right_disable");

        View arrow = panelTwo.findViewById(R.id.fake_app_left_arrow);
        arrow.setBackgroundDrawable(left_arrow);
        arrow = panelTwo.findViewById(R.id.fake_app_right_arrow);
        arrow.setBackgroundDrawable(right_arrow);

        arrow = panelThree.findViewById(R.id.widget_left_arrow);
        arrow.setBackgroundDrawable(left_arrow);
        arrow = panelThree.findViewById(R.id.widget_right_arrow);
        arrow.setBackgroundDrawable(right_arrow);
    }

    /**
     * Slides the drawer down by its own height over 250 ms; fillAfter keeps it off-screen until
     * EditPanelAnimationListener hides it and leaves edit mode.
     */
    public void slideOutContainer() {
        final View view = rootView.findViewById(R.id.drawer_container);
        Animation a = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        a.setDuration(250);
        a.setAnimationListener(new EditPanelAnimationListener(this, view));
        a.setFillAfter(true);
        view.startAnimation(a);
    }

    /**
     * Fills the fake-app pager with one inflated item per FakeAppManager uri that has an entry;
     * uris with no entry are skipped.
     */
    public void populateFakeApps() {
        if (appSpace == null) {
            appSpace = (MenuSpace) rootView.findViewById(R.id.drawer_fake_app_content);
            appSpace.setLongAxisCells(4);
        } else {
            int count = appSpace.getChildCount();

            // Rebuilds keep child 0 and remove the rest, for example 5 children leads to
            // removeViews(1, 4), which leaves one child.
            if (count > 1) {
                appSpace.removeViews(1, count - 1);
            }
        }

        if (fakeAppManager != null) {
            ImageView left_arrow = (ImageView) rootView.findViewById(R.id.fake_app_left_arrow);
            ImageView right_arrow = (ImageView) rootView.findViewById(R.id.fake_app_right_arrow);
            Iterator<String> iter = fakeAppManager.getUris().iterator();

            while(iter.hasNext()) {
                String uri = iter.next();
                FakeAppEntry entry = fakeAppManager.getEntry(uri);

                if (entry != null) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.drawer_fake_app_item, null);

                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    TextView title = (TextView) view.findViewById(R.id.title);

                    String titleText = entry.title;

                    if (titleText != null) {
                        title.setText(titleText);
                    }

                    // The icon's tag holds the entry uri, which lets the click and long-click
                    // listeners know which app to add or drag.
                    icon.setTag(entry.uri);

                    if (entry.iconResName != null) {
                        Drawable front = mResMgr.getDrawable(mContext, entry.iconResName);

                        icon.setBackgroundDrawable(front);
                    }

                    // The icon image is a transparent overlay that shows the click cover while
                    // pressed; the app icon itself is set as the background.
                    Drawable back = createColorStateDrawable(0, "launcher_workspace_widget_click_cove");
                    icon.setImageDrawable(back);

                    appSpace.addView(view);
                    // The arrow listener is set again on every pass of the loop; the last one set
                    // is the one that stays.
                    appSpace.setOnMoreContentListener(new ArrowImageUpdater(this, left_arrow, right_arrow));

                    icon.setOnClickListener(new ItemClickListener(this));
                    icon.setOnLongClickListener(new ItemLongClickListener(this));
                }
            }
        }
    }

    /**
     * Fills the widget pager with one preview cell per inner widget uri, followed by a final
     * "system_widget" entry that uses a theme image and a localized label. Each cell stacks a name
     * label at the bottom, the preview above it and a span badge in the top-right corner.
     */
    public void populateWidgets() {
        if (widgetSpace == null) {
            widgetSpace = (MenuSpace) rootView.findViewById(R.id.drawer_widget_content);
        } else {
            widgetSpace.removeAllViews();
        }

        ImageView left_arrow = (ImageView) rootView.findViewById(R.id.widget_left_arrow);
        ImageView right_arrow = (ImageView) rootView.findViewById(R.id.widget_right_arrow);

        List<String> uris = widgetManager.getInnerWinguoWidgetUriList();
        // Each name label gets the next id from this counter so that the preview can be placed
        // ABOVE it in its RelativeLayout.
        int viewId = 12324;

        // Appending to the returned list puts the system entry last in the loop below.
        uris.add("system_widget");

        Iterator<String> iter = uris.iterator();

        while(iter.hasNext()) {
            String str = iter.next();
            boolean isSystem = "system_widget".equals(str);
            View imageView;
            TextView nameText;
            TextView sizeText;
            StringBuffer text;

            if (isSystem) {
                imageView = new ImageView(getContext());

                Drawable d = createImageStateDrawable("launcher_workspace_edit_setting_widget_normal", "launcher_workspace_edit_setting_widget_selected");

                ((ImageView)imageView).setImageDrawable(d);
            } else {
                imageView = widgetManager.createInnerWinguoWidgetPrevView(str);
            }

            String widgetSpanText = "";

            if (!isSystem) {
                int[] spans = widgetManager.getInnerWinguoWidgetSize(str);

                // A span of -1 is replaced by ItemInfo's default before the size text is built, so
                // the badge for a default-sized widget shows numbers such as "2x2" instead of -1.
                if (spans[0] == -1)
                    spans[0] = ItemInfo.defaultSpanX(spans[0]);

                if (spans[1] == -1)
                    spans[1] = ItemInfo.defaultSpanY(spans[1]);

                widgetSpanText = spans[0] + "x" + spans[1];
                text = new StringBuffer(widgetManager.getInnerWinguoWidgetName(str));
            } else {
                Resources resources = mContext.getResources();
                text = new StringBuffer(resources.getString(R.string.hybrid3_add_widget));
            }

            sizeText = new TextView(mContext);
            sizeText.setTextColor(mResMgr.getColor(mContext, "launcher_workspace_widget_measure_textcolor"));
            // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so no further
            // conversion by density is needed.
            sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.meansure_text_size));

            sizeText.setText(widgetSpanText);

            if (!isSystem) {
                sizeText.setBackgroundDrawable(mResMgr.getDrawableCache(mContext, "launcher_workspace_widget_measure_bg"));
            }

            nameText = new TextView(getContext());
            nameText.setTextColor(mResMgr.getColor(mContext, "launcher_workspace_container_default_textcolor"));
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.widget_name_text_size));
            nameText.setGravity(Gravity.CENTER);

            nameText.setSingleLine(true);
            nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            nameText.setText(text.toString());
            nameText.setId(viewId);

            LinearLayout ll = new LinearLayout(getContext());

            ll.setGravity(Gravity.CENTER);

            RelativeLayout relaytivelayout = new RelativeLayout(getContext());

            int dyd = (int)mContext.getResources().getDimension(R.dimen.distance_above_widget_view);
            int pxd = (int)mContext.getResources().getDimension(R.dimen.distance_below_widget_view);
            relaytivelayout.setPadding(0, dyd, 0, pxd);

            RelativeLayout.LayoutParams nameLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            nameLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relaytivelayout.addView(nameText, nameLayout);

            RelativeLayout.LayoutParams widgetImageLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image is placed relative to the name label's id, which is why nameText.setId
            // must run before this rule is laid out.
            widgetImageLayout.addRule(RelativeLayout.ABOVE, viewId);
            widgetImageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (!isSystem) {
                // Only real widget previews get these margins; the system entry's image sits
                // directly above its label.
                widgetImageLayout.setMargins(pxd, dyd, pxd, 0);
            }

            RelativeLayout.LayoutParams sizeLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sizeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sizeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            relaytivelayout.addView(imageView,widgetImageLayout);
            relaytivelayout.addView(sizeText,sizeLayout);

            ll.addView(relaytivelayout);

            widgetSpace.addView(ll);

            // The system entry gets id 102457, the value EditPanelClickListener checks for; other
            // previews carry their uri as a tag for the tag-based click and long-click listeners.
            if (isSystem) {
                imageView.setOnClickListener(clickListener);
                ((ImageView)imageView).setId(102457);
            } else {
                imageView.setTag(str);
                imageView.setOnLongClickListener(new ItemLongClickDispatcher(this,1));
                imageView.setOnClickListener(new TagClickListener(this));
            }

            // Advancing the counter gives every cell's label its own id.
            viewId++;
        }

        widgetSpace.setOnMoreContentListener(new ArrowImageSetter(this, left_arrow, right_arrow));
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Clearing callbacks stops later clicks from reaching the controller, since the click listener
     * checks for null first.
     */
    public void onDestroy() {
        callbacks = null;
    }

    public final void setCallbacks(ScreenController controller) {
        callbacks = controller;
    }

    public void setFakeAppManager(FakeAppManager manager) {
        fakeAppManager = manager;
    }

    public void setWinguoWidgetManager(WinguoWidgetManager manager) {
        widgetManager = manager;
    }
}
