/*
 * Draws one theme preview image whose bitmap is decoded lazily on the first draw. setSource
 * chooses the origin: a drawable resource by name, another package, or an entry in basePath +
 * "res.zip". A failed zip read is handed to ThemeImageLoader together with a callback. setSource
 * has to run before the first draw, because once mBitmap is non-null no later draw reloads it. The
 * fit-and-center matrix is also built only once.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.ImageView;

import com.oblaren.gfc.HyperUtils.image.BitmapDecoder;

/**
 * 懒加载显示图片
 */
public class ThemePrevImageView extends ImageView {
	private ThemeImageLoader bitmapLoader;//图片加载器
	
	/**
	 * Compared against sourceType in onDraw. The initial sourceType of -1 matches none of them, so
	 * nothing loads.
	 */
	public static int SOURCE_DRAWABLE = 0;
	public static int SOURCE_ZIP = 1;
	public static int SOURCE_PACKAGE = 2;

	//加载本地zip包图片和drawable内的图片
	private String imageName;
	private String basePath;
	private String mPackageName;
	private String mPath;

	
	private int sourceType = -1;//图片来源标志位

	private Matrix mMatrix;
	/**
	 * Stays null until a load succeeds; while it is null and the view isn't destroyed, every draw
	 * tries to load again.
	 */
	Bitmap mBitmap;//图片内容
	Object mLock = new Object();
	
	/**
	 * When true, onDraw skips loading and draws only what it already has.
	 */
	boolean mIsDestroy = false;
	
	BitmapCallback bitmapCallback = new ThemePrevImageCallback(this);

	private PaintFlagsDrawFilter drawFilter;
	
	public ThemePrevImageView(Context context, ThemeImageLoader bitmapLoader) {
		super(context);
		this.bitmapLoader = bitmapLoader;
		// Clears no flags and sets anti-aliasing and bitmap filtering, so scaled previews are
		// smoothed.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // 设置抗锯齿
	}
	
	/**
	 * 从resource里读取图标.
	 */
	private Bitmap decodeDrawable(String drawableName, int width, int height) {
		// This default id is kept if getIdentifier throws or finds no such drawable.
		int resId = R.drawable.winguo_crop_test;
		try {
			int foundId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
			// getIdentifier returns 0 for an unknown name, which keeps the default image.
			if (foundId != 0) {
				resId = foundId;
			}
		} catch (Exception e) {
			// 查找失败时使用默认图片
		} catch (OutOfMemoryError E) {
			return null;
		}
		try {
			// Decodes a sampled bitmap sized toward the view's measured size in RGB_565; any
			// failure returns null.
			return BitmapDecoder.decodeSampledBitmapFromResource(getResources(), resId, width, height, Bitmap.Config.RGB_565, null);
		} catch (Exception ex) {
		} catch (OutOfMemoryError E) {
		}
		return null;
	}
	
	/**
	 * 要显示的图片来源
	 * @param sourceType 来源类型（drawable、zip、第三方包）
	 * @param imageName 图片名称
	 * @param packageName 包名
	 * @param imagePath 图片路径
	 * @param basePath zip包路径
	 */
	public void setSource(int sourceType, String imageName, String packageName, String imagePath, String basePath) {
		this.sourceType = sourceType;
		this.imageName = imageName;
		this.mPackageName = packageName;
		this.mPath = imagePath;
		this.basePath = basePath;
	}

	/**
	 * 绘制主题图片目录预览图片
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null && !mIsDestroy) {
			if (sourceType == SOURCE_DRAWABLE) {//加载本地资源图片
				// Measured sizes are the decode targets; before measurement both are 0.
				mBitmap = decodeDrawable(imageName, getMeasuredWidth(), getMeasuredHeight());
			} else if (sourceType == SOURCE_PACKAGE) {//从第三方包里面加载资源图片
				mBitmap = ThemeUtils.loadPackageBitmap(getContext().getApplicationContext(), mPackageName, imageName, getMeasuredWidth(), getMeasuredHeight());
			}
			
			else if (sourceType == SOURCE_ZIP) {//从zip包中加载预览图片
				String str = ThemeUtils.stripPathPrefix(mPath);
				// basePath is joined directly to "res.zip", so it must already end with a path
				// separator.
				mBitmap = ThemeUtils.loadBitmapFromZip(mContext, basePath + "res.zip", str, getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.RGB_565);
				//从zip包加载失败时交给图片加载器加载
				if (mBitmap == null) { 
					// The loader may return null here; bitmapCallback is what it receives to
					// deliver a result later.
					mBitmap = bitmapLoader.loadBitmapWithCache(mPath, basePath, bitmapCallback, getMeasuredWidth(), getMeasuredHeight());
				}
			} 
		}
		canvas.setDrawFilter(drawFilter);
		// A missing or recycled bitmap falls back to ImageView's own drawing.
		if (mBitmap == null || mBitmap.isRecycled()) {
			super.onDraw(canvas);
			return;
		}
		
		try {
			// The matrix is built from the first bitmap and measured size only; later size changes
			// keep the old transform.
			if (mMatrix == null) {
				mMatrix = new Matrix();
				int bitmapWidth = mBitmap.getWidth();
				int bitmapHeight = mBitmap.getHeight();
				int canvasWidth = getMeasuredWidth();
				int canvasHeight = getMeasuredHeight();
				float scale = 1.0f;
				// The else branch runs only when the bitmap is strictly smaller than the view in
				// both dimensions. Both branches use the smaller ratio, so small bitmaps are
				// scaled up as well. Example: a 200x300 view and a 400x400 bitmap give ratios 0.5
				// and 0.75, so the scale is 0.5 and the image is drawn at 200x200. The centering
				// step then offsets it by x 0 and y (300-200)/2 = 50.
				if ((canvasWidth <= bitmapWidth && canvasHeight >= bitmapHeight) || (canvasWidth >= bitmapWidth && canvasHeight <= bitmapHeight) || (canvasWidth <= bitmapWidth && canvasHeight <= bitmapHeight)) {
					// 按照绘图区域的比例进行等比缩放。
					float xScale = 1.0f * canvasWidth / bitmapWidth;
					float yScale = 1.0f * canvasHeight / bitmapHeight;

					if (xScale < yScale) {
						scale = xScale;
					} else {
						scale = yScale;
					}
					mMatrix.postScale(scale, scale);
				} else {
					float xScale = 1.0f * canvasWidth / bitmapWidth;
					float yScale = 1.0f * canvasHeight / bitmapHeight;

					if (xScale < yScale) {
						scale = xScale;
					} else {
						scale = yScale;
					}

					mMatrix.postScale(scale, scale);
				}
				// 上下左右居中显示
				float x = (canvasWidth - bitmapWidth * scale) / 2;
				float y = (canvasHeight - bitmapHeight * scale) / 2;
				mMatrix.postTranslate(x, y);
			}
			canvas.drawBitmap(mBitmap, mMatrix, null);
		} catch (Exception e) {
			super.onDraw(canvas);
		}
	}
}
