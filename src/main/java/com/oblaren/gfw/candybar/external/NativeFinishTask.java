/*
 * Queued on the GL thread by requestRedraw: it ends the native stroke and then discards touch
 * events that have not yet been drained.
 */
package com.oblaren.gfw.candybar.external;

import com.oblaren.gfw.candybar.natives.JniWapper;

class NativeFinishTask implements Runnable {

    final GBHWSurfaceView surfaceView;

    NativeFinishTask(GBHWSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        JniWapper.nativeFinishHW();
        surfaceView.touchQueue.clearPendingEvents();
    }

}
