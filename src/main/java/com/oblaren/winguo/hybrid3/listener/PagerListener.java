package com.oblaren.winguo.hybrid3.listener;

/**
 * Callbacks that receive page indices.
 */
public interface PagerListener
{

    void onPageSelected2(int i);

    void onPageSettled(int i, boolean flag);
}
