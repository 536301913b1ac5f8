/*
 * Pairs a toolbar key with its side: −1 left, 1 right, anything else center.
 */
package com.oblaren.wgim.utils.view;

import com.oblaren.wgim.utils.widget.KeyEntry;

class ToolbarEntry {
    public KeyEntry key;
    public int side;
}
