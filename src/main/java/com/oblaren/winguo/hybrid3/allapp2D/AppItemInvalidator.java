/*
 * Runnable that makes one AppItemView4 refresh its appearance and then invalidate, so the change
 * gets redrawn.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

class AppItemInvalidator implements Runnable {
    final AppItemView4 itemView;

    AppItemInvalidator(final AppItemView4 view) {
        itemView = view;
    }

    @Override
    public void run() {
        itemView.refreshAppearance();
        itemView.invalidate();
    }
}
