/*
 * On click, reads the view's tag as a component string and asks the panel to add that fake app to
 * the workspace.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final EditPanel launcher;

    ItemClickListener(EditPanel launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        String componet = (String) v.getTag();
        launcher.addFakeAppToWorkspace(componet);
    }
}
