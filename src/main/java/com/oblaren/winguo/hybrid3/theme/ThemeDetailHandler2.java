/*
 * Handles the detail screen's share and delete messages on its handler thread. Delete restores the
 * delete button image and broadcasts winguo_hybrid3_theme_deleted if the removed theme was in use.
 * It then shows a success or failure toast, chosen by pendingPage, and finishes the activity.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

class ThemeDetailHandler2 extends Handler {

	public static final int MSG_DETAIL_SHARE = 4;

	/**
	 * Evaluates to 5.
	 */
	public static final int MSG_DETAIL_DELETE = MSG_DETAIL_SHARE + 1;

	final LocalThemeDetailActivity activity;

	ThemeDetailHandler2(LocalThemeDetailActivity thePGThemePreviewActivity) {
		this.activity = thePGThemePreviewActivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_DETAIL_SHARE:
			// currentPage % 3 picks one of the first three previewResIds; for example, page 4 uses
			// index 1.
			this.activity.shareButton.setImageResource(this.activity.previewResIds[(this.activity.currentPage % 3)]);
			break;

		case MSG_DETAIL_DELETE:
			this.activity.deleteButton.setImageResource(R.drawable.pgthemepreview_bottombar_delete);
			if (this.activity.themeInUse) {
				Intent themeDetailIntent = new Intent();
				themeDetailIntent.putExtra("themeName", this.activity.themeName);
				themeDetailIntent.setAction("winguo_hybrid3_theme_deleted");
				this.activity.sendBroadcast(themeDetailIntent);
			}
			// pendingPage 0, set by ThemeDeleteThread, means success and 1 means failure. Any
			// other value leaves the activity open.
			if (activity.pendingPage == 0) {
				this.activity.previewPager.setVisibility(View.INVISIBLE);
				Toast.makeText(this.activity.getApplicationContext(), GBResourceUtils.getString(activity.getApplicationContext(), "thememgr_delete_theme_succ"), Toast.LENGTH_SHORT).show();
				this.activity.finish();
			} else if (activity.pendingPage == 1) {
				this.activity.previewPager.setVisibility(View.VISIBLE);
				Toast.makeText(this.activity.getApplicationContext(), GBResourceUtils.getString(activity.getApplicationContext(), "thememgr_delete_theme_fail"), Toast.LENGTH_SHORT).show();
				this.activity.finish();
			}
			break;
		}
	}

}
