/*
 * Shows one app as a clickable icon-and-label tile that holds an AppEntry, mirrors it in the view
 * tag and launches it on click. bindEntry and refreshEntry swap the entry and post a shared
 * runnable to the view's queue. refreshAppearance copies the themed icon and label from the
 * entry's AppIconSet, and the measured size always comes from ScreenEnv.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.content.Context;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.LocalAppIconView;

public final class AppItemView4 extends LocalAppIconView implements
		View.OnClickListener {

	private AppEntry entry;
	private ScreenEnv screenEnv;
	private final WGThemeResourceManager mResMgr;

	private Runnable mRunnable = new AppItemInvalidator(this);

	public AppItemView4(Context context, AppEntry entry,
			WGThemeResourceManager resManager, IconHelper2 helper,
			ScreenEnv screenEnv) {
		super(context, helper);

		this.entry = entry;
		this.screenEnv = screenEnv;
		mResMgr = resManager;

		// onClick reads the entry from the tag rather than the field, so the tag and the field
		// must be changed together, as bindEntry and onDestroy do.
		setTag(entry);
		setOnClickListener(this);

		refreshAppearance();
	}

	public void bindEntry(AppEntry entry) {
		setTag(entry);
		this.entry = entry;
		post(mRunnable);
	}

	public void refreshEntry(AppEntry entry) {
		this.entry = entry;
		// A repost happens only when the label differs, so a changed icon under an unchanged label
		// does not queue the runnable.
		if (getText() == null || !getText().equals(entry.state.label)) {
			post(mRunnable);
		}
	}

	public final void refreshAppearance() {
		if (entry != null) {
			setIconBg(entry.state.themeIcon);

			setLabel(entry.state.label);

			updateIconRatio();
			updateThemeDrawaleAndColor();
		}
	}

	public final WGThemeResourceManager getThemeResourceManager() {
		return mResMgr;
	}

	@Override
	public void onClick(View v) {
		try {
			AppEntry entry = (AppEntry) getTag();
			// After onDestroy the tag is null, so this throws, and the exception is caught and
			// printed below.
			entry.launch(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		setTag(null);
		entry = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent measure still runs first, and its size is then replaced by the ScreenEnv
		// dimensions.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int measureWidth = screenEnv.getIconViewMeasureWidth();
		final int measureHeight = screenEnv.getIconViewMeasureHeight();
		setMeasuredDimension(measureWidth, measureHeight);
	}

	public void onPrepareSwitchTheme() {
		if (entry != null) {
			// Before a theme change the tile falls back to the unthemed icon and drops its
			// background.
			setIconBg(entry.state.icon);
		}
		setBackgroundDrawable(null);
		
	}
}
