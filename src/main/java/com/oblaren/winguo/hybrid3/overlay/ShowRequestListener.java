/*
 * Hook that AnimatedPanelController implements to queue the overlay's show request.
 */
package com.oblaren.winguo.hybrid3.overlay;

interface ShowRequestListener {
	public void onShowRequested();
}
