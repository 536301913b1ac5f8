/*
 * Shows a recommended-app shortcut that can be not downloaded, downloading, downloaded, or
 * installed. The raw icon shows when the app is downloaded, installed or downloading, and the
 * compound icon otherwise. A click launches an installed app, installs a downloaded apk, or else
 * starts a download. setDownloadState, showDownloading and refreshProgress switch the download
 * display, and drawProgress turns mProgress into the mask rectangle and a tiled bar bitmap that
 * onDraw overlays. A download-status receiver is registered in the constructor and unregistered by
 * innerDestroy, which runs from both onDestroy and onTrash.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManagerSingleton;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadTaskStatus;
import com.oblaren.gfc.DownloadUtils.DownloadHelper;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBMiscUtils.file.GBFileHelper;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.recommend.RecommendAppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐应用快捷方式视图
 */
public final class RecommendAppShortcutView4 extends ShortcutView4
		implements View.OnClickListener {

	/**
	 * This is nulled by innerDestroy.
	 */
	RecommendAppEntry downloadInfo = null;

	// 是否正在下载
	private boolean isDownloading = false;

	// 下载进度
	int mProgress = -1;

	// 进度条图
	private BitmapDrawableHolder progressBarBitmap = null;

	/**
	 * The overlay is the icon size wide by the normal label text size tall. drawProgress repaints
	 * it and onDraw draws it into iconRect; it stays null if allocation failed.
	 */
	private BitmapDrawableHolder iconMaskBitmap = null;

	// 画进度的画笔
	private final Paint maskPaint = new Paint();

	// 绘制调暗效果的画笔
	private final Paint dimPaint = new Paint();

	// 缓存矩形（进度条）
	private final RectF progressRect = new RectF();
	// 缓存矩形（标签）
	private final RectF labelRect = new RectF();
	// 缓存矩形（图标）
	private final Rect iconRect = new Rect();

	/**
	 * Created at field initialisation so it exists before the constructor registers it.
	 */
	private BroadcastReceiver myBroadcastReceiver = new DownloadStatusReceiver(this);


	public RecommendAppShortcutView4(Context context, IconHelper2 helper, WGThemeResourceManager resMgr,
									 ScreenEnv scrEnv, PresetItem item, RecommendAppEntry appEntry) {

		super(context, helper, resMgr, scrEnv, item);
		downloadInfo = appEntry;
		setDrawIconShadow(false);
		setLabel(downloadInfo.label);
		// An existing apk file or an installed package both count as ready and get the raw icon.
		if (getOutputFilePath(downloadInfo.pkgName) != null
				|| GBIntentUtils.isApkInstalled(mContext, downloadInfo.pkgName)) {
			//已经下载或已经安装
			setIconBg(downloadInfo.rawIcon.get());
		} else {
			//没有下载
			GBHttpFileDownloadManager downloadManager = GBHttpFileDownloadManagerSingleton.getInstance();
			if (downloadManager != null && downloadManager.isTaskRunning(appEntry.activityName) == 0) {
				GBHttpFileDownloadTaskStatus state =  downloadManager.getTaskStatus(appEntry.activityName);
				if (null != state) {
					// Progress is a percentage of bytes transferred; for example, 250 of 1000
					// bytes gives 25. An unknown size gives 0.
					mProgress = state.getEntitySize() > 0 ? (int) ((state.getBytesTran() * 100) / state.getEntitySize()) : 0;
					isDownloading = true;
					setAutoDrawLabel(false);
				}
			}
			setIconBg(downloadInfo.compoundIcon.get());

		}

		setOnClickListener(this);

		maskPaint.setAntiAlias(true);
		// The alpha is set after the color so 200 overrides the resource color's own alpha.
		maskPaint.setColor(GBResourceUtils.getColor(context, "launcher_recommend_app_icon_mask_color"));
		maskPaint.setAlpha(200);
		maskPaint.setShadowLayer(0, 0, 0, 0);

		dimPaint.setAntiAlias(true);
		dimPaint.setColor(Color.GRAY);
		dimPaint.setAlpha(64);

		// 加载进度条位图
		progressBarBitmap = resMgr.getBitmap(context, "launcher_obj_recommend_app_shortcut_progressbar", Bitmap.Config.RGB_565);
		Bitmap overlayBitmap = createOverlayBitmap();
		if (overlayBitmap != null) {
			iconMaskBitmap = new BitmapDrawableHolder(context.getResources(), overlayBitmap);
		}

		// This registration is paired with the unregister in innerDestroy.
		context.registerReceiver(myBroadcastReceiver, new IntentFilter("com.oblaren.gdm.GBHttpFileDownloadTask.action.status"));

	}


	/**
	 * Ends the downloading display: the raw icon if downloaded, otherwise the compound icon, with
	 * label drawing restored.
	 */
	final void setDownloadState(boolean downloaded) {
		if (true == downloaded) {
			setIconBg(downloadInfo.rawIcon.get());
		} else {
			setIconBg(downloadInfo.compoundIcon.get());
		}

		setAutoDrawLabel(true);
		isDownloading = false;
		invalidate();
	}


	/**
	 * On OutOfMemoryError this returns null, and drawProgress then skips the bar bitmap.
	 */
	private Bitmap createOverlayBitmap() {
		try {
			IconHelper2 helper = getIconHelper();
			return Bitmap.createBitmap(helper.getIconSize(),
					(int) helper.getLabelTextSizeNormal(), Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError e) {
			// ignore
		}

		return null;
	}


	private static final String apkFileName(String packageName) {
		return packageName + ".apk";
	}


	final void showDownloading() {
		setIconBg(downloadInfo.rawIcon.get());
		setAutoDrawLabel(false);
		drawProgress();
		isDownloading = true;
		invalidate();
	}


	/**
	 * For example, shrink 12, width 100 and progress 25 give left 10 and bottom 75*90/100 = 67, so
	 * the rect is (10,10,90,67). As progress rises, bottom drops until it is clamped to left.
	 */
	private void drawProgress() {
		if (mProgress < 0 || mProgress > 100)
			return;

		int left = getIconShrink() - 2;
		int right = getMeasuredWidth();

		int bottom = (100 - mProgress) * (right - left) / 100;
		if (bottom < left) {
			bottom = left;
		}

		// 设置矩形坐标
		progressRect.set(left, left, right - left, bottom);

		// progressRect is already updated here, so onDraw's mask still tracks progress even
		// without the bitmaps.
		if (progressBarBitmap == null)
			return;

		if (iconMaskBitmap == null)
			return;

		// 动态生成图像
		Bitmap bg = iconMaskBitmap.get().getBitmap();
		// The bitmap is wiped each time so earlier progress doesn't linger; at 0% it stays
		// transparent.
		Canvas c = new Canvas(bg);
		// canvas 使用 PorterDuff 的清除模式将图片清空
		c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		int width = bg.getWidth();
		int height = bg.getHeight();

		if (mProgress > 0) {
			Bitmap chopPic = progressBarBitmap.get().getBitmap();
			int baseWidth = chopPic.getWidth();
			int progressWidth = (width * mProgress) / 100;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Rect rect = new Rect(0, 0, progressWidth, height);
			RectF rectF = new RectF(rect);

			// 绘制一个矩形背景
			c.drawRoundRect(rectF, 10, 10, paint);

			// The bar image is tiled across the width. For example, width 50 with 16 px tiles
			// gives 3 whole tiles, and the last 2 px get the whole source scaled to that width.
			int count = progressWidth / baseWidth;
			Rect clipRect = new Rect(0, 0, chopPic.getWidth(), chopPic.getHeight());

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			int offset = 0;
			for (int i = 0; i < count; i++) {
				offset = i * baseWidth;
				c.drawBitmap(chopPic, clipRect, new Rect(offset, 0, offset + baseWidth, height), paint);
			}

			int delta = (progressWidth % baseWidth);
			if (delta > 0) {
				offset = count * baseWidth;
				c.drawBitmap(chopPic, clipRect, new Rect(offset, 0, offset + delta, height), paint);
			}
		}
	}


	/**
	 * 刷新进度条
	 */
	final void refreshProgress() {
		drawProgress();
		invalidate();
	}


	/**
	 * A non-null result means the downloaded apk file actually exists.
	 */
	private static final String getOutputFilePath(String packageName) {
		String filePath = DownloadHelper.getOutputFilePath(apkFileName(packageName));

		if ((filePath == null) || !GBFileHelper.isFileExists(filePath)) {
			return null;
		}

		return filePath;
	}


	private final void innerDestroy() {
		getContext().unregisterReceiver(myBroadcastReceiver);

		if (progressBarBitmap != null) {
			progressBarBitmap.trash();
		}

		if (iconMaskBitmap != null) {
			iconMaskBitmap.trash();
		}

		downloadInfo = null;
	}


	@Override
	public void onClick(View view) {
		// The branches run: installed → launch; apk present → install; otherwise start a download
		// unless one is already running. Analytics events fire on launch, install, and only on a
		// successful download start.
		PresetItem item = (PresetItem) getTag();
		String itemName = item.uri;
		// 启动app
		Context context = getContext();
		String fileName = apkFileName(downloadInfo.pkgName);

		if (GBIntentUtils.isApkInstalled(context, downloadInfo.pkgName)) {
			//已经安装
			MobclickAgent.onEvent( context, "winguo_launch_recommend_app_" + item.uri);
			StatisticsAgent.onEvent( context, "RecommendApp", "winguo_launch_recommend_app_" + item.uri );

			GBIntentUtils.startLaunchActivityForPackage(context, downloadInfo.pkgName);
		} else {
			//没安装
			String outFilePath = getOutputFilePath(downloadInfo.pkgName);
			if (outFilePath == null) {
				//没下载
				if (false == DownloadHelper.isDownloading(context, downloadInfo.label, downloadInfo.activityName)) {
					if (true == DownloadHelper.startAppDownload(context, "com.oblaren.winguo.hybrid3.download.key.app",
							downloadInfo.label, downloadInfo.activityName,
							fileName, downloadInfo.pkgName, null)) {
						MobclickAgent.onEvent( context, "winguo_download_recommend_app_" + item.uri);
						StatisticsAgent.onEvent( context, "RecommendApp", "winguo_download_recommend_app_" + item.uri );
					}
				}
			} else {
				//已经下载
				MobclickAgent.onEvent( context, "winguo_launch_recommend_app_" + item.uri);
				StatisticsAgent.onEvent( context, "RecommendApp", "winguo_launch_recommend_app_" +  item.uri );

				// The download notification is removed before the installer opens.
				DownloadNotification.getInstance().remove(downloadInfo.activityName);
				GBIntentUtils.startInstallApk(context, outFilePath);
			}
		}
	}


	@Override
	public void onDestroy() {
		innerDestroy();
		super.onDestroy();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		PresetItem pItem = (PresetItem) getTag();
		if (pItem != null) {
			super.onDraw(canvas);

			// The overlay draws only while downloading and not overlapping. The label dimming and
			// bar need a placed item and an allocated mask bitmap.
			if (!this.isOverlapping() && isDownloading) {
				canvas.drawRoundRect(progressRect, 10, 10, maskPaint);
				if (ItemInfo.isPlaced(pItem)
						&& iconMaskBitmap != null) {
					canvas.drawRoundRect(labelRect, 10, 10, dimPaint);

					Drawable d = iconMaskBitmap.get();
					d.setBounds(iconRect);
					d.draw(canvas);
				}
			}
		}
	}


	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// For example, height 120, icon bottom 80 and text size 20 give top 90 and labelRect
		// 90..110. iconRect is then inset by 4 on each side, giving (4,94,width-4,106).
		int labelHeight = (int) getTextSize();

		Rect bgRect = getIconBgDrawingRect();
		int top = bgRect.bottom + (height - bgRect.bottom - labelHeight) / 2;
		labelRect.set(0, top, width + 0, top + labelHeight);
		top += 4;
		iconRect.set(4, top, width - 8 + 4, labelHeight - 8 + top);

		// Called after measuring because drawProgress needs the measured width and icon shrink.
		drawProgress();
	}


	/**
	 * Releases the receiver and bitmaps before the superclass trashes the view.
	 */
	@Override
	public void onTrash() {
		innerDestroy();
		super.onTrash();
	}

}
