package com.oblaren.wgim.utils.widget;

/**
 * 某按键被按下后的回调函数侦听器。
 * 
 */
public interface KeyListener {
    /**
     * 某按键被按下后的回调函数。
     * 
     * @param key 被按按键。
     */
    public void onKey(KeyEntry key);
}
