package com.oblaren.winguo.hybrid3.obj;

import android.view.View;

/**
 * A view on a screen that a dragged item may be dropped onto (to make or fill a folder).
 */
public interface OverlapListener {

	boolean onAcceptOverlapping(View dragView);

	void onShowOverlappingEffect(View dragView);

	void onCloseOverlappingEffect();
}
