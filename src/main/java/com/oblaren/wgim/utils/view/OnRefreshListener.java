/*
 * Declares a single no-argument callback for signalling that data changed.
 */
package com.oblaren.wgim.utils.view;

public interface OnRefreshListener {
    public abstract void onDataChanged();
}
