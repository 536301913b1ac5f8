/*
 * Redraws the first child of the home sliding view; that child must be a PlaceableScreen2 for the
 * cast to succeed.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

class ScreenRefreshRunnable implements Runnable {

	final HomeSliding homeSliding;

	ScreenRefreshRunnable(HomeSliding homeSliding){
		this.homeSliding = homeSliding;
	}

	@Override
	public void run() {
		((PlaceableScreen2) homeSliding.getChildAt(0)).invalidate();
	}
}
