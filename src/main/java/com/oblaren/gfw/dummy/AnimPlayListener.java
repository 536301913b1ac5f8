/*
 * Callback the root view fires when it starts a show or hide animation.
 */
package com.oblaren.gfw.dummy;

public interface AnimPlayListener {
	void onShowAnimation();
	void onHideAnimation();
}
