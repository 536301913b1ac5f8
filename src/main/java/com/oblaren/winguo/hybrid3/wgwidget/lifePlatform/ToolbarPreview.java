/*
 * Shows the current theme's toolbar thumbnail image, with bottom padding taken from a resource
 * dimension that falls back to 19. The bitmap holder is loaded once in the constructor and trashed
 * when the view leaves its window.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class ToolbarPreview extends ImageView {

    private static final String TAG = ToolbarPreview.class.getSimpleName();

    private BitmapDrawableHolder mBgHolder;

    public ToolbarPreview(Context context, LifePlatformProvider provider) {
        this(context, null, provider);
    }

    public ToolbarPreview(Context context, AttributeSet attrs, LifePlatformProvider provider) {
        super(context, attrs);

        WGThemeResourceManager rmgr  = provider.getThemeResourceManager();
        // A null holder, or one with no drawable, leaves the view without an image.
        mBgHolder = rmgr.getBitmap(getContext(), "lifeplatform_plat_thumbnails", Bitmap.Config.RGB_565);
        setPadding(0, 0, 0, GBResourceUtils.getDimensionPixel(getContext(), "lifeplatform_previewview_padding", 19));
        if (mBgHolder != null) {
            if (mBgHolder.get() != null) {
                setImageDrawable(mBgHolder.get());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The thumbnail is loaded only in the constructor, so nothing reloads it if the view is
        // attached again.
        setBackgroundDrawable(null);
        if (mBgHolder != null) {
            mBgHolder.trash();
        }
    }
}
