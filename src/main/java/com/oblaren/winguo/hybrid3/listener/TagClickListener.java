/*
 * On click, treats the view's tag as a widget component string and asks the panel to add that
 * widget to the workspace.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    final EditPanel launcher;

    TagClickListener(EditPanel launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        String componet = (String) v.getTag();
        launcher.addWidgetToWorkspace(componet);
    }
}
