/*
 * Builds and runs the bottom bar of the all-apps scene: a background, two icons, three sort labels
 * over a track, and a scrubber marking the active sort. init must run after d_3 has stored the
 * view size. It creates each missing piece in an order where later pieces read earlier ones'
 * geometry. Icon taps call the host's side-button callbacks. Label taps, a release on the track,
 * and sortBy calls each pass one of AppList's three comparators to host.setAppsSortBy.
 * reloadOnThemeChange drops every piece and rebuilds them with new theme colors.
 */
package com.oblaren.winguo.hybrid3.allapps;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppList;
import com.oblaren.winguo.hybrid3.appcache.SideButtonCallbacks;

import java.util.Comparator;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.d.a;
import org.cocos2d.nodes.CocosNode;

public class SortBarLayer extends a implements SortListener, org.cocos2d.nodes.b {
    private Activity activity;
    /**
     * Parent of every bar piece. init creates it, and reloadOnThemeChange uses its null check to
     * decide whether there is anything to tear down.
     */
    private a container;
    private org.cocos2d.nodes.l bottomBg;
    private org.cocos2d.nodes.l allAppsIcon;
    private org.cocos2d.nodes.l mallIcon;
    private org.cocos2d.nodes.i sortLabelA;
    private org.cocos2d.nodes.i sortLabelB;
    private org.cocos2d.nodes.i sortLabelC;
    private org.cocos2d.nodes.l track;
    /**
     * ScrubberTweenListener sets this node's position directly, which is why it is not private.
     */
    org.cocos2d.nodes.l scrubber;
    private float viewWidth;
    private float viewHeight;
    private Action scrollAction;
    private WGThemeResourceManager mResMgr;
    private org.cocos2d.types.c normalColor;
    private org.cocos2d.types.c hoverColor;
    /**
     * Read from dimension resources, with 10 and 12 used when the resources are missing.
     */
    private final float normalTextSize;
    private final float selectTextSize;
    /**
     * ScrubberTouchListener reads host.appsModel through this field.
     */
    AllAppsView host;

    /**
     * Reads text sizes and theme colors and registers with the host through setPageListener. It
     * builds no nodes; init does that.
     */
    public SortBarLayer(Activity activity, WGThemeResourceManager resourceMgr, AllAppsView host) {
        super();
        normalTextSize = GBResourceUtils.getDimension(activity, "launcher_allapp_sort_normal_textsize", 10.0f);
        selectTextSize = GBResourceUtils.getDimension(activity, "launcher_allapp_sort_select_textsize", 12.0f);
        this.activity = activity;
        this.host = host;
        mResMgr = resourceMgr;
        if (mResMgr != null) {
            int n = mResMgr.getColor(activity, "hybrid3_all_apps_sort_color");
            int h = mResMgr.getColor(activity, "hybrid3_all_apps_sort_hover_color");
            normalColor = toColor(n);
            hoverColor = toColor(h);
        }
        host.setPageListener(this);
    }

    private org.cocos2d.opengl.f loadTexture(String resName, Rect r) {
        return org.cocos2d.f.b.a(activity, mResMgr, resName, r);
    }

    /**
     * Drops the alpha channel. For example, 0x80FF8000 gives (255, 128, 0).
     */
    private org.cocos2d.types.c toColor(int c) {
        int r = Color.red(c);
        int g = Color.green(c);
        int b = Color.blue(c);
        return new org.cocos2d.types.c(r, g, b);
    }

