package com.oblaren.winguo.hybrid3.listener;

import android.view.animation.Animation;

class DragEndAnimationListener implements Animation.AnimationListener {
    final EditPanel launcher;

    DragEndAnimationListener(EditPanel launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Only the end of the animation clears the drag controller's ignore-next-drop flag. Start and
     * repeat leave it unchanged.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        launcher.workspace.getDragController().setIgnoreNextDrop(false);
    }
}
