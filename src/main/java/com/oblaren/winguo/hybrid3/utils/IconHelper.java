/*
 * Produces launcher icon bitmaps of one texture size and captures views as bitmaps. The
 * constructor sets the texture size from a dimension resource plus padding and prepares paints.
 * createIconBitmap draws an optional background over the whole texture, then the icon centered and
 * scaled by mRatio. Instance methods reuse one Canvas and one bounds Rect between calls, and the
 * size and ratio setters change what later calls draw.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.TableMaskFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;

// 主屏桌面图标加工助手，主要负责格式转换，颜色变换等。
public final class IconHelper {

	private static final String TAG = "IconHelper";

	// 闪耀文字效果开关（未启用）。
	private static final boolean TEXT_BURN = false; 

	static int[] sColors = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
	static int sColorIndex = 0;

	// 显示图标宽高。
	private int mIconWidth = -1;

	private int mIconHeight = -1;
	// 纹理图标宽高。
	private int mIconTextureWidth = -1;
	private int mIconTextureHeight = -1;

	// 纹理图标大小缩放比例。
	private float mRatio = 0.95f;

	private final Paint mPaint = new Paint();
	private final Paint mBlurPaint = new Paint();
	private final Paint mGlowColorPressedPaint = new Paint();
	private final Paint mGlowColorFocusedPaint = new Paint();
	private final Paint mDisabledPaint = new Paint();

	private final Rect mBounds = new Rect();
	private final Rect mOldBounds = new Rect();

	private final Canvas mCanvas = new Canvas();

	private final DisplayMetrics mDisplayMetrics;

	/**
	 * The texture adds 6 dip of padding on each side. For example, a 48 px icon at density 2 gives
	 * 48 + 24 = 72.
	 */
	public IconHelper(Context context) {
		final Resources res = context.getResources();

		mDisplayMetrics = res.getDisplayMetrics();
		final float densityScale = mDisplayMetrics.density;

		// Turns dithering off and bitmap filtering on for everything drawn through this canvas.
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
				Paint.FILTER_BITMAP_FLAG));

		// 图标默认宽度。
		mIconWidth = mIconHeight = (int) res.getDimension(2131361840);
		// 纹理图标宽高为实际宽高 + 2 * 补边距离，设置补边距离为 6 dip。
		mIconTextureWidth = mIconTextureHeight = mIconWidth + (int) (6.f * 2.f * densityScale);

		// 模糊用笔。
		mBlurPaint.setMaskFilter(new BlurMaskFilter(5 * densityScale, BlurMaskFilter.Blur.NORMAL));

		// 按压状态下的发光色。
		mGlowColorPressedPaint.setColor(0xFFFFC300);
		mGlowColorPressedPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));

		// 聚焦状态下的发光色。
		mGlowColorFocusedPaint.setColor(0xFFFF8E00);
		mGlowColorFocusedPaint.setMaskFilter(TableMaskFilter.CreateClipTable(0, 30));

		// 禁用状态下的 Matrix。
		final ColorMatrix cm = new ColorMatrix();
		// Saturation 0.2 with alpha 0x88 (136 of 255) gives a faded, nearly grey look.
		cm.setSaturation(0.2f);
		mDisabledPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		mDisabledPaint.setAlpha(0x88);
	}

	/**
	 * 根据传入参数 View 获取 Bitmap。
	 */
	static public final Bitmap getViewBitmap(View view) {
		Bitmap bitmap = null;
		try {
			view.clearFocus();
			view.setPressed(false);
			boolean willNotCache = view.willNotCacheDrawing();
			view.setWillNotCacheDrawing(false);
			// Reset the drawing cache background color to fully transparent
			// for the duration of this operation

			int color = view.getDrawingCacheBackgroundColor();
			view.setDrawingCacheBackgroundColor(0);

			// A cache built with the old non-zero background color would be reused, so it is
			// destroyed before the transparent rebuild.
			if (color != 0) {
				view.destroyDrawingCache();
			}
			view.buildDrawingCache();
			Bitmap newbmp = view.getDrawingCache();

			if (newbmp == null) {
				Log.e (TAG, "failed getViewBitmap(" + view + ")",
						new RuntimeException());
			} else {
				bitmap = Bitmap.createBitmap(newbmp);
				view.destroyDrawingCache();
			}
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 创建主屏桌面统一格式的 Icon Bitmap 图标。
	 * 
	 * @param background
	 *            - 背景。
	 * @param icon
	 *            - 图标。
	 */
	final public Bitmap createIconBitmap(Drawable background, Drawable icon) {
		final int textureWidth = mIconTextureWidth;
		final int textureHeight = mIconTextureHeight;

		// 缩放后的图标宽高。
		final int scaledIconWidth = (int) (textureWidth * mRatio);
		final int scaledIconHeight = (int) (textureHeight * mRatio);

		// 1. 设置图标 Density。
		if (icon instanceof PaintDrawable) {
			PaintDrawable painter = (PaintDrawable) icon;
			painter.setIntrinsicWidth(scaledIconWidth); // 缩放图标宽高
			painter.setIntrinsicHeight(scaledIconHeight);
		} else if (icon instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
			final int sourceDensity = bitmapDrawable.getBitmap().getDensity();
			// Target density is set only for bitmaps with no density, so that they scale to the
			// screen.
			if (sourceDensity == Bitmap.DENSITY_NONE) {
				bitmapDrawable.setTargetDensity(mDisplayMetrics);
			}
		}

		// 2. 创建纹理位图，合成背景与图标。
		Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);

		final Canvas canvas = mCanvas;
		canvas.setBitmap(bitmap);

		final int left = (textureWidth - scaledIconWidth) / 2;
		final int top = (textureHeight - scaledIconHeight) / 2;

		// 有背景时先画背景，再将缩放后的图标画在其上。
		if (background != null) {
			background.setBounds(0, 0, textureWidth, textureHeight);
			background.draw(canvas);
			
			// The caller's bounds are saved and put back, so the drawable is left as it was passed
			// in.
			mOldBounds.set(icon.getBounds());
			// 将图标居中放置。
			icon.setBounds(left, top, left+scaledIconWidth, top+scaledIconHeight);
			icon.draw(canvas);
			icon.setBounds(mOldBounds); // restore the bounds
		} else {
			mOldBounds.set(icon.getBounds());
			// 图标铺满整个纹理。
			icon.setBounds(0, 0, textureWidth, textureHeight);
			icon.draw(canvas);
			icon.setBounds(mOldBounds); // restore the bounds
		}
		
		// Detaches the bitmap from the shared canvas, done only when the platform check passes.
		if (GBOSConfig.hasHoneycomb()) {
			canvas.setBitmap(null);
		}
		return bitmap;
	}

	/**
	 * 取纹理图标大小。
	 */
	public final int getIconSize() {
		// Same value as getIconTextureWidth; the height may differ only if it is set elsewhere.
		return mIconTextureWidth;
	}

	/**
	 * 取图标大小的缩放比例。
	 */
	public float getIconSizeRatio() {
		return mRatio;
	}

	/**
	 * 取图标高度大小。
	 */
	public int getIconTextureHeight() {
		return mIconTextureHeight;
	}

	/**
	 * 取图标大小。
	 */
	public int getIconTextureWidth() {
		return mIconTextureWidth;
	}

	/**
	 * 设置图标大小。
	 */
	public void setIconSize(int iconSize) {
		// Non-positive sizes are ignored. Both texture sides are set, while mIconWidth keeps its
		// constructor value.
		if (iconSize > 0) {
			mIconTextureWidth = iconSize;
			mIconTextureHeight = iconSize;
		}
	}

	/**
	 * 设置图标大小的缩放比例。
	 */
	public void setIconSizeRatio(float ratio) {
		// Zero and negative ratios are ignored.
		if (!(ratio <= 0)) {
			mRatio = ratio;
		}
	}

	/**
	 * 设置图标 Density。
	 */
	final public void setIconTargetDensity(Drawable icon) {
		// 设置图标 Density。
		if (icon instanceof PaintDrawable) {
			PaintDrawable painter = (PaintDrawable) icon;
			int scaledIconWidth = (int) (mIconTextureWidth * mRatio);
			int scaledIconHeight = (int) (mIconTextureHeight * mRatio);
			painter.setIntrinsicWidth(scaledIconWidth); // 缩放图标宽高
			painter.setIntrinsicHeight(scaledIconHeight);
		} else if (icon instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
			final int sourceDensity = bitmapDrawable.getBitmap().getDensity();
			if (sourceDensity == Bitmap.DENSITY_NONE) {
				bitmapDrawable.setTargetDensity(mDisplayMetrics);
			}
		}
	}
}
