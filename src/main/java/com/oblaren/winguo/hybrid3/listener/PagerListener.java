package com.oblaren.winguo.hybrid3.listener;

/**
 * Callbacks that receive page indices: a page to add at a slot (left is true when it goes left of
 * the current page) and a page to close.
 */
public interface PagerListener
{

    void onScreenClose(int index);

    void onScreenAdd(int index, boolean left);
}
