/*
 * A one-shot listener installed on the workspace when a drag starts from the app list. On refresh
 * it leaves edit mode and unregisters itself, so it fires at most once per drag.
 */
package com.oblaren.winguo.hybrid3.allapps;

import com.oblaren.winguo.hybrid3.Refreshable;
import com.oblaren.winguo.hybrid3.Workspace;

class WorkspaceScrollListener implements Refreshable {

    final AllAppsView view;

    WorkspaceScrollListener(AllAppsView view) {
        this.view = view;
    }    

    @Override
    public void refresh() {
        view.exitEditMode();

        Workspace workspace = view.workspaceHost.getWorkspace();

        if (workspace != null) {
            workspace.setOnHomeScrollListener(null);
        }
    }
}
