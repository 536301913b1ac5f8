/*
 * Keeps an anchored popup aligned while the anchor's view tree scrolls. On each scroll it re-runs
 * anchor placement into the popup's current window params, updates the above or below background,
 * and forces a window update. Nothing happens once the anchor has been collected or the popup has
 * been dismissed.
 */
package com.oblaren.gfw.candybar.external;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

class AnchorScrollListener implements
		ViewTreeObserver.OnScrollChangedListener {

	final FloatPopupWindow owner;

	AnchorScrollListener(FloatPopupWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollChanged() {
		View anchor;
		if (this.owner.anchorRef != null)
			anchor = (View) this.owner.anchorRef.get();
		else
			anchor = null;
		if ((anchor != null) && (this.owner.popupView != null)) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.owner.popupView
					.getLayoutParams();
			boolean above = this.owner.positionAtAnchor(anchor,
					layoutParams, this.owner.anchorXOffset,
					this.owner.anchorYOffset);
			this.owner.setAboveAnchor(above);
			// -1 keeps the current size; force makes the window update even when x and y did not
			// change.
			this.owner.update(layoutParams.x, layoutParams.y, -1, -1,
					true);
		}
	}
}
