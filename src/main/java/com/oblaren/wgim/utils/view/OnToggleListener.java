/*
 * Callback that receives the new checked state when a toggle switches.
 */
package com.oblaren.wgim.utils.view;

/**
 * 切换开关接口
 */
public interface OnToggleListener {
    void onStateChanged(boolean isChecked);
}
