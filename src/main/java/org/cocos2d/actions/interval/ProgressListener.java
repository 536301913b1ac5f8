package org.cocos2d.actions.interval;

/**
 * Called by OrbitCamera once per update, after the camera has been moved.
 */
public interface ProgressListener {
    /**
     * Progress update
     * @param value 0 to 1 indicating progress
     */
    void onProgress(float value);
}
