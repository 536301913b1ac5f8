package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.utils.FolderUtils;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.IconView;

/**
 * A shortcut on a screen or in a folder. Its tag is its {@link ShortcutInfo}. Another shortcut
 * dropped on it makes a folder of the two; in a folder its icon is the preview.
 */
public abstract class ShortcutView4 extends IconView implements ObjLifecycle, OverlapListener, PrevIconProvider {

	private final WGThemeResourceManager mResMgr;
	private final ScreenEnv mScrEnv;

	private boolean mIsOverlapping = false;

	public ShortcutView4(Context context, IconHelper2 helper, WGThemeResourceManager resMgr, ScreenEnv scrEnv,
			ShortcutInfo info) {
		super(context, helper);
		mResMgr = resMgr;
		mScrEnv = scrEnv;
		setTag(info);
	}

	public final WGThemeResourceManager getThemeResourceManager() {
		return mResMgr;
	}

	public final ScreenEnv getScreenEnv() {
		return mScrEnv;
	}

	public final boolean isOverlapping() {
		return mIsOverlapping;
	}

	/**
	 * The preview is the shortcut's own icon; the folder sets its bounds before it draws it.
	 */
	@Override
	public Drawable getPrevIconInFolder() {
		return getIconBg();
	}

	@Override
	public boolean onAcceptOverlapping(View dragView) {
		return FolderUtils.acceptCombineNewFolder(this, dragView);
	}

	@Override
	public void onShowOverlappingEffect(View dragView) {
		mIsOverlapping = true;
		final TransitionDrawable td = getIconHelper().getOverlappingFadeInDrawable();
		if (td != null) {
			setBackgroundDrawable(td);
			td.startTransition(IconHelper2.getOverlappingFadeInDuration());
		}
		invalidate();
	}

	@Override
	public void onCloseOverlappingEffect() {
		mIsOverlapping = false;
		setBackgroundDrawable(null);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final IconHelper2 helper = getIconHelper();
		// Screen state 0 is normal, any other the edit state.
		if (mScrEnv.getScreenStateVal() == 0) {
			setIconShrink(helper.getIconShrinkNormal());
			setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.getLabelTextSizeNormal());
		} else {
			setIconShrink(helper.getIconShrinkEdit());
			setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.getLabelTextSizeEdit());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onBindToScreen(ScreenInfo screen) {
	}

	@Override
	public void onUnbindFromScreen() {
	}

	private void innerDestroy() {
		setTag(null);
		setBackgroundDrawable(null);
		destroy();
	}

	/**
	 * The item leaves the desktop: its row is deleted.
	 */
	@Override
	public void onTrash() {
		final ItemInfo info = (ItemInfo) getTag();
		if (info != null) {
			info.delete(getContext());
		}
		innerDestroy();
	}

	@Override
	public void onDestroy() {
		innerDestroy();
	}

	@Override
	public void onPrepareSwitchTheme() {
		setBackgroundDrawable(null);
	}

	@Override
	public void onThemeSwitched() {
		updateIconRatio();
		updateThemeDrawaleAndColor();
		invalidate();
	}
}
