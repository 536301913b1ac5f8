/*
 * Callback that receives a string together with an event index.
 */
package com.oblaren.wgim.utils.view;

public interface IndexedStringListener {
    void onStringResult(int eventIndex, String str);
}
