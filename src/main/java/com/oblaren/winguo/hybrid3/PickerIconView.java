/*
 * Draws one app cell of the picker grid, with white text and a size always taken from the owner's
 * ScreenEnv.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.view.View;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.LocalAppIconView;

final class PickerIconView extends LocalAppIconView {
	final AppPickerDialog owner;

	public PickerIconView(AppPickerDialog owner, Context context, IconHelper2 iconHelper) {
		super(context, iconHelper);
		this.owner = owner;
		setTextColor(0xFFFFFFFF);
	}

	public final void bindItem(AppEntry app) {
		// A null app leaves the view unchanged. Reading under the entry's lock keeps the icon and
		// label from one state; a dirty entry shows its plain icon, otherwise the themed one.
		if (app != null) {
			synchronized (app) {
				if (app.dirty) {
					setIconBg(app.state.icon);
				} else {
					setIconBg(app.state.themeIcon);
				}
				setLabel(app.state.label);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the parent's modes but replaces the sizes, and setMeasuredDimension then fixes the
		// final size whatever super measured.
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				owner.mScrEnv.getIconViewMeasureWidth(), View.MeasureSpec.getMode(widthMeasureSpec));
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
				owner.mScrEnv.getIconViewMeasureHeight(), View.MeasureSpec.getMode(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				owner.mScrEnv.getIconViewMeasureWidth(), owner.mScrEnv.getIconViewMeasureHeight());
	}
}
