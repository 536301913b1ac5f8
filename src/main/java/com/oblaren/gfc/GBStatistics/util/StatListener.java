package com.oblaren.gfc.GBStatistics.util;

/**
 * Listener for statistics events.
 */
public interface StatListener {
    /**
     * Takes no arguments and returns nothing; StatLog.notifyListener does not invoke it.
     */
    public void onEvent();
}
