/*
 * Forwards input-bar clicks to onTextViewClicked, but only when the clicked view is a TextView.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.view.View;
import android.widget.TextView;

class TextClickListener implements View.OnClickListener {
    final MajinInputBase owner;

    TextClickListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) owner.onTextViewClicked((TextView) v);
    }
}
