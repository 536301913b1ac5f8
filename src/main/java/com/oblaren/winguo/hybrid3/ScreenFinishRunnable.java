/*
 * Settles the first child of the home sliding view; that child must be a PlaceableScreen2, or the
 * cast fails.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

class ScreenFinishRunnable implements Runnable {

	final HomeSliding homeSliding;

	ScreenFinishRunnable(HomeSliding homeSliding){
		this.homeSliding = homeSliding;
	}

	@Override
	public void run() {
		((PlaceableScreen2) homeSliding.getChildAt(0)).settle();
	}
}