    /**
     * Creates the track once and returns the same node after that. W adds apps_app_marginRight to
     * allAppsIcon's A() and width, and Mlws is mallIcon's A() minus apps_mall_marginLeft minus W.
     * Example: A() 20, width 48 and margin 24 give W 92; a mall A() of 600 with margin 24 gives
     * Mlws 484. Both icons must exist first.
     */
    private CocosNode createTrack() {
        if (track == null) {
            float X1 = GBResourceUtils.getDimension(activity, "apps_app_marginRight", 24);
            float X2 = GBResourceUtils.getDimension(activity, "apps_mall_marginLeft", 24);
            float W = X1 + allAppsIcon.A() + allAppsIcon.getWidth();
            float Mlws = mallIcon.A() - X2 - W;
            float trackHeight = GBResourceUtils.getDimension(activity, "apps_hotseat_indicator_height", 10);
            org.cocos2d.opengl.f texture = loadTexture("hybrid3_2_hotseat_track_holo", new Rect(0, 0, Math.round(Mlws), Math.round(trackHeight)));
            // If the image cannot be loaded, track stays null and the next call tries again.
            if (texture != null) {
                track = org.cocos2d.nodes.l.a_9(texture);
                float x = W + Mlws * track.w();
                float y = allAppsIcon.B() - allAppsIcon.z() * allAppsIcon.x() +  + track.z() * track.x();
                track.setPosition(x, y);
                track.a(new ScrubberTouchListener(this));
                container.a_5(track);
            }
        }
        return track;
    }

    /**
     * Creates the scrubber once. Its Rect has width 0, so only the height comes from
     * apps_hotseat_indicator_height. Its position is offset from the track's A() and B() using
     * both nodes' sizes and scale values.
     */
    private CocosNode createScrubber() {
        if (scrubber == null) {
            float trackHeight = GBResourceUtils.getDimension(activity, "apps_hotseat_indicator_height", 10);
            org.cocos2d.opengl.f texture = loadTexture("hybrid3_2_hotseat_scrubber_holo", new Rect(0, 0, 0, Math.round(trackHeight)));
            scrubber = org.cocos2d.nodes.l.a_9(texture);
            if (scrubber != null) {
                // the scrubber is placed relative to the track, so the track must exist first
                createTrack();
                float x = track.A() - track.y() * track.w() + scrubber.y() * scrubber.w();
                float y = track.B() - track.z() * track.x() + scrubber.z() * scrubber.x();

                scrubber.setPosition(x, y);
                scrubber.a(new ScrubberTouchListener(this, true));
                container.a_5(scrubber);
            }
        }
        return scrubber;
    }

    /**
     * Jumps the scrubber, without animation, to the A() plus half the y() of the label matching
     * the comparator, and keeps its y. Comparators are matched by identity, so any other
     * comparator leaves the scrubber in place. Unlike selectSortMode, this neither highlights a
     * label nor changes the host's sort.
     */
    private void moveScrubberTo(Comparator comp) {
        CocosNode dst = null;
        if (comp == AppList.usageComparator) {
            dst = sortLabelC;
        } else if (comp == AppList.installTimeComparator) {
            dst = sortLabelB;
        } else if (comp == AppList.labelComparator) {
            dst = sortLabelA;
        }
        if (dst != null) {
            float x = dst.A() + dst.y() * 0.5f;
            float y = scrubber.B();
            scrubber.setPosition(x, y);
        }
    }

