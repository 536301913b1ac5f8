/*
 * Builds and runs the first-run tutorial overlay. On first install only, the constructor counts
 * asset pages and setup fills a ViewPager with four built-in drawable pages plus one page per file
 * under product_tutorials; otherwise the root view is simply hidden. TutorialPageListener swaps
 * the dot indicator for a finish button on the last page, StartClickListener plays the exit
 * animation, and releaseBitmaps tears everything down. Decoded page images are kept in holders so
 * teardown can free them, and a SearchOverlay is attached after the pages are built.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchController;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.Workspace;
import com.oblaren.winguo.hybrid3.utils.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TutorialPager implements RectListener {

    private float scale;
    private TutorialCallback callback;
    Workspace workspace;

    /**
     * Index of the selected page, updated by TutorialPageListener.
     */
    int currentPage = 0;

    boolean showing = false;

    private AssetManager assets;
    private String[] tutorialFiles = null;
    /**
     * Four built-in pages plus the asset file count; for example, three files give 7.
     */
    final int pageCount;
    ViewPager pager;
    LinearLayout indicatorLayout;
    ImageView fadeImage;

    /**
     * Set by the finish tap so that a second tap is ignored.
     */
    boolean finished = false;

    ImageView leftHalf, rightHalf;
    View rootView;

    private View.OnClickListener mOnClickListener = new StartClickListener(this);
    private WGThemeResourceManager mResMgr;
    /**
     * Per-page holder slots indexed by page number minus one; releaseBitmaps trashes each non-null
     * holder.
     */
    private BitmapDrawableHolder[] pageDrawables, cachedDrawables;

    Context mContext;
    private ViewGroup container;

    SearchOverlay helper;

    public TutorialPager(Activity activity, TutorialCallback callback, WGThemeResourceManager mResMgr, Workspace ws, LocalSearchController lsc) {
        this.callback = callback;

        this.mResMgr = mResMgr;

        assets = activity.getAssets();
        loadTutorialList(activity);

        if (tutorialFiles != null && tutorialFiles.length > 0) {
            pageCount = tutorialFiles.length + 4;
        } else {
            pageCount = 4;
        }

        pageDrawables = new BitmapDrawableHolder[pageCount];
        cachedDrawables = new BitmapDrawableHolder[pageCount];

        pageDrawables = new BitmapDrawableHolder[pageCount];
        cachedDrawables = new BitmapDrawableHolder[pageCount];
        // setup runs before mContext, workspace and helper are assigned, so onTutorialReady is
        // called before they exist.
        setup(activity);
        showIndicator(activity, 0);

        container = (ViewGroup) activity.findViewById(2131624110);
        mContext = activity;
        workspace = ws;
        helper = new SearchOverlay();
        helper.attach(container, mContext, lsc);
        // Registers this pager, a RectListener, with the overlay.
        helper.setListener(this);
        helper.setCallback(this.callback);
    }

    /**
     * Inflates one page for a 1-based index: indices 1 to 4 load a scaled drawable, and higher
     * indices decode an asset file. If loading fails, the page is returned with no image.
     */
    private View createPage(int index, Activity activity) {
        View result = LayoutInflater.from(activity).inflate(R.layout.overlay_guide_pager, null);
        ImageView pageView = (ImageView) result.findViewById(R.id.f5_page_image);

        // the first four pages are built-in drawables, the rest come from assets
        boolean builtIn = index <= 4;

        if (!builtIn) {
            // Index 5 maps to tutorialFiles[0], index 6 to tutorialFiles[1], and so on.
            String filePath = "product_tutorials" + File.separatorChar + tutorialFiles[index - 4 - 1];

            InputStream stream = null;
            try {
                stream = assets.open(filePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 halves the memory per pixel compared with ARGB_8888 and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap src = BitmapFactory.decodeStream(stream, null, options);
                if (src != null && !src.isRecycled()) {
                    pageView.setImageBitmap(src);
                    BitmapDrawable result2 = new BitmapDrawable(activity.getResources(), src);
                    BitmapDrawableHolder holder = new BitmapDrawableHolder(result2);
                    // Wrapping the bitmap lets releaseBitmaps trash it along with the built-in
                    // pages.
                    pageDrawables[index - 1] = holder;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String prefix = "launcher_tutorials_imag";
            String page = prefix + index;
            int resId = GBResourceUtils.getResID(activity, "drawable", page);
            BitmapFactory.Options op = new BitmapFactory.Options();
            // Reads only the image size, so the real decode can happen at the scaled size.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(activity.getResources(), resId, op);

            int orgWidth = op.outWidth;
            int orgHeight = op.outHeight;
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Sizes scale to a 720-pixel design width: on a 1080-pixel screen a 480x800 image
            // becomes 720x1200.
            scale = dm.widthPixels / 720f;
            int targetWidth = (int) (orgWidth * scale);
            int targetHeight = (int) (orgHeight * scale);
            BitmapDrawableHolder holder = mResMgr.getBitmapCache(activity, page, targetWidth,
                    targetHeight, Bitmap.Config.RGB_565);
            if (holder != null) {
                pageView.setImageDrawable(holder.get());

                if (index <= pageCount) {
                    pageDrawables[index - 1] = holder;
                }
            }
        }

        return result;
    }

    private void loadTutorialList(Activity activity) {
        try {
            tutorialFiles = assets.list("product_tutorials");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the tutorial: hides the root, clears the half images and detaches the root's children.
     * It then recycles each given split bitmap that is present and not yet recycled, and trashes
     * every page holder. Either bitmap may be null, and both holder arrays are nulled afterward.
     */
    void releaseBitmaps(Bitmap startBitmap, Bitmap endBitmap) {
        rootView.setVisibility(View.GONE);
        leftHalf.setImageBitmap(null);
        rightHalf.setImageBitmap(null);
        ((RelativeLayout) rootView).removeAllViews();

        if (startBitmap != null && !startBitmap.isRecycled()) {
            startBitmap.recycle();
        }
        if (endBitmap != null && !endBitmap.isRecycled()) {
            endBitmap.recycle();
        }

        for (int i = 0; i < pageCount; i++) {
            BitmapDrawableHolder holder = pageDrawables[i];
            if (holder != null) {
                holder.trash();
            }

            BitmapDrawableHolder holder2 = cachedDrawables[i];
            if (holder2 != null) {
                holder2.trash();
            }
        }

        cachedDrawables = null;
        pageDrawables = null;
    }

    /**
     * Creates the Preferences instance that StartClickListener later reads through getInstance.
     * When it is not the first install, pager, indicatorLayout and the halves stay null and
     * showing stays false, so showIndicator does nothing.
     */
    private void setup(Activity activity) {
        Preferences preferences = Preferences.createInstance(activity);
        rootView = activity.findViewById(R.id.totalView);
        if (preferences.isFirstInstall()) {
            showing = true;
            pager = (ViewPager) activity.findViewById(R.id.f5_page_pager);
            indicatorLayout = (LinearLayout) activity.findViewById(R.id.f5_bottom_line_iv);
            ArrayList pages = new ArrayList(pageCount);

            leftHalf = (ImageView) activity.findViewById(R.id.f5_page_left);
            rightHalf = (ImageView) activity.findViewById(R.id.f5_page_right);
            fadeImage = (ImageView) activity.findViewById(R.id.f5_page_fade);

            // Page numbers are 1-based to match the drawable name suffix and the file offsets in
            // createPage.
            for (int n = 0; n < pageCount; n++) {
                View page = createPage(n + 1, activity);
                pages.add(page);
            }

            OverlayPagerAdapter adapter = new OverlayPagerAdapter(pages);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new TutorialPageListener(this, activity));

            if (callback != null) {
                callback.onTutorialReady();
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 4 dp at density 2.625 is 10.5, and adding 0.5 then truncating gives
        // 11.
        return (int) (((float) dp) * density + 0.5f);
    }

    final void showIndicator(Context context, int selected) {
        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
            // Adds one dot per page, including the last, with a 4 dp margin on each side.
            for (int n = 0; n < pageCount; n++) {
                ImageView dot = new ImageView(context);
                if (n != selected) {
                    dot.setImageResource(R.drawable.f5_guide_bottom_line_index);
                } else {
                    dot.setImageResource(R.drawable.f5_guide_bottom_line_index_current);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = params.leftMargin = dpToPx(context, 4);
                indicatorLayout.addView(dot, params);
            }
        }
    }

    /**
     * Replaces the dots with a single start icon; it is an ImageView, which StartClickListener
     * requires before acting.
     */
    final void showFinishButton(Context context) {
        indicatorLayout.removeAllViews();
        ImageView btn = new ImageView(context);
        btn.setImageResource(R.drawable.f5_guide_start_icon);
        indicatorLayout.addView(btn);
        btn.setOnClickListener(mOnClickListener);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onRectChanged(Rect rect) {
        // Forwards anchor rect changes to the workspace's handwriting rect.
        workspace.updateHandwriteRect(rect);
    }
}
