/*
 * Receives the soft input view when the root view shows it, hides it or measures it again.
 */
package com.oblaren.gfw.dummy;

import android.view.View;

public interface ImeStateListener {
	void onInputShown(View softInputView);
	void onInputHidden(View softInputView);
	void onInputChanged(View softInputView);
}