    /**
     * Creates any missing labels and spreads them over the track's y(). What remains after
     * subtracting the three labels' y() values is split into six equal gaps, one on each side of
     * every label. Example: 300 with labels of 60, 80 and 70 gives space 15, so the labels start
     * at groundX+15, +105 and +215 and end 15 short of 300. Each label is centered vertically
     * within labelGroupHeight above groundY.
     */
    private void layoutSortLabels() {
        int labelGroupHeight = GBResourceUtils.getDimensionPixel(activity, "apps_hotseat_labelgroup_height", 24);
        float trackWidth = track.y();
        float trackHeight = track.z();
        float trackMinX = track.A();
        float trackMinY = track.B();
        float trackScaleX = track.w();
        float trackScaleY = track.x();
        float groundX = trackMinX - trackWidth * trackScaleX;
        float groundY = trackMinY + trackHeight * trackScaleY;
        // Only null labels are created here. reloadOnThemeChange nulls them so they are made again
        // with the new theme.
        if (sortLabelA == null) {
            sortLabelA = org.cocos2d.nodes.i.a(GBResourceUtils.getString(activity, 2131427341), (String) null, normalTextSize);
            sortLabelA.g(0, 0);
        }
        if (sortLabelB == null) {
            sortLabelB = org.cocos2d.nodes.i.a(GBResourceUtils.getString(activity, 2131427340), (String) null, normalTextSize);
            sortLabelB.g(0, 0);
        }
        if (sortLabelC == null) {
            sortLabelC = org.cocos2d.nodes.i.a(GBResourceUtils.getString(activity, 2131427339), (String) null, normalTextSize);
            sortLabelC.g(0, 0);
        }
        float space = (trackWidth - (sortLabelA.y() + sortLabelB.y() + sortLabelC.y())) / 3.0f / 2;
        float x = groundX + space;
        float y = groundY + (labelGroupHeight - sortLabelA.z()) / 2.0f;
        sortLabelA.setPosition(x, y);
        sortLabelA.a(normalColor);
        container.a_5(sortLabelA);

        x += sortLabelA.y() + space * 2;
        y = groundY + (labelGroupHeight - sortLabelB.z()) / 2.0f;
        sortLabelB.setPosition(x, y);
        sortLabelB.a(normalColor);
        container.a_5(sortLabelB);

        x += space * 2 + sortLabelB.y();
        y = groundY + (labelGroupHeight - sortLabelC.z()) / 2.0f;
        sortLabelC.setPosition(x, y);
        sortLabelC.a(normalColor);
        container.a_5(sortLabelC);

        // listen touch & click event:
        sortLabelA.a(this);
        sortLabelB.a(this);
        sortLabelC.a(this);

        // move to label by default:
        moveScrubberTo(AppList.labelComparator);
    }

    /**
     * Sets all three labels back to normalColor and then gives node hoverColor, so exactly one
     * label is highlighted. node must be one of the labels, because it is cast to
     * org.cocos2d.nodes.i.
     */
    private void highlightSortLabel(CocosNode node) {
        sortLabelA.a(normalColor);
        sortLabelB.a(normalColor);
        sortLabelC.a(normalColor);
        ((org.cocos2d.nodes.i) node).a(hoverColor);
    }

    /**
     * Moves the scrubber to the touch x and keeps its y. x is clamped to a range derived from the
     * track, inset at each end by the scrubber's y() times w(). When the track's w() is below 1,
     * the range is A() ± y()·w(); otherwise it runs from A() − y() to A(). Example: A() 400, y()
     * 300, w() 1 and an inset of 20 clamp x to 120..380.
     */
    void dragScrubber(MotionEvent e) {
        if (scrubber != null) {
            float leftX = track.A();
            float width = track.y();
            float scaleX = track.w();
            float halfScrubberWidth = scrubber.y();
            float y = scrubber.B();

            float offset = scrubber.w() * halfScrubberWidth;
            float minX;
            float maxX;
            if (scaleX < 1.0f) {
                minX = leftX - width * scaleX + offset;
                maxX = leftX + width * scaleX - offset;
            } else {
                minX = leftX - width + offset;
                maxX = leftX - offset;
            }
            float x = e.getX();
            if (x < minX) {
                x = minX;
            } else if (x > maxX) {
                x = maxX;
            }
            scrubber.setPosition(x, y);
        }
    }

