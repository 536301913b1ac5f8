/*
 * Finishes the slide-out started by EditPanel.slideOutContainer. When the animation ends it hides
 * the drawer and returns the workspace to normal mode.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.view.View;
import android.view.animation.Animation;

class EditPanelAnimationListener implements Animation.AnimationListener {
    final EditPanel panel;
    final View targetView;

    EditPanelAnimationListener(EditPanel editPanel, View view) {
        panel = editPanel;
        targetView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation uses fillAfter, so it is cleared before hiding the view; otherwise the
        // stale transform could apply when the drawer is shown again.
        targetView.clearAnimation();

        targetView.setVisibility(View.GONE);

        panel.workspace.setEditMode(false);
        // Resets the drag and restore flags, then asks for a refresh so the workspace redraws
        // after leaving edit mode.
        panel.workspace.getDragController().setIgnoreNextDrop(false);
        panel.workspace.setIsRestoring(false);

        panel.workspace.notifyCallbacksRefresh();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
