/*
 * Runs on the UI thread from destroy. It releases the host, drops the references the surface
 * holds, and then queues native destruction onto the GL thread.
 */
package com.oblaren.gfw.candybar.external;

class SurfaceShutdownTask implements Runnable {

    final GBHWSurfaceView surfaceView;

    SurfaceShutdownTask(GBHWSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void run() {
        if(surfaceView.host != null) {
            surfaceView.host.release();
        }
        surfaceView.params = null;
        surfaceView.host = null;
        surfaceView.activity = null;

        surfaceView.queueEvent(new NativeDestroyTask(this));
    }
}
