/*
 * Builds and decorates launcher shortcut icons from theme resources. It composites an icon
 * drawable over a background into a square bitmap, and it draws optional shadows, tap effects and
 * notice-count badges. It also exposes theme-driven layout values such as the icon ratio, icon
 * centre and label text sizes. The constructor reads fixed dimensions once, then calls
 * onThemeSwitched, which loads colours, drawables and config flags from the theme resource
 * manager. On a theme change, callers call onPrepareSwitchTheme to drop theme drawables and
 * disable effects, then onThemeSwitched to reload them. Shadow bitmaps are kept in the resource
 * manager's bitmap cache, keyed by their geometry.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.oblaren.gfc.GBMiscUtils.config.GBOSConfig;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.obj.FolderIconLayout;

public final class IconHelper2 {

	private static final String TAG = "IconHelper2";

	/**
	 * Values compared against the theme's "shortcutview_shadow_type" config; any other value makes
	 * drawIconShadow draw nothing.
	 */
	private static final int ICON_SHADOW_ROUNT = 1;
	private static final int ICON_SHADOW_SQUARE = 2;

	/**
	 * Fallbacks used when the theme config is missing or unparsable. The ratio is the fraction of
	 * the icon size the foreground takes when a background is present, and the centres are
	 * fractions of the icon size.
	 */
	private static final float DEFAULT_ICON_RATIO = 0.85f;
	private static final float DEFAULT_ICON_CENTRE_X = 0.5f;
	private static final float DEFAULT_ICON_CENTRE_Y = 0.5f;

	private final DisplayMetrics mDisplayMetrics;
	private final Paint mLabelTextPaint = new Paint();
	/**
	 * Scratch rect that compoundIconBitmap uses to save a drawable's bounds and put them back
	 * after drawing.
	 */
	private final Rect mOldBounds = new Rect();
	/**
	 * One canvas shared by every compoundIconBitmap call and retargeted to each new bitmap.
	 */
	private final Canvas mCanvas = new Canvas();

	private final Context mContext;
	private final WGThemeResourceManager mResMgr;

	private final int mIconSize;
	private final float mLabelTextSizeNormal;
	private final float mLabelTextSizeEdit;
	private final int mIconShrinkNormal;
	private final int mIconShrinkEdit;

	private float mIconRatio = DEFAULT_ICON_RATIO;
	private float mIconCentreX = DEFAULT_ICON_CENTRE_X;
	private float mIconCentreY = DEFAULT_ICON_CENTRE_Y;
	private FolderIconLayout mFolderIconLocation = null;

	private int mLabelTextColor = Color.BLACK;
	private int mLabelTextShadowLayerColor = Color.BLACK;
	/**
	 * Loaded only when the theme disables the tap effect.
	 */
	private int mTapColor = 0;

	private Drawable mFolderBoxDrawable = null;
	private Drawable mFolderBoxTransparentDrawable = null;
	private Drawable mTapEffectDrawable = null;
	private final Paint mTapEffectPaint = new Paint();

	private boolean mEnableTapEffect = false;
	private boolean mEnableIconShadow = false;
	private boolean mEnableNotice = false;
	/**
	 * Stays -1 until onThemeSwitched runs, which sets it to the parsed config or to round on
	 * failure.
	 */
	private int mIconShadowType = -1;
	private PorterDuffColorFilter mTapColorFilter = null;
	/**
	 * Handed to callers; it turns on anti-aliasing and bitmap filtering for the canvases they set
	 * it on.
	 */
	private final PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	// notice icon
	private int mNoticeNumberColor = 0;
	private Drawable mNoticeBgDrawable = null;
	private final Paint mNoticeNumberPaint = new Paint();

	public IconHelper2(Context context, WGThemeResourceManager resMgr, int iconSize) {
		mContext = context;
		mResMgr = resMgr;
		mIconSize = iconSize;
		mDisplayMetrics = context.getResources().getDisplayMetrics();

		/*
		 * Set the draw filter of the canvas used for compounding icons.
		 */
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));

		/*
		 * Initiate the paint for label text.
		 */
		mLabelTextPaint.setAntiAlias(true);

		// notice
		mNoticeNumberPaint.setAntiAlias(true);
		mNoticeNumberPaint.setTextAlign(Paint.Align.CENTER);

		final float defaultTextSize = 16.0f;
		// Badge text size comes from a dimension resource, with 16 as the fallback.
		final float textSize = GBResourceUtils.getDimension(mContext, "launcher_obj_new_notice_textsize", defaultTextSize);

		mNoticeNumberPaint.setTextSize(textSize);

		mTapEffectPaint.setAntiAlias(true);
		mTapEffectPaint.setAlpha(200);

		/*
		 * Read the config data.
		 */
		mLabelTextSizeNormal = GBResourceUtils.getDimension(context, "launcher_shortcut_label_normal_textsize", 13f);
		// Label sizes and icon shrink amounts are read once here and are not reloaded on a theme
		// switch.
		mLabelTextSizeEdit = GBResourceUtils.getDimension(context, "launcher_shortcut_label_edit_textsize", 9f);
		mIconShrinkNormal = GBResourceUtils.getDimensionPixel(mContext, "launcher_shortcut_icon_shrink_normal", 5);
		mIconShrinkEdit = GBResourceUtils.getDimensionPixel(mContext, "launcher_shortcut_icon_shrink_edit", 2);
		/*
		 * Load the theme settings now.
		 */
		mFolderIconLocation = new FolderIconLayout();
		// mFolderIconLocation must exist before this call, because onThemeSwitched calls
		// loadConfig on it.
		onThemeSwitched();
	}

	/**
	 * Returns an independent copy of the view's drawing, or null if the cache could not be built
	 * or an exception or OutOfMemoryError occurred. Focus and pressed state are cleared first so
	 * they do not appear in the snapshot.
	 */
	public static final Bitmap createViewBitmap(View v) {
		Bitmap bitmap = null;

		try {
			v.clearFocus();
			v.setPressed(false);

			// Caching is forced on and the background colour cleared so the cache is built with a
			// transparent background. Both are restored afterwards, with or without a cache.
			final boolean willNotCache = v.willNotCacheDrawing();
			v.setWillNotCacheDrawing(false);

			final int color = v.getDrawingCacheBackgroundColor();
			v.setDrawingCacheBackgroundColor(0);
			// An existing cache built with a non-zero background colour is discarded, so the
			// rebuild uses the transparent background.
			if (color != 0) {
				v.destroyDrawingCache();
			}
			v.buildDrawingCache();

			final Bitmap cacheBitmap = v.getDrawingCache();
			if (cacheBitmap == null) {
				Log.e(TAG, "failed getViewBitmap(" + v + ")", new RuntimeException());
			} else {
				// Copied so the result survives the destroyDrawingCache call that follows.
				bitmap = Bitmap.createBitmap(cacheBitmap);
				v.destroyDrawingCache();
			}
			v.setWillNotCacheDrawing(willNotCache);
			v.setDrawingCacheBackgroundColor(color);
		} catch (Exception err) {
			err.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Example for bound (0,0,100,100): left=15+3=18, top=100-20+3=83, right=85-3=82,
	 * bottom=100+10-3=107. This gives a 64x24 shadow drawn at (15,80), below the icon. The
	 * vertical terms use bound.bottom rather than the height, so the result depends on where the
	 * bound sits.
	 */
	private final void drawRountIconShadow(Canvas canvas, Rect bound) {
		Bitmap bitmap = null;
		try {
			final int left = (int) ((float) bound.width()*0.15f) + 3;
			final int top = (int) ((float) bound.height() - (float) bound.bottom*0.2f) + 3;
			final int right = (int) ((float) bound.width()*0.85f) - 3;
			final int bottom = (int) ((float) bound.height() + (float) bound.bottom*0.1f) - 3;

			// The cache key encodes the geometry, so each shadow size gets its own cached bitmap.
			final String rsName = "hybrid3_shortcutview_shadow_round_" + left + "_" + top + "_" + right + "_" + bottom;

			final BitmapDrawableHolder bdh = mResMgr.getBitmapCache().get(rsName);
			if (bdh != null) {
				bitmap = bdh.get().getBitmap();
			}

			if (bitmap == null) {
				final BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
				final Paint paint = new Paint();
				paint.setMaskFilter(blurMaskFilter);

				final int[] recvAxis = new int[2];
				final Bitmap shadowBitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
				final Canvas shadowCanvas = new Canvas(shadowBitmap);
				final Paint fillPaint = new Paint();
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setAntiAlias(true);
				fillPaint.setAlpha(255);
				fillPaint.setColor(0x7f000000);

				final Resources res = mContext.getResources();
				final Drawable shadowDrawable = res.getDrawable(R.drawable.hybrid3_shortcutview_shadow_round);
				shadowDrawable.setBounds(0, 0, right - left, bottom - top);
				shadowDrawable.draw(shadowCanvas);

				// The blur mask filter makes extractAlpha return a blurred, alpha-only copy of the
				// drawn shadow shape.
				bitmap = shadowBitmap.extractAlpha(paint, recvAxis);

				// Only the extracted copy is cached, so the intermediate bitmap is released at
				// once.
				shadowBitmap.recycle();

				mResMgr.getBitmapCache().add(rsName, new BitmapDrawableHolder(res, bitmap));
			}
			canvas.drawBitmap(bitmap, left + bound.left - 3, top + bound.top - 3, null);
		} catch (Exception err) {
			err.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
	}

	/**
	 * The shadow extends 3px above and left of the bound and 5% of its width to the right, with
	 * the same bottom. Example for bound (10,10,110,110): left=7, top=7, right=115, bottom=110, so
	 * a 108x103 bitmap is drawn at (7,7). The key holds absolute coordinates, so equal sizes at
	 * different positions are cached separately.
	 */
	private final void drawSquareIconShadow(Canvas canvas, Rect bound) {
		Bitmap bitmap = null;
		try {
			final int left = bound.left - 3;
			final int top = bound.top - 3;
			final int right = (int) ((float) bound.right + (float) bound.width() * 0.05f);
			final int bottom = bound.bottom;

			final String rsName = "hybrid3_shortcutview_shadow_square_" + left + "_" + top + "_" + right + "_" + bottom;

			final BitmapDrawableHolder bdh = mResMgr.getBitmapCache().get(rsName);
			if (bdh != null) {
				bitmap = bdh.get().getBitmap();
			}

			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
				final Canvas shadowCanvas = new Canvas(bitmap);
				final Paint paint = new Paint();
				paint.setAntiAlias(true);

				final Resources res = mContext.getResources();
				final Drawable shadowDrawable = res.getDrawable(R.drawable.hybrid3_shortcutview_shadow_square);
				shadowDrawable.setBounds(0, 0, right - left, bottom - top);
				shadowDrawable.draw(shadowCanvas);
				mResMgr.getBitmapCache().add(rsName, new BitmapDrawableHolder(res, bitmap));
			}
			canvas.drawBitmap(bitmap, left, top, null);
		} catch (Exception err) {
			err.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
	}

	public static final int getOverlappingFadeInDuration() {
		return 500;
	}

	/**
	 * Returns a new mIconSize-square bitmap, or null on exception or OutOfMemoryError. With a
	 * background, the drawable is inset; for example, size 96, ratio 0.85 and centre 0.5 give
	 * drawSize 81 and left=top=(int)(48-40)=8, so bounds 8..89. Without a background, the drawable
	 * fills the whole square.
	 */
	public final Bitmap compoundIconBitmap(Drawable bgDrawable, Drawable drawable) {
		try {
			setIconTargetDensity(drawable);

			final int size = mIconSize;
			final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			final Canvas canvas = mCanvas;
			canvas.setBitmap(bitmap);

			final int drawSize = (int) (size * mIconRatio);
			final int left = (int) (size * mIconCentreX - drawSize / 2);
			final int top = (int) (size * mIconCentreY - drawSize / 2);

			if (bgDrawable != null) {
				bgDrawable.setBounds(0, 0, mIconSize, mIconSize);
				bgDrawable.draw(canvas);

				// Bounds are saved and put back because the caller's drawable keeps its own bounds
				// after this draw.
				mOldBounds.set(drawable.getBounds());
				drawable.setBounds(left, top, left + drawSize, top + drawSize);
				drawable.draw(canvas);
				drawable.setBounds(mOldBounds);
			} else {
				mOldBounds.set(drawable.getBounds());
				drawable.setBounds(0, 0, size, size);
				drawable.draw(canvas);
				drawable.setBounds(mOldBounds);
			}

			// Detaches the returned bitmap from the shared canvas on Honeycomb and later.
			if (GBOSConfig.hasHoneycomb()) {
				canvas.setBitmap(null);
			}

			return bitmap;
		} catch (Exception err) {
			err.printStackTrace();
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}

		return null;
	}

	/**
	 * Draws nothing when the theme disables shadows or the type is neither round nor square.
	 */
	public final void drawIconShadow(Canvas canvas, Rect bound) {
		if (mEnableIconShadow) {
			if (mIconShadowType == ICON_SHADOW_ROUNT) {
				drawRountIconShadow(canvas, bound);
			} else if (mIconShadowType == ICON_SHADOW_SQUARE) {
				drawSquareIconShadow(canvas, bound);
			}
		}
	}

	/**
	 * Draws a count badge in the icon's top-right corner. Nothing is drawn for zero or negative
	 * numbers, or when notices are disabled.
	 */
	public final void drawNoticeNumber(Canvas canvas, int iconWidth, int number) {
		if (!mEnableNotice) {
			return;
		}
		if (number > 0) {
			final Rect bounds = new Rect();
			String numberS = "" + number;
			float nWidth = 0;
			float nHeight = 0;

			final double OFS_FACTOR = 0.7;
			mNoticeNumberPaint.getTextBounds(numberS, 0, numberS.length(), bounds);
			nHeight = (float) (bounds.height() * OFS_FACTOR);
			nWidth = bounds.width();

			mNoticeNumberPaint.getTextBounds(numberS, 0, 1, bounds);
			float max_w = bounds.width();
			// Integer division: an iconWidth of 90 gives a 30x30 badge. Subtracting the first
			// digit's width and adding the whole number's width keeps one digit at the base size,
			// while each extra digit widens the badge to the left.
			float dWidth = iconWidth / 3;
			float dHeight = iconWidth / 3;
			dWidth = dWidth - max_w + nWidth;
			if (mNoticeBgDrawable != null) {
				mNoticeBgDrawable.setBounds(iconWidth - (int) dWidth, 0, iconWidth, (int) dHeight);
				mNoticeBgDrawable.draw(canvas);
			}
			// The paint is centre-aligned, so x is the badge's middle. The baseline sits halfway
			// between the badge height and 70% of the text height, which places the digits roughly
			// in the vertical centre.
			canvas.drawText(numberS, iconWidth - dWidth / 2, (nHeight + dHeight) / 2, mNoticeNumberPaint);
		}
	}

	/**
	 * Draws only when the theme enables the tap effect and its drawable loaded.
	 */
	public final void drawTapEffect(Canvas canvas, Rect bound) {
		if (mEnableTapEffect && mTapEffectDrawable != null) {
			mTapEffectDrawable.setBounds(bound);
			mTapEffectDrawable.draw(canvas);
		}
	}

	public final boolean getEnableTapEffect() {
		return mEnableTapEffect;
	}

	public final Drawable getFolderBoxDrawable() {
		return mFolderBoxDrawable;
	}

	public final Drawable getFolderBoxTransparentDrawable() {
		return mFolderBoxTransparentDrawable;
	}

	public final FolderIconLayout getFolderIconLocation() {
		return mFolderIconLocation;
	}

	public final float getIconCentreX() {
		return mIconCentreX;
	}

	public final float getIconCentreY() {
		return mIconCentreY;
	}

	public final float getIconRatio() {
		return mIconRatio;
	}

	public final int getIconShrinkEdit() {
		return mIconShrinkEdit;
	}

	public final int getIconShrinkNormal() {
		return mIconShrinkNormal;
	}

	public final int getIconSize() {
		return mIconSize;
	}

	public final int getLabelTextColor() {
		return mLabelTextColor;
	}

	public final int getLabelTextShadowLayerColor() {
		return mLabelTextShadowLayerColor;
	}

	public final float getLabelTextSizeEdit() {
		return mLabelTextSizeEdit;
	}

	public final float getLabelTextSizeNormal() {
		return mLabelTextSizeNormal;
	}

	/**
	 * Transition from a fully transparent layer to the folder box drawable.
	 */
	public final TransitionDrawable getOverlappingFadeInDrawable() {
		final Drawable[] layers = new Drawable[2];
		layers[0] = new ColorDrawable(0);
		layers[1] = mFolderBoxDrawable;
		final TransitionDrawable result = new TransitionDrawable(layers);
		return result;
	}

	public final PaintFlagsDrawFilter getPaintFlagsDrawFilter() {
		return mPaintFlagsDrawFilter;
	}

	/**
	 * Null until a theme with the tap effect disabled has been loaded.
	 */
	public final ColorFilter getTapEffectColorFilter() {
		return mTapColorFilter;
	}

	/**
	 * Changes the shared label paint's text size as a side effect before measuring the width.
	 */
	public final float measureLableTextLen(float textSize, String string) {
		mLabelTextPaint.setTextSize(textSize);
		return mLabelTextPaint.measureText(string);
	}

	/**
	 * Clears theme drawables and disables the effects ahead of a reload. The tap colour filter and
	 * the label paint's alpha and filter are left as they are.
	 */
	public void onPrepareSwitchTheme() {
		mFolderBoxDrawable = null;
		mFolderBoxTransparentDrawable = null;
		mTapEffectDrawable = null;
		mNoticeBgDrawable = null;

		mEnableIconShadow = false;
		mEnableTapEffect = false;
		mEnableNotice = false;
	}

	public final void onThemeSwitched() {
		mLabelTextColor = mResMgr.getColor(mContext, "hybrid3_desktop_icon_title_color");
		mLabelTextShadowLayerColor = mResMgr.getColor(mContext, "hybrid3_shortcutview_shadow_color");

		mFolderBoxDrawable = mResMgr.getDrawableCache(mContext, "hybrid3_folder_box");
		mFolderBoxTransparentDrawable = mResMgr.getDrawableCache(mContext, "hybrid3_folder_box_transparent");

		final String enableTapEffectConfig = mResMgr.getConfigVal(mContext, "use_tap_effect");
		// parseBoolean yields false for null or for any text other than "true", ignoring case.
		mEnableTapEffect = Boolean.parseBoolean(enableTapEffectConfig);
		if (mEnableTapEffect) {
			mTapEffectDrawable = mResMgr.getDrawableCache(mContext, "hybrid3_shortcutview_tap_effect");
		} else {
			mTapColor = mResMgr.getColor(mContext, "hybrid3_shortcutview_tap_color");
			// SRC_ATOP tints only the pixels that are already opaque in whatever is drawn with the
			// filter.
			mTapColorFilter = new PorterDuffColorFilter(mTapColor, PorterDuff.Mode.SRC_ATOP);

			// Label paint alpha and filter are set only in this branch.
			mLabelTextPaint.setAlpha(185);
			mLabelTextPaint.setColorFilter(mTapColorFilter);

			mTapEffectPaint.setColor(mTapColor);
		}

		final String enableIconShadowConfig = mResMgr.getConfigVal(mContext, "shortcutview_shadow");
		mEnableIconShadow = Boolean.parseBoolean(enableIconShadowConfig);
		// A parseable shadow type turns shadows on even if "shortcutview_shadow" was false. A null
		// or non-integer value throws, which falls back to round and keeps the flag as read.
		try {
			final String ShadowTypeConfig = mResMgr.getConfigVal(mContext, "shortcutview_shadow_type");
			mIconShadowType = Integer.valueOf(ShadowTypeConfig);
			mEnableIconShadow = true;
		} catch (Exception e) {
			mIconShadowType = ICON_SHADOW_ROUNT;
		}

		try {
			// Float.parseFloat throws on null as well as on bad text, and both cases land in the
			// catch.
			mIconCentreX = Float.parseFloat(mResMgr.getConfigVal(mContext, "icon_centre_x"));
		} catch (Exception err) {
			mIconCentreX = DEFAULT_ICON_CENTRE_X;
		}

		try {
			mIconCentreY = Float.parseFloat(mResMgr.getConfigVal(mContext, "icon_centre_y"));
		} catch (Exception err) {
			mIconCentreY = DEFAULT_ICON_CENTRE_Y;
		}

		mFolderIconLocation.loadConfig(mResMgr, mContext);

		try {
			// The "icon_background" config supplies the foreground ratio used with a background.
			final String szRatio = mResMgr.getConfigVal(mContext, "icon_background");
			mIconRatio = Float.parseFloat(szRatio);
		} catch (Exception err) {
			mIconRatio = DEFAULT_ICON_RATIO;
		}

		// notice icon
		mEnableNotice = true;
		mNoticeNumberColor = mResMgr.getColor(mContext, "hybrid3_miss_call_text_color");
		mNoticeNumberPaint.setColor(mNoticeNumberColor);
		mNoticeBgDrawable = mResMgr.getDrawableCache(mContext, "hybrid3_notice_bg");
	}

	/**
	 * A PaintDrawable gets the inset draw size as its intrinsic size; for example, 96*0.85=81.6
	 * truncates to 81. A BitmapDrawable whose bitmap has no density is given the display density
	 * so it scales like other resources.
	 */
	public final void setIconTargetDensity(Drawable drawable) {
		if (drawable instanceof PaintDrawable) {
			final PaintDrawable painter = (PaintDrawable) drawable;
			final int width = (int) (mIconSize * mIconRatio);
			final int height = (int) (mIconSize * mIconRatio);
			painter.setIntrinsicWidth(width);
			painter.setIntrinsicHeight(height);
		} else if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
				bitmapDrawable.setTargetDensity(mDisplayMetrics);
			}
		}
	}
}
