/*
 * Routes clicks on the edit drawer's tabs, buttons and system widget entry to EditPanel or its
 * ScreenController by view id. Every call to callbacks checks for null first, so clicks after
 * onDestroy do nothing for those ids.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.view.View;

import com.oblaren.winguo.hybrid3.R;

class EditPanelClickListener implements View.OnClickListener {
    final EditPanel panel;

    EditPanelClickListener(EditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // Ids that match no case are ignored.
        switch (view.getId()) {
            // id assigned in code to the system widget entry
            case 102457:
                if (panel.callbacks != null) {
                    panel.callbacks.hideEdges();
                }
                break;

            // Tab ids map to differently numbered panels: tab1 shows panelThree, tab2 shows
            // panelOne and tab3 shows panelTwo, the same mapping the show methods use for their
            // selected tabs.
            case R.id.tab1:
                panel.showPanelThree();
                break;

            case R.id.tab2:
                panel.showPanelOne();
                break;

            case R.id.tab3:
                panel.showPanelTwo();
                break;

            case R.id.edit_btn_back:
                if (panel.callbacks != null)  {
                    panel.callbacks.onEditEnd();
                }
                break;

            case R.id.edit_btn_scale:
                if (panel.callbacks != null)
                    panel.callbacks.onScrollStart();
                break;

            case R.id.edit_btn_edit:
                if (panel.callbacks != null) {
                    panel.callbacks.onPageLeave();
                }
                break;

            // This button only refreshes the current screen through the workspace and does not use
            // callbacks, so it still works after onDestroy.
            case R.id.edit_btn_add:
                panel.workspace.refreshCurrentScreen();
                break;
        }
    }
}
