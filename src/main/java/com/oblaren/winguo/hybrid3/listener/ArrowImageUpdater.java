/*
 * Keeps the two top arrow images in step with a slide panel. Opening or closing the slide toggles
 * the left arrow between its enabled and disabled drawables. Starting or stopping the slide
 * animation toggles the right arrow the same way. Every callback fetches a fresh drawable by name
 * from the panel's resource manager.
 */
package com.oblaren.winguo.hybrid3.listener;

import android.widget.ImageView;

import com.oblaren.winguo.hybrid3.SlideListener;

class ArrowImageUpdater implements SlideListener {
    /**
     * Provides the context and resource manager used for each drawable lookup.
     */
    final EditPanel launcher;
    final ImageView leftArrow;
    final ImageView rightArrow;

    ArrowImageUpdater(EditPanel launcher, ImageView iv_lefttop, ImageView iv_righttop) {
        this.launcher = launcher;
        this.leftArrow = iv_lefttop;
        this.rightArrow = iv_righttop;
    }

    @Override
    public void onSlideOpenChanged(boolean opened) {
        if (opened) {
            leftArrow.setImageDrawable(launcher.mResMgr.getDrawable(launcher.getContext(),
                    "launcher_workspace_launcher_left_enable"));
        } else {
            leftArrow.setImageDrawable(launcher.mResMgr.getDrawable(launcher.getContext(),
                    "launcher_workspace_launcher_left_disable"));
        }
    }

    @Override
    public void onSlideAnimating(boolean animating) {
        if (animating) {
            rightArrow.setImageDrawable(launcher.mResMgr.getDrawable(launcher.getContext(),
                    "launcher_workspace_launcher_right_enable"));
        } else {
            rightArrow.setImageDrawable(launcher.mResMgr.getDrawable(launcher.getContext(),
                    "launcher_workspace_launcher_right_disable"));
        }
    }
}
