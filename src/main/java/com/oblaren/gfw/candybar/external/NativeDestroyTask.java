/*
 * Queued onto the GL thread by the shutdown task so that the native engine is destroyed there.
 */
package com.oblaren.gfw.candybar.external;

import com.oblaren.gfw.candybar.natives.JniWapper;

class NativeDestroyTask implements Runnable {

    final SurfaceShutdownTask shutdown;

    NativeDestroyTask(SurfaceShutdownTask shutdown) {
        this.shutdown = shutdown;
    }

    @Override
    public void run() {
        JniWapper.nativeDestory();
    }

}
