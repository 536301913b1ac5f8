/*
 * Draws a launcher screen's wallpaper as the view's own background, in two variants: a normal one
 * shaped to the screen's border and a framed one for edit mode. The constructor reads the
 * persisted ScreenBackground for the screen id, and loadWallpaper builds both holders from a solid
 * color, an image file, or the theme default named by the subclass's getDefaultWallpaperKey.
 * applyBackground then installs whichever holder matches the state held in the shared ScreenEnv.
 * The setCustomWallpaper overloads, refreshWallpaper and onThemeSwitched rebuild the holders and
 * write the setting back through ScreenStore. Holders built for the default mode come from the
 * theme's shared bitmap cache, so releaseHolders leaves them alone and trashes only holders built
 * for modes 1 and 2.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.file.GBAppFileHelper;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.HyperUtils.image.BitmapCache;
import com.oblaren.gfc.HyperUtils.image.BitmapDecoder;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.utils.HashUtils;

public abstract class Screen extends ViewGroup {
	/**
	 * Supplies the layout spec and the current normal/edit state. innerDestroy sets it to null, so
	 * nothing that reads it may run after onDestroy or onTrash.
	 */
	private ScreenEnv mScrEnv = null;
	private final ScreenInfo screenInfo;
	/**
	 * Source of theme colors and of the shared bitmap cache; it is also set to null on destroy.
	 */
	private WGThemeResourceManager mResMgr = null;

	/**
	 * Persisted per screen id and changed in place. Its mode decides whether the holders belong to
	 * this screen or to the shared cache.
	 */
	private final ScreenBackground wallpaperSetting;
	/**
	 * Background used in the normal state, with editHolder for every other state. Either one is
	 * null when building it failed.
	 */
	private BitmapDrawableHolder normalHolder = null;
	private BitmapDrawableHolder editHolder = null;

	protected Screen(Context context, ScreenInfo screenInfo,
			ScreenEnv scrEnv, WGThemeResourceManager resMgr) {
		super(context);
		this.screenInfo = screenInfo;
		mScrEnv = scrEnv;
		mResMgr = resMgr;

		wallpaperSetting = ScreenStore.getScreenBackground(context, screenInfo.id);

		// Clears the will-not-draw flag and any inherited background, and turns off drawing
		// caches, before the wallpaper holder is installed as the background.
		setWillNotDraw(false);
		setBackgroundDrawable(null);
		setAlwaysDrawnWithCacheEnabled(false);
		setWillNotCacheDrawing(false);
		setDrawingCacheEnabled(false);

		// Must run after the fields are assigned, because every holder builder reads the env and
		// the resource manager through the getters.
		loadWallpaper();
	}

	/**
	 * Paints a solid-color shape into a transparent ARGB_4444 bitmap the size of the normal
	 * screen. On a side screen the rounded rectangle runs past one edge by radius, so only the
	 * corners on one side stay visible. For example, with width 480, borderWidth 4 and radius 12
	 * on a screen that is not right-side, the rect spans x 4..492, and its right corners fall
	 * outside the bitmap. Returns null on any exception or out-of-memory.
	 */
	private final BitmapDrawableHolder createBorderHolder(int color) {
		BitmapDrawableHolder resultHolder = null;
		try {
			Context context = getContext();
			// This theme color is only the paint's starting color; every branch below sets the
			// given color before drawing.
			int bgColor = mResMgr.getColor(context, "hybrid3_screen_border_color");

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(bgColor);

			ScreenLayoutSpec mSreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
			ScreenInfo screenInfo = getScreenInfo();

			int screenWidth = mSreenLayoutSpec.getScreenWidthNormal(screenInfo);
			int screenHeight = mSreenLayoutSpec.getScreenHeightNormal(screenInfo);
			int borderLeft = mSreenLayoutSpec.getBorderLeftNormal(screenInfo);
			int borderRight = mSreenLayoutSpec.getBorderRightNormal(screenInfo);
			int borderTop = mSreenLayoutSpec.getBorderTopNormal(screenInfo);
			int borderBottom = mSreenLayoutSpec.getBorderBottomNormal(screenInfo);
			boolean isHomeScreen = screenInfo.isHome();

			Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmap);

			int borderWidth = (int) GBResourceUtils.getDimension(context, "launcher_screen_border_length", 4.0f);
			if (!isHomeScreen) {
				boolean rightFlag = screenInfo.isRight();
				// Uses the left border as the corner radius when it is positive, otherwise the
				// right border.
				int radius = (borderLeft > 0) ? borderLeft : borderRight;
				if (!rightFlag) {
					paint.setColor(color);
					RectF outerLeftRect = new RectF(borderWidth, 0, screenWidth
							+ radius, screenHeight);
					canvas.drawRoundRect(outerLeftRect, radius, radius, paint);
				} else {
					paint.setColor(color);
					RectF outerRightRect = new RectF(-radius, 0, screenWidth
							- borderWidth, screenHeight);
					canvas.drawRoundRect(outerRightRect, borderRight,
							borderRight, paint);
				}
			} else {
				paint.setColor(color);
				RectF outerLeftRect = new RectF(borderWidth, borderTop,
						screenWidth - borderWidth, screenHeight - borderBottom);
				canvas.drawRoundRect(outerLeftRect, borderLeft, borderLeft, paint);

				// The first rect is inset sideways by borderWidth and vertically by the borders;
				// this one is inset sideways by the borders and vertically by borderWidth. The
				// home shape is the union of the two.
				RectF outerBottomRect = new RectF(borderLeft, borderWidth,
						screenWidth - borderRight, screenHeight - borderWidth);
				canvas.drawRoundRect(outerBottomRect, borderTop, borderTop, paint);
			}

			resultHolder = new BitmapDrawableHolder(context.getResources(), bitmap);
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * Center-crops the source to the aspect of the area inside the border and draws it through the
	 * same shape createBorderHolder uses, so every pixel outside the shape stays transparent. The
	 * source bitmap is not recycled here; callers own it.
	 */
	private final BitmapDrawableHolder createCroppedHolder(Bitmap bitmap) {
		BitmapDrawableHolder resultHolder = null;
		try {
			Context context = getContext();
			int bgColor = mResMgr.getColor(context, "hybrid3_screen_border_color");

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(bgColor);

			ScreenLayoutSpec mSreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
			ScreenInfo screenInfo = getScreenInfo();

			int screenWidth = mSreenLayoutSpec.getScreenWidthNormal(screenInfo);
			int screenHeight = mSreenLayoutSpec.getScreenHeightNormal(screenInfo);
			int borderLeft = mSreenLayoutSpec.getBorderLeftNormal(screenInfo);
			int borderTop = mSreenLayoutSpec.getBorderTopNormal(screenInfo);
			int borderRight = mSreenLayoutSpec.getBorderRightNormal(screenInfo);
			int borderBottom = mSreenLayoutSpec.getBorderBottomNormal(screenInfo);
			int radius = (borderLeft > 0) ? borderLeft : borderRight;

			// create bitmap
			Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
					Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(resultBitmap);

			// 抗锯齿
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Starts fully transparent so that only the masked image ends up in the result.
			canvas.drawARGB(0, 0, 0, 0);

			int borderWidth = (int) GBResourceUtils.getDimension(context, "launcher_screen_border_length", 4.0f);
			int resultWidth = screenWidth - borderWidth;
			int resultHeight = screenHeight - borderWidth;

			// The offscreen layer keeps the SRC_IN draw below composited only against the mask
			// shapes. The layer and the destination rect are both resultWidth wide, so the
			// rightmost borderWidth columns stay empty.
			int layerID = canvas.saveLayer(0, 0, resultWidth, screenHeight,
					null, Canvas.ALL_SAVE_FLAG);
			if (screenInfo.isHome()) {
				RectF outerLeftRect = new RectF(borderWidth, borderTop,
						resultWidth, screenHeight - borderBottom);
				canvas.drawRoundRect(outerLeftRect, borderLeft, borderLeft,
						paint);

				RectF outerBottomRect = new RectF(borderLeft, borderWidth,
						screenWidth - borderRight, resultHeight);
				canvas.drawRoundRect(outerBottomRect, borderTop, borderTop,
						paint);
			} else if (screenInfo.isRight()) {
				RectF outerRightRect = new RectF(-radius, 0, screenWidth
						- borderWidth, screenHeight);
				canvas.drawRoundRect(outerRightRect, radius, radius, paint);
			} else {
				RectF outerLeftRect = new RectF(borderWidth, 0, screenWidth
						+ radius, screenHeight);
				canvas.drawRoundRect(outerLeftRect, radius, radius, paint);
			}

			// With SRC_IN, bitmap pixels survive only where a mask shape was drawn, and they take
			// the shape's coverage. That is why the shapes must be drawn first.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();

			// crop the source to the aspect ratio of the target area
			float scale = (float) (resultWidth - borderWidth)
					/ (resultHeight - borderWidth);
			float viewScale = (float) bmpWidth / bmpHeight;

			int sLeft = 0;
			int sTop = 0;
			int sRight = bmpWidth;
			int sBottom = bmpHeight;

			// The target is relatively wider, so rows are trimmed equally from the top and bottom.
			// In the example, sBottom = 1080/0.596 ≈ 1812 and sTop = (1920-1812)/2 = 54, giving
			// rows 54..1866. Equal ratios keep the whole source.
			if (scale > viewScale) {
				sBottom = (int) (bmpWidth / scale);
				sTop = (int) (bmpHeight - sBottom) / 2;
				sBottom += sTop;
			} else if (scale < viewScale) {
				sRight = (int) (bmpHeight * scale);
				sLeft = (int) (bmpWidth - sRight) / 2;
				sRight += sLeft;
			}

			canvas.drawBitmap(bitmap, new Rect(sLeft, sTop, sRight, sBottom),
					new Rect(0, 0, resultWidth, screenHeight), paint);
			// Composites the masked layer onto resultBitmap.
			canvas.restoreToCount(layerID);

			resultHolder = new BitmapDrawableHolder(context.getResources(), resultBitmap);
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * Returns the cropped theme default from the shared cache. On a miss it decodes the image at
	 * display size, crops it, and adds it to the cache, so later screens with the same key reuse
	 * it. Returns null without caching when the theme has no bitmap for the path.
	 */
	private final BitmapDrawableHolder loadCachedHolder(String path) {
		BitmapDrawableHolder resultHolder = null;
		try {
			ScreenInfo screenInfo = getScreenInfo();

			// The key gets a side suffix because the crop shape differs by side; for example "wp"
			// becomes "wp_home". A center screen that is not home uses the bare path.
			String keyPath = path;
			if (screenInfo.isHome()) {
				keyPath = path + "_home";
			} else if (screenInfo.isLeft()) {
				keyPath = path + "_left";
			} else if (screenInfo.isRight()) {
				keyPath = path + "_right";
			}

			BitmapCache bitmapCache = mResMgr.getBitmapCache();
			resultHolder = bitmapCache.get(keyPath);
			if (resultHolder == null) {
				Context context = getContext();
				ScreenLayoutSpec mSreenLayoutSpec = getScreenEnv()
						.getScreenLayoutSpec();

				int width = ScreenLayoutSpec.getDislplayWidth(mContext);
				int height = ScreenLayoutSpec.getDislplayHeight(mContext);

				BitmapDrawableHolder original = mResMgr
						.getBitmapCache(context, path, width, height,
								Bitmap.Config.ARGB_8888);

				if (original != null) {
					Bitmap originalBmp = original.get().getBitmap();

					resultHolder = createCroppedHolder(originalBmp);
					bitmapCache.add(keyPath, resultHolder);
				}
			}
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * Builds the file name from the SHA1 of the source string, so the same source path always maps
	 * to the same stored file. This lets setCustomWallpaper reuse an earlier copy. Returns null
	 * when hashing throws, and creates the directory before returning the path.
	 */
	private String getHashedFilePath(String dirName, String sourceStr) {
		String hashedStr = "";
		try {
			hashedStr = HashUtils.SHA1(sourceStr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		GBAppFileHelper helper = new GBAppFileHelper(getContext());
		helper.makeDir(dirName);
		return helper.getFileAbsPath(dirName, hashedStr);
	}

	/**
	 * Fills an edit-size RGB_565 bitmap with the color and frames it. The temporary bitmap is
	 * recycled afterwards, because createEditFrameHolder has already drawn it into a new bitmap.
	 */
	private final BitmapDrawableHolder createEditColorHolder(int color) {
		BitmapDrawableHolder resultHolder = null;
		try {
			// context
			Context context = getContext();

			// paint
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(color);

			// screen layout spec
			ScreenLayoutSpec ScreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
			ScreenInfo screenInfo = getScreenInfo();

			// screen layout params
			int screenWidth = ScreenLayoutSpec.getScreenWidthEdit(screenInfo);
			int screenHeight = ScreenLayoutSpec.getScreenHeightEdit(screenInfo);

			// bitmap & canvas
			Bitmap contentBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			if (contentBitmap != null) {
				Canvas bitmapCanvas = new Canvas(contentBitmap);

				// draw bitmap content
				Rect rect = new Rect(0, 0, screenWidth, screenHeight);
				bitmapCanvas.drawRect(rect, paint);

				resultHolder = createEditFrameHolder(contentBitmap);

				contentBitmap.recycle();
			}
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}

		return resultHolder;
	}

	/**
	 * Produces the edit-mode background: a gray rounded rect with a drop shadow, and the image
	 * clipped to a rounded rect on top of it, both inset from the edit size. Example: edit size
	 * 400x600 with corner 20 gives a 380x580 inner area and a 380x578 clipped image, drawn at
	 * offset (10,10). The gray rect spans 11,11 to 389,589.
	 */
	private final BitmapDrawableHolder createEditFrameHolder(Bitmap bitmap) {
		BitmapDrawableHolder resultHolder = null;

		try {
			// context
			Context context = getContext();

			// screen layout spec
			ScreenLayoutSpec ScreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
			ScreenInfo screenInfo = getScreenInfo();

			// screen layout params
			int screenWidth = ScreenLayoutSpec.getScreenWidthEdit(screenInfo);
			int screenHeight = ScreenLayoutSpec.getScreenHeightEdit(screenInfo);

			// create result bitmap
			Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

			// refer bitmap & canvas
			float cornerRaidus = getResources().getDimension(R.dimen.hybrid3_screen_edit_effect_egde_size);
			// The inset equals the corner radius, which leaves room around the frame for the
			// shadow.
			int bitmapWidth = screenWidth - (int) cornerRaidus;
			int bitmapHeight = screenHeight - (int) cornerRaidus;

			// paint
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			// The red only defines the mask shape. SRC_IN replaces it with the bitmap's pixels, so
			// this color never appears.
			paint.setColor(0xFFFF0000);

			// contentBitmap
			Bitmap contentBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);

			Canvas contentCanvas = new Canvas(contentBitmap);
			contentCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// clip
			Bitmap clipedBmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight - 2, Bitmap.Config.ARGB_4444);
			Canvas clipedCanvas = new Canvas(clipedBmp);

			// 抗锯齿
			clipedCanvas.drawARGB(0, 0, 0, 0);
			clipedCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			int layerID = clipedCanvas.saveLayer(0, 0, bitmapWidth, bitmapHeight - 2, null, Canvas.ALL_SAVE_FLAG);

			RectF shadowRect = new RectF(0, 0, bitmapWidth, bitmapHeight - 2);
			clipedCanvas.drawRoundRect(shadowRect, cornerRaidus, cornerRaidus, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			// src的所有部分都显示出来
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			// 设定目标绘画区域
			RectF dest = new RectF(0, 0, bitmapWidth, bitmapHeight - 2);
			// 绘制图片
			clipedCanvas.drawBitmap(bitmap, src, dest, paint);
			// 恢复图层
			clipedCanvas.restoreToCount(layerID);
			// whole bitmap & whole canvas
			Canvas bitmapCanvas = new Canvas(resultBitmap);

			// bg paint
			Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 设置画笔颜色
			bgPaint.setColor(0xFFB6B6B6);
			// 设置画笔的样式为填充
			bgPaint.setStyle(Paint.Style.FILL);
			// 设置绘制阴影的参数
			bgPaint.setShadowLayer(0.7f * cornerRaidus, 0.0f, 1.0f, 0xFFB6B6B6);

			// 抗锯齿
			bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// 画一个圆角矩形
			RectF sRect = new RectF((screenWidth - bitmapWidth) / 2 + 1, (screenHeight - bitmapHeight) / 2 + 1,
					(screenWidth + bitmapWidth) / 2 - 1, (screenHeight + bitmapHeight) / 2 - 1);
			bitmapCanvas.drawRoundRect(sRect, cornerRaidus, cornerRaidus, bgPaint);
			bitmapCanvas.drawBitmap(clipedBmp, (screenWidth - bitmapWidth) / 2, (screenHeight - bitmapHeight) / 2, null);

			// The clipped image has already been drawn into resultBitmap, so it can be recycled.
			clipedBmp.recycle();

			resultHolder = new BitmapDrawableHolder(context.getResources(), resultBitmap);

		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * Cached under a single "_edit" key for every side, because the edit frame does not depend on
	 * the screen's side. On a miss it decodes at the edit size and frames the image.
	 */
	private final BitmapDrawableHolder loadCachedEditHolder(String path) {
		BitmapDrawableHolder resultHolder = null;
		try {
			String keyPath = path + "_edit";
			BitmapCache bitmapCache = mResMgr.getBitmapCache();
			resultHolder = bitmapCache.get(keyPath);
			if (resultHolder == null) {
				// context
				Context context = getContext();

				// screen layout spec
				ScreenLayoutSpec ScreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
				ScreenInfo screenInfo = getScreenInfo();

				// screen layout params
				int screenWidth = ScreenLayoutSpec.getScreenWidthEdit(screenInfo);
				int screenHeight = ScreenLayoutSpec.getScreenHeightEdit(screenInfo);

				BitmapDrawableHolder original = mResMgr.getBitmapCache(context, path, screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
				if (original != null) {
					Bitmap originalBmp = original.get()
							.getBitmap();

					resultHolder = createEditFrameHolder(originalBmp);
					bitmapCache.add(keyPath, resultHolder);
				}
			}
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * Returns null when the file is missing. Otherwise it decodes the file sampled to display
	 * size, then crops it; the decoded source is recycled because the cropped result is a separate
	 * bitmap.
	 */
	private final BitmapDrawableHolder decodeNormalFromFile(String filePath) {
		BitmapDrawableHolder resultHolder = null;
		try {
			if (GBFileHelper.isFileExists(filePath)) {
				ScreenLayoutSpec mSreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
				ScreenInfo screenInfo = getScreenInfo();

				int bitmapWidth = ScreenLayoutSpec.getDislplayWidth(mContext);
				int bitmapHeight = ScreenLayoutSpec.getDislplayHeight(mContext);

				Bitmap cb = BitmapDecoder.decodeSampledBitmapFromFile(
						filePath, bitmapWidth, bitmapHeight,
						Bitmap.Config.ARGB_8888, null);
				if (cb != null) {
					resultHolder = createCroppedHolder(cb);
					cb.recycle();
					cb = null;
				}
			}
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * Same flow as decodeNormalFromFile, but decoded at the edit size and framed by
	 * createEditFrameHolder.
	 */
	private final BitmapDrawableHolder decodeEditFromFile(String filePath) {
		BitmapDrawableHolder resultHolder = null;
		try {
			if (GBFileHelper.isFileExists(filePath)) {
				ScreenLayoutSpec mSreenLayoutSpec = getScreenEnv().getScreenLayoutSpec();
				ScreenInfo screenInfo = getScreenInfo();

				int bitmapWidth = mSreenLayoutSpec.getScreenWidthEdit(screenInfo);
				int bitmapHeight = mSreenLayoutSpec.getScreenHeightEdit(screenInfo);

				Bitmap cb = BitmapDecoder.decodeSampledBitmapFromFile(
						filePath, bitmapWidth, bitmapHeight,
						Bitmap.Config.ARGB_8888, null);
				if (cb != null) {
					resultHolder = createEditFrameHolder(cb);
					cb.recycle();
					cb = null;
				}
			}
		} catch (Exception e) {
			resultHolder = null;
		} catch (OutOfMemoryError e) {
			resultHolder = null;
		}
		return resultHolder;
	}

	/**
	 * An image-mode setting whose file no longer exists falls through to the theme default.
	 */
	private final void loadWallpaper() {
		// mode 1: solid color, mode 2: image file, otherwise the theme's default
		if (wallpaperSetting.mode == 1) {
			normalHolder = createBorderHolder(wallpaperSetting.color);
			editHolder = createEditColorHolder(wallpaperSetting.color);
		} else if (wallpaperSetting.mode == 2
				&& GBFileHelper.isFileExists(wallpaperSetting.path)) {
			normalHolder = decodeNormalFromFile(wallpaperSetting.path);
			editHolder = decodeEditFromFile(wallpaperSetting.path);
		} else {
			// The theme default holders are shared cache entries, so the mode must read as default.
			wallpaperSetting.reset();
			String srcPath = getDefaultWallpaperKey();
			normalHolder = loadCachedHolder(srcPath);
			editHolder = loadCachedEditHolder(srcPath);
		}
		// Installs the result even when a builder returned null, which leaves the screen with no
		// background.
		applyBackground();
	}

	/**
	 * Trashes holders only for the color and image modes. The default mode's holders are shared
	 * cache entries, so they are just left in place. Callers must call this while
	 * wallpaperSetting.mode still describes the holders being released.
	 */
	private final void releaseHolders() {
		if (wallpaperSetting.mode != 0) {
			if (normalHolder != null) {
				normalHolder.trash();
				normalHolder = null;
			}
			if (editHolder != null) {
				editHolder.trash();
				editHolder = null;
			}
		}
	}

	/**
	 * Installs the theme default, then resets and persists the setting. refreshWallpaper releases
	 * owned holders before calling this; onThemeSwitched calls it only in the default mode.
	 */
	private final void resetWallpaper() {
		String srcPath = getDefaultWallpaperKey();
		normalHolder = loadCachedHolder(srcPath);
		editHolder = loadCachedEditHolder(srcPath);
		applyBackground();
		wallpaperSetting.reset();
		ScreenStore.setScreenBackground(getContext(), screenInfo.id, wallpaperSetting);
	}

	/**
	 * The normal holder is used only for SCREEN_STATE_NORMAL; every other state gets the edit
	 * holder. A null holder clears the background.
	 */
	private void applyBackground() {
		BitmapDrawableHolder targetHolder = null;
		if (getScreenEnv().getScreenStateVal() == ScreenDef.SCREEN_STATE_NORMAL) {
			targetHolder = normalHolder;
		} else {
			targetHolder = editHolder;
		}
		if (targetHolder != null) {
			setBackgroundDrawable(targetHolder.get());
		} else {
			setBackgroundDrawable(null);
		}
	}

	/**
	 * The background is detached before the holders are trashed, so the view never keeps a
	 * drawable whose holder was released.
	 */
	private final void innerDestroy() {
		setBackgroundDrawable(null);
		releaseHolders();
		mResMgr = null;
		mScrEnv = null;
	}

	/**
	 * Key of the theme's default wallpaper. loadCachedHolder appends a side suffix to it and
	 * loadCachedEditHolder appends "_edit".
	 */
	protected abstract String getDefaultWallpaperKey();

	/**
	 * Reverts a color or image wallpaper to the theme default; it does nothing when the default is
	 * already in use.
	 */
	public final void refreshWallpaper() {
		if (wallpaperSetting.mode != 0) {
			releaseHolders();
			resetWallpaper();
		}
	}

	public final ScreenEnv getScreenEnv() {
		return mScrEnv;
	}

	public final ScreenInfo getScreenInfo() {
		return screenInfo;
	}

	public final WGThemeResourceManager getThemeResourceManager() {
		return mResMgr;
	}

	public void onDestroy() {
		innerDestroy();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ScreenLayoutSpec mSreenLayoutSpec = mScrEnv.getScreenLayoutSpec();
		ScreenInfo screenInfo = getScreenInfo();
		int screenWidth = mSreenLayoutSpec.getScreenWidth(screenInfo);
		int screenHeight = mSreenLayoutSpec.getScreenHeight(screenInfo);
		setMeasuredDimension(screenWidth, screenHeight);
	}

	/**
	 * Hides the screen and drops its background before theme resources change. onThemeSwitched is
	 * expected to follow and restore visibility.
	 */
	public void onPrepareSwitchTheme() {
		setVisibility(View.GONE);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		applyBackground();
	}

	/**
	 * In the default mode the wallpaper is reloaded, because the default key and cache belong to
	 * the theme. Color and image wallpapers keep their own holders and are only reapplied.
	 */
	public void onThemeSwitched() {
		setVisibility(View.VISIBLE);
		if (wallpaperSetting.mode == 0) {
			resetWallpaper();
		} else {
			applyBackground();
		}
	}

	/**
	 * Deletes the persisted record first and then releases everything; the screen must not be used
	 * afterwards.
	 */
	public void onTrash() {
		ScreenStore.deleteScreen(getContext(), getScreenInfo().id);
		innerDestroy();
	}

	/**
	 * Releases the holders while the old mode is still recorded, builds both color variants, and
	 * only then records the color mode and persists it.
	 */
	public final void setCustomWallpaper(int color) {
		releaseHolders();
		normalHolder = createBorderHolder(color);
		editHolder = createEditColorHolder(color);
		applyBackground();
		wallpaperSetting.setColor(color);
		ScreenStore.setScreenBackground(getContext(), screenInfo.id, wallpaperSetting);
	}

	/**
	 * Copies the image into app storage under a hashed name, so the setting no longer depends on
	 * the source file, and reuses an existing copy. A null path, a failed hash or a failed copy
	 * each shows a toast and leaves the current wallpaper unchanged.
	 */
	public final void setCustomWallpaper(String sourcePath) {
		Context context = getContext();
		if (sourcePath == null) {
			Toast.makeText(context, GBResourceUtils.getString(context, "launcher_screen_invalid_wallpaper_path"), Toast.LENGTH_SHORT).show();
			return;
		}

		String storagePath = getHashedFilePath(".CustomWallpaper", sourcePath);
		if (storagePath == null) {
			Toast.makeText(context, GBResourceUtils.getString(context, "launcher_screen_invalid_wallpaper_path"), Toast.LENGTH_SHORT).show();
			return;
		}

		boolean copied = GBFileHelper.isFileExists(storagePath) || GBFileHelper.copyFile(sourcePath, storagePath);
		if (!copied) {
			Toast.makeText(context, GBResourceUtils.getString(context, "launcher_screen_copy_wallpaper_failed"), Toast.LENGTH_SHORT).show();
			return;
		}

		// Released before setImagePath, because releaseHolders checks the old mode.
		releaseHolders();
		// The holders are decoded from the stored copy, not from sourcePath, so they match the
		// path that gets persisted.
		normalHolder = decodeNormalFromFile(storagePath);
		editHolder = decodeEditFromFile(storagePath);
		applyBackground();
		wallpaperSetting.setImagePath(storagePath);
		ScreenStore.setScreenBackground(getContext(), screenInfo.id, wallpaperSetting);
	}
}
