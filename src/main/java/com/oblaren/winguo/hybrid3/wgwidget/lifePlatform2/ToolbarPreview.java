/*
 * Image view showing the theme's "lifeplatform_plat_thumbnails" bitmap. The bitmap is loaded once
 * in the constructor through the provider's theme resource manager, with bottom padding taken from
 * a named dimension. Its holder is trashed when the view leaves its window.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class ToolbarPreview extends ImageView
{
	private static final String TAG = ToolbarPreview.class.getSimpleName();

	private BitmapDrawableHolder mBgHolder;

	public ToolbarPreview(final Context context, LifePlatformProvider provider)
	{
		this(context, null, provider);
	}

	public ToolbarPreview(final Context context, AttributeSet attrs, LifePlatformProvider provider)
	{
		super(context, attrs);
		WGThemeResourceManager rmgr = provider.getThemeResourceManager();
		mBgHolder = rmgr
				.getBitmap(
						getContext(),
						"lifeplatform_plat_thumbnails",
						Bitmap.Config.RGB_565);

		setPadding(0, 0, 0, GBResourceUtils.getDimensionPixel(getContext(), "lifeplatform_previewview_padding", 19));

		// Leaves the image empty if the theme supplies no thumbnail.
		if (mBgHolder != null && mBgHolder.get() != null)
		{
			setImageDrawable(mBgHolder.get());
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		setBackgroundDrawable(null);
		// The holder is null-checked, as in the constructor, before being trashed.
		if (mBgHolder != null)
		{
			mBgHolder.trash();
		}

	}

}
