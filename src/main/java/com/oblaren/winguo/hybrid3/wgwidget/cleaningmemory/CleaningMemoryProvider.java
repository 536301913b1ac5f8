/*
 * Serves the memory-cleaning widget by lazily loading and caching theme drawables, colors and
 * label text sizes under one lock. It also returns a progress stroke width and an icon shrink that
 * depend on the screen state. From construction until onDestroy, a self-rescheduling Handler
 * broadcasts the update intent every five seconds. onThemeSwitched reloads the folder box
 * drawable, text color and shadow color, but keeps the cached preview and transparent drawables
 * and the text sizes.
 */
package com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetProvider;

/**
 * 清内存一键加速
 */
public final class CleaningMemoryProvider extends WinguoWidgetProvider {

	private Drawable mFolderBoxDrawable = null;
	private Drawable mTransparentDrawable = null;
	private Drawable mPreviewDrawable = null;
	private int mShadowLayerColor = 0;
	private float mNormalTextSizePx = -1.0f;
	private float mEditTextSizePx = -1.0f;
	private int mTextColor = -1;
	/**
	 * One lock guards every lazy cache and the theme reload, so a getter never sees a half-done
	 * refresh.
	 */
	private final Object mLock = new Object();
	
	/** 内存定时更新Action */
	public static String ACTOIN_CLEANING_MEMORY_REGULAR_UPDATE = "com.oblaren.winguo.hybrid3.wgwidget.cleaningmemory.update";
	
	/**
	 * Each message sends the broadcast and then posts the next one, so the single message queued
	 * by the constructor keeps the loop running until what 0 is removed.
	 */
	Handler mRegularlyUpdated = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 通知更新内存信息,每隔五秒发送一次
			getContext().sendBroadcast(intent);
			this.sendEmptyMessageDelayed(0, 5000);
		}
	};
	
	public CleaningMemoryProvider(Context context, WGThemeResourceManager resourceManager, ScreenState screenState, IconHelper2 iconHelper2, WinguoWidgetCallback callback) {
		super(context, resourceManager, screenState, iconHelper2, callback);
		// The intent field is already set here, because field initializers run before the
		// constructor body even though it is declared below.
		this.intent.setAction(ACTOIN_CLEANING_MEMORY_REGULAR_UPDATE);
		mRegularlyUpdated.sendEmptyMessageDelayed(0, 5000);
	}
	
	final Intent intent = new Intent();

	public float getEditTextSize() {
		synchronized (mLock) {
			// -1 marks "not loaded", so the size is read from the icon helper once and then
			// reused.
			if (mEditTextSizePx < 0) {
				mEditTextSizePx = getIconHelper().getLabelTextSizeEdit();
			}
			return mEditTextSizePx;
		}
	}
	
	public int getPaintWidth() {
		int paintWidth = 0;
		// Only screen state 0 or 1 gives a width; any other value returns 0. For state 0 the
		// dimension resource is used, with 6.0 as its fallback, and the cast drops any fraction,
		// so 6.7 becomes 6.
		if (getScreenState().val == 0) {
			paintWidth = (int) GBResourceUtils.getDimension(getContext(), "cleaning_memory_progress_bar_normal_width", 6.0f);
		} else if (getScreenState().val == 1) {
			paintWidth = (int) GBResourceUtils.getDimension(getContext(), "cleaning_memory_progress_bar_edit_width", 3.0f);
		}
		return paintWidth;
	}

	public Drawable getFolderBoxDrawable() {
		synchronized (mLock) {
			if (mFolderBoxDrawable == null) {
				mFolderBoxDrawable = getThemeResourceManager().getDrawableCache(getContext(), "hybrid3_folder_box");
			}
			return mFolderBoxDrawable;
		}
	}
	
	public float getNormalTextSize() {
		synchronized (mLock) {
			if (mNormalTextSizePx < 0) {
				mNormalTextSizePx = getIconHelper().getLabelTextSizeNormal();
			}
			return mNormalTextSizePx;
		}
	}
	
	public Drawable getPreviewDrawable() {
		synchronized (mLock) {
			if (mPreviewDrawable == null) {
				mPreviewDrawable = getThemeResourceManager().getDrawableCache(getContext(), "cleaning_memory_prev");
			}
			return mPreviewDrawable;
		}
	}
	
	public int getShadowLayerColor() {
		synchronized (mLock) {
			// 0 doubles as "not loaded", so a theme color that really is 0 is fetched again on
			// every call.
			if (mShadowLayerColor == 0) {
				mShadowLayerColor = getThemeResourceManager().getColor(getContext(), "hybrid3_shortcutview_shadow_color");
			}
			return mShadowLayerColor;
		}
	}
	
	/**
	 * Follows the same state split as getPaintWidth but is not cached, so it always reflects the
	 * current screen state.
	 */
	public int getShrink() {
		int shrink = 0;
		if (getScreenState().val == 0) {
			shrink = getIconHelper().getIconShrinkNormal();
		} else if (getScreenState().val == 1) {
			shrink = getIconHelper().getIconShrinkEdit();
		}
		return shrink;
	}
	
	public int getTextColor() {
		synchronized (mLock) {
			if (mTextColor < 0) {
				mTextColor = getThemeResourceManager().getColor(getContext(), "hybrid3_desktop_icon_title_color");
			}
			return mTextColor;
		}
	}
	
	public Drawable getTransparentDrawable() {
		synchronized (mLock) {
			if (mTransparentDrawable == null) { 
				mTransparentDrawable = getThemeResourceManager().getDrawableCache(getContext(), "hybrid3_folder_box_transparent");
			}
			return mTransparentDrawable;
		}
	}
	
	@Override
	public void onDestroy() {
		// Dropping the queued message stops the five-second broadcast loop.
		mRegularlyUpdated.removeMessages(0);
	}

	@Override
	public void onThemeSwitched() {
		synchronized (mLock) {
			// Reloaded eagerly under the lock instead of being left null for the next getter.
			mFolderBoxDrawable = null;
			mFolderBoxDrawable = getThemeResourceManager().getDrawableCache(getContext(), "hybrid3_folder_box");
			mTextColor = getThemeResourceManager().getColor(getContext(), "hybrid3_desktop_icon_title_color");
			mShadowLayerColor = getThemeResourceManager().getColor(getContext(), "hybrid3_shortcutview_shadow_color");
		}
	}
}
