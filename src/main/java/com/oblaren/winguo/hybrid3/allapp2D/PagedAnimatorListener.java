/*
 * Animator listener that applies the PagedView4's selected sort through setAppsSortBy when an
 * animation ends; the start, repeat and cancel callbacks do nothing.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.animation.Animator;

class PagedAnimatorListener implements Animator.AnimatorListener {
    final PagedView4 pagedView;

    PagedAnimatorListener(final PagedView4 view4) {
        pagedView = view4;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    /**
     * A cancelled Animator still reports its end, so the sort is applied in that case as well.
     */
    @Override
    public void onAnimationEnd(final Animator animator) {
        pagedView.setAppsSortBy(pagedView.selectedSort);
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
    }
}
