/*
 * On long press, starts dragging the fake app named by the view's tag, and returns false so the
 * long click is not consumed.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final EditPanel launcher;

    ItemLongClickListener(EditPanel launcher) {
        this.launcher = launcher;
    }

    @Override
    public boolean onLongClick(View v) {
        String componet = (String) v.getTag();
        launcher.startFakeAppDrag(componet, v);
        return false;
    }
}
