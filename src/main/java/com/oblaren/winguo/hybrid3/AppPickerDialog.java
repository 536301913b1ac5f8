/*
 * Shows a multi-select grid of apps in an AlertDialog and returns the picks through
 * PickerCallback. showPicker builds or resets the dialog, capping selections at the smaller of
 * list size and limit. The adapter reports status text, which PickerTitleListener writes into the
 * title. On the positive button, PickerConfirmListener reads the adapter's selection flags and
 * hands the chosen entries to the callback. Grid refreshes can be throttled while the dialog is
 * showing.
 */
package com.oblaren.winguo.hybrid3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.util.ArrayList;

/**
 * Multi-select app grid. The dialog and adapter are built once per list and reused on later shows of that list.
 */
public final class AppPickerDialog {
	private final WGThemeResourceManager mResMgr;

	final IconHelper2 mIconHelper;

	final PickerCallback callback;
	final ScreenEnv mScrEnv;

	final Context mContext;

	private Dialog dialog = null;
	IconSelectAdapter adapter = null;
	/**
	 * Compared by reference, so a list with equal contents but a different object still rebuilds
	 * the dialog.
	 */
	private ArrayList<AppEntry> mData = null;
	/**
	 * Holds the raw limit passed in, not the capped max.
	 */
	int pickLimit;
	private int count = 0;

	public AppPickerDialog(Context context,
						   WGThemeResourceManager resMgr,
						   ScreenEnv scrEnv,
						   IconHelper2 iconHelper,
						   PickerCallback callback) {

		mContext = context;
		mResMgr = resMgr;
		mScrEnv = scrEnv;
		mIconHelper = iconHelper;

		this.callback = callback;
	}

	private void buildDialog(Context context, ArrayList<AppEntry> data, int limit) {
		pickLimit = limit;
		// Example: 3 apps and a limit of 5 give max 3, and "0/3" is the counter passed into the
		// title string.
		final int max = (data.size() < limit ? data.size() : limit);
		String title = context.getString(R.string.strSelectApplication, "0/" + max);
		// When reused with the same list, only selection, cap and title are reset; a different
		// list rebuilds the dialog and adapter.
		if (dialog != null && adapter != null && data == mData) {
			adapter.notifyDataSetChanged();
			adapter.clearSelection();
			adapter.setMaxCount(max);
			dialog.setTitle(title);
		} else {
			// An old dialog that is still open is closed before the reference to it is dropped.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			adapter = null;
			dialog = null;
			mData = data;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);

			adapter = new IconSelectAdapter(this, context, data, max);
			adapter.setStatusListener(new PickerTitleListener(this));
			builder.setPositiveButton(
					context.getString(R.string.strSheetShareButton),
					new PickerConfirmListener(this));

			GridView gridView = (GridView) LayoutInflater.from(context)
					.inflate(R.layout.icon_selector_view, null);
			gridView.setAdapter(adapter);
			builder.setView(gridView);

			// With a null listener the button only closes the dialog.
			builder.setNegativeButton(
					context.getString(R.string.strCancel),
					null);

			dialog = builder.create();
		}
	}

	final void setDialogTitle(String title) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setTitle(title);
		}
	}

	public void showPicker(ArrayList<AppEntry> data, int limit) {
		buildDialog(mContext, data, limit);
		if (dialog != null) {
			dialog.show();
			callback.onPickerShown();
		}
	}

	public void refreshAdapter() {
		refreshThrottled(true);
	}

	// Refreshes the grid on force, otherwise only on every tenth call.
	public void refreshThrottled(boolean force) {
		// Calls made while the dialog is hidden are ignored and not counted. Trace: non-forced
		// calls raise count from 0 to 10 without refreshing, and the eleventh resets it and
		// refreshes; a forced call refreshes without touching count.
		if (dialog != null && dialog.isShowing() && adapter != null) {
			if (count >= 10) {
				count = 0;
				force = true;
			}
			if (force) {
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			} else {
				count += 1;
			}
		}
	}
}
