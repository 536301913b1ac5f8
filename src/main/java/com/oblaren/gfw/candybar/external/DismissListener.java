package com.oblaren.gfw.candybar.external;

/**
 * Told by FloatPopupWindow when the popup has been dismissed.
 */
public interface DismissListener {

    void onDismiss();

}
