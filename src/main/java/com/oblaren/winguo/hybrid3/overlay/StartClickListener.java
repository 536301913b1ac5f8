/*
 * Handles a tap on the last tutorial page's finish button. It marks the tutorial finished,
 * snapshots the whole tutorial view and cuts the snapshot into left and right halves. The halves
 * then slide apart while a separate image fades out. The left slide carries a
 * SlideAnimationListener that does the cleanup once it ends. If the snapshot or a half bitmap
 * can't be made, releaseBitmaps hides the tutorial at once, with no animation.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.oblaren.winguo.hybrid3.utils.IconHelper;
import com.oblaren.winguo.hybrid3.utils.Preferences;

class StartClickListener implements View.OnClickListener {
	final TutorialPager pager;
	
	StartClickListener(TutorialPager tutPager) {
		pager = tutPager;
	}

	@Override
	public void onClick(View v) {
		// A tap counts only once, only on an ImageView, only on the last page and only while the
		// tutorial is showing; TutorialPageListener keeps currentPage up to date.
		if(pager.finished || !(v instanceof ImageView) || pager.currentPage != pager.pageCount - 1 || !pager.showing) return;
		pager.workspace.refreshPending = false;
		pager.finished = true;
		pager.showing = false;
		// Clearing the first-install flag makes the next setup hide the tutorial instead of
		// building pages.
		Preferences.getInstance().setFirstInstall(false);
		Bitmap crop = IconHelper.getViewBitmap(pager.rootView);
		
		if(crop == null) {
			pager.releaseBitmaps(null, null);
			return;
		}
		
		int realWidth = crop.getWidth();
		// Integer halving: a 1081-pixel-wide snapshot gives halves 540 wide, and the right half's
		// 541 source columns are scaled into 540.
		int width = crop.getWidth() / 2;
		int height = crop.getHeight();
		
		Bitmap start = null, end = null;
		
		try {
			start = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			end = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
		catch(Exception e) {
			crop.recycle();
			// start may already be allocated when the second allocation fails; releaseBitmaps
			// recycles it if so.
			pager.releaseBitmaps(start, null);
			return;
		}
		
		catch(OutOfMemoryError err) {
			crop.recycle();
			pager.releaseBitmaps(start, null);
			return;
		}
		
		Canvas canvas = new Canvas(start);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(crop, rect, rect, null);
		
		canvas = new Canvas(end);
		rect = new Rect(width, 0, realWidth, height);
		canvas.drawBitmap(crop, rect, new Rect(0, 0, width, height), null);
		crop.recycle();
		
		
		pager.leftHalf.setImageBitmap(start);
		pager.rightHalf.setImageBitmap(end);
		
		// A transparent background lets whatever lies under the tutorial show through the gap
		// between the sliding halves.
		pager.rootView.setBackgroundColor(Color.TRANSPARENT);
		
		pager.indicatorLayout.setVisibility(View.GONE);
		pager.pager.setVisibility(View.GONE);
		
		Animation leave = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		leave.setDuration(700);
		// fillAfter keeps each half at its off-screen end position until releaseBitmaps hides the
		// root.
		leave.setFillAfter(true);
		leave.setAnimationListener(new SlideAnimationListener(this, start, end));
		
		Animation pull = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		pull.setDuration(700);
		pull.setFillAfter(true);
		pager.leftHalf.startAnimation(leave);
		pager.rightHalf.startAnimation(pull);
		
		Animation fade = new AlphaAnimation(1, 0.01f);
		fade.setDuration(1200);
		fade.setInterpolator(new AccelerateDecelerateInterpolator());
		fade.setFillAfter(true);
		pager.fadeImage.startAnimation(fade);
	}

}