    /**
     * On ACTION_UP, clamps the touch x with the same bounds as dragScrubber but without the inset,
     * then chooses the sort by which third of the track's y() contains x. Example: minX 100 and
     * y() 300 make 200..300 the second third, so x 250 selects install time. The touch y must also
     * lie in [0, z()), or nothing is selected.
     */
    final void onScrubberReleased(MotionEvent e) {
        if (scrubber != null && e.getAction() == MotionEvent.ACTION_UP) {
            float leftX = track.A();
            float width = track.y();
            float height = track.z();
            float scaleX = track.w();

            float minX;
            float maxX;
            if (scaleX < 1.0f) {
                minX = leftX - width * scaleX;
                maxX = leftX + width * scaleX;

            } else {
                minX = leftX - width;
                maxX = leftX;
            }

            float x = e.getX();
            float y = e.getY();

            if (x < minX) {
                x = minX;
            } else if (x > maxX) {
                x = maxX;
            }

            float segmentWidth = width / 3.0f;
            RectF segment1 = new RectF(minX, 0, minX + segmentWidth, height);
            RectF segment2 = new RectF(segment1.right, 0, segment1.right + segmentWidth, height);
            // RectF.contains excludes the right edge, so the extra 0.5 lets x equal to maxX, which
            // the clamp allows, still land in the last segment.
            RectF segment3 = new RectF(segment2.right, 0, segment2.right + segmentWidth + 0.5f, height);

            if (segment1.contains(x, y)) {
                selectSortMode(AppList.labelComparator);
            } else if (segment2.contains(x, y)) {
                selectSortMode(AppList.installTimeComparator);
            } else if (segment3.contains(x, y)) {
                selectSortMode(AppList.usageComparator);
            }
        }
    }


    /**
     * Handles touches on the two icons and three labels. A label tap highlights that label and
     * sets the host's sort directly, so, unlike selectSortMode, the scrubber does not move. It
     * returns true in every case.
     */
    @Override
    public boolean a(CocosNode node, MotionEvent motionEvent) {
        // ignore touch when initially loading icons
        if (host.appsModel.isLoading()) {
            return true;
        }
        if (node == allAppsIcon) {
            SideButtonCallbacks callbacks = host.getItemLoader();
            if (callbacks != null) {
                callbacks.onPrimaryAction();
            }
        } else if (node == mallIcon) {
            SideButtonCallbacks callbacks = host.getItemLoader();
            if (callbacks != null) {
                callbacks.onSecondaryAction();
            }
        } else if (node == sortLabelA) {
            highlightSortLabel(node);
            host.setAppsSortBy(AppList.labelComparator);
        } else if (node == sortLabelB) {
            highlightSortLabel(node);
            host.setAppsSortBy(AppList.installTimeComparator);
        } else if (node == sortLabelC) {
            highlightSortLabel(node);
            host.setAppsSortBy(AppList.usageComparator);
        }
        return true;
    }

    @Override
    public void sortBy(Comparator comparator) {
        selectSortMode(comparator);
    }

    @Override
    public void d_3(float width, float height) {
        super.d_3(width, height);
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Sets the host's sort, highlights the matching label and starts a 0.2 MoveTo of the scrubber
     * to that label's A() plus half its y(). When the action stops, ScrubberTweenListener sets the
     * scrubber at that exact point. Comparators are matched by identity, and any other comparator
     * changes nothing.
     */
    public void selectSortMode(Comparator comparator) {
        if (scrubber == null || host.appsModel.isLoading()) {
            return;
        }
        CocosNode dst = null;
        if (comparator == AppList.usageComparator) {
            dst = sortLabelC;
            host.setAppsSortBy(AppList.usageComparator);
        } else if (comparator == AppList.installTimeComparator) {
            dst = sortLabelB;
            host.setAppsSortBy(AppList.installTimeComparator);
        } else if (comparator == AppList.labelComparator) {
            dst = sortLabelA;
            host.setAppsSortBy(AppList.labelComparator);
        }
        if (dst != null) {
            highlightSortLabel(dst);
            float x = dst.A() + dst.y() * 0.5f;
            float y = scrubber.B();
            scrollAction = MoveTo.create(0.2f, x, y);
            scrollAction.setListener(new ScrubberTweenListener(this, x, y));
            scrubber.a(scrollAction);
        }
    }

    final public void onPrepareSwitchTheme() {

    }

    /**
     * Drops the container and nulls every piece reference so init recreates each one, then reloads
     * both colors. init is called only when a resource manager exists, so without one no pieces
     * are rebuilt.
     */
    protected void reloadOnThemeChange() {
        if (container != null) {
            container.P(true);
            a(container, false);
            container = null;
            allAppsIcon = null;
            mallIcon = null;
            sortLabelA = null;
            sortLabelB = null;
            sortLabelC = null;
            scrubber = null;
            track = null;
            bottomBg = null;
        }
        if (mResMgr != null) {
            int n = mResMgr.getColor(activity, "hybrid3_all_apps_sort_color");
            int h = mResMgr.getColor(activity, "hybrid3_all_apps_sort_hover_color");
            normalColor = toColor(n);
            hoverColor = toColor(h);
            init();
        }
        org.cocos2d.nodes.e.a().requestRender();
    }

    /**
     * Builds the missing pieces in dependency order: the container sized from viewWidth and
     * viewHeight, bottomBg sized to the container, the two icons centered on bottomBg's height,
     * then track, scrubber and labels. Existing pieces are not recreated, but layoutSortLabels
     * repositions the labels on every call.
     */
    protected void init() {
        Resources r = activity.getResources();
        if (container == null) {
            container = a.a_9();
            container.d_3(viewWidth, viewHeight);
            container.g(0.0f, 0.0f);
            container.setPosition(0, 0);
            a_5(container);
            org.cocos2d.opengl.b opt = new org.cocos2d.opengl.b();
            opt.ez = false;
            container.a(opt);
        }
        if (bottomBg == null) {
            final float width = container.getWidth();
            final float height = container.getHeight();
            final String textureName = "hybrid3_2_tab_host_bottom_bg";
            org.cocos2d.opengl.f texture = loadTexture(textureName, new Rect(0, 0, Math.round(width), Math.round(height)));
            if (texture != null) {
                bottomBg = org.cocos2d.nodes.l.a_9(texture);
                bottomBg.g(0, 0);
                bottomBg.setPosition(0, 0);
                bottomBg.setClickable(false);
                container.a_6(bottomBg, -100);
            }
        }
        if (allAppsIcon == null) {
            final String textureName = "hybrid3_2_ic_allapps";
            final float width = r.getDimensionPixelOffset(2131361809);
            final float height = r.getDimensionPixelOffset(2131361810);
            final float marginLeft = r.getDimensionPixelOffset(2131361811);
            org.cocos2d.opengl.f texture = loadTexture(textureName, new Rect(0, 0, Math.round(width), Math.round(height)));
            if (texture != null) {
                allAppsIcon = org.cocos2d.nodes.l.a_9(texture);
                float x = marginLeft;
                // Vertical centering: (bottomBg height − icon height) / 2, so 96 and 64 give y 16.
                float y = (bottomBg.getHeight() - allAppsIcon.getHeight()) / 2.0f;
                allAppsIcon.setPosition(x, y);
                allAppsIcon.g(0, 0);
                allAppsIcon.a(this);
                container.a_5(allAppsIcon);
            }
        }
        if (mallIcon == null) {
            final String textureName = "hybrid3_app_icon_winguomall_theme";
            final float mallWidth = r.getDimensionPixelOffset(2131361813);
            final float mallHeight = r.getDimensionPixelOffset(2131361814);
            final float marginRight = r.getDimensionPixelOffset(2131361816);
            org.cocos2d.opengl.f texture = loadTexture(textureName, new Rect(0, 0, Math.round(mallWidth), Math.round(mallHeight)));
            if (texture != null) {
                mallIcon = org.cocos2d.nodes.l.a_9(texture);
                // Right-aligned: x = viewWidth − mallWidth − marginRight, so 720 − 64 − 24 gives
                // 632.
                float x = viewWidth - mallWidth - marginRight;
                float y = (bottomBg.getHeight() - mallIcon.getHeight()) / 2.0f;
                mallIcon.g(0, 0);
                mallIcon.setPosition(x, y);
                mallIcon.a(this);
                container.a_5(mallIcon);
            }
        }
        createTrack();
        createScrubber();

        // Labels come last because they are spaced across the track and the closing moveScrubberTo
        // needs the scrubber.
        layoutSortLabels();
    }

}
