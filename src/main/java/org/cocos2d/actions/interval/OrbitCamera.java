/*
 * Moves a camera's eye around the viewport centre by interpolating yaw and pitch with a sine
 * ease-out and radius with a quartic ease-in. Start and end values come from the constructor or
 * setTargets, deltas are fixed by startWithTarget, and each update writes the eye, angles, radius
 * and centre into the camera before reporting raw progress to an optional ProgressListener.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

/**
 * Orbits the camera around the centre of the screen, easing yaw, pitch
 * and radius from start to end values.
 */
public class OrbitCamera extends IntervalAction {

    protected OrbitCamera(float s,
                          org.cocos2d.opengl.b camera,
                          float startYaw,
                          float startPitch,
                          float startRadius,
                          float endYaw,
                          float endPitch,
                          float endRadius) {
        super(s);
        this.camera = camera;
        // Viewport is fetched once; its width and height give the orbit centre on each update.
        viewport = org.cocos2d.nodes.e.a().a_4();
        this.startYaw = startYaw;
        this.startPitch = startPitch;
        this.startRadius = startRadius;
        this.endYaw = endYaw;
        this.endPitch = endPitch;
        this.endRadius = endRadius;
    }

    public static OrbitCamera create(float s,
                                     org.cocos2d.opengl.b camera) {
        // All-zero values leave both deltas below the threshold, so update keeps the camera's own
        // aP, aO and dc and only recomputes the eye and centre.
        return OrbitCamera.create(s,
                                  camera,
                                  0,
                                  0,
                                  0,
                                  0,
                                  0,
                                  0);
    }

    public static OrbitCamera create(float s,
                                     org.cocos2d.opengl.b camera,
                                     float startYaw,
                                     float startPitch,
                                     float startRadius,
                                     float endYaw,
                                     float endPitch,
                                     float endRadius) {
        return new OrbitCamera(s, camera, startYaw, startPitch, startRadius, endYaw, endPitch, endRadius);
    }

    /**
     * Returns a reversed action.  Reverse the start and end camera positions.
     */
    @Override public IntervalAction reverse() {
        // The reversed action starts at this action's end values and ends at its start values.
        // The progress listener is not carried over.
        return new OrbitCamera(duration,
                               camera,
                               endYaw,
                               endPitch,
                               endRadius,
                               startYaw,
                               startPitch,
                               startRadius);
    }

    /**
     * Takes effect only if called before startWithTarget, which computes the deltas.
     */
    public void setTargets(float startYaw,
                           float startPitch,
                           float startRadius,
                           float endYaw,
                           float endPitch,
                           float endRadius) {
        this.startYaw = startYaw;
        this.startPitch = startPitch;
        this.startRadius = startRadius;
        this.endYaw = endYaw;
        this.endPitch = endPitch;
        this.endRadius = endRadius;
    }

    /**
     * Separate from Action.setListener: this one receives progress on every update rather than a
     * stop notice.
     */
    public void setListener(ProgressListener pl) {
        listener2 = pl;
    }

    @Override public void startWithTarget(CocosNode w) {
        super.startWithTarget(w);
        deltaYaw = endYaw - startYaw;
        deltaPitch = endPitch - startPitch;
        deltaRadius = endRadius - startRadius;

        // Yaw and pitch switch together: if either moves by at least 0.00001 both are
        // interpolated, otherwise both keep the camera's current values.
        changesAngles = Math.abs(deltaYaw) >= 0.00001 || Math.abs(deltaPitch) >= 0.00001;
        changesRadius = Math.abs(deltaRadius) >= 0.00001;
    }

    @Override public void update(float t) {
        float at, pat;
        float yaw, pitch, radius;
        float centerX, centerY, centerZ;
        float eyeX, eyeY, eyeZ;

        // at rises fast then flattens while pat starts slow; at t = 0.5 they are about 0.707 and
        // 0.0625.
        at = (float) Math.sin((float) Math.PI * t / 2f);
        pat = t * t * t * t;

        // Unchanged quantities are read back from camera.aP, aO and dc, so the values the camera
        // already holds persist.
        yaw = !changesAngles ? camera.aP : startYaw + (deltaYaw * at);
        pitch = !changesAngles ? camera.aO : startPitch + (deltaPitch * at);
        radius = !changesRadius ? camera.dc : startRadius + (deltaRadius * pat);

        centerX = viewport.width / 2f;
        centerY = viewport.height / 2f;
        // Depth of the centre is read from camera.cY and written back unchanged.
        centerZ = camera.cY;

        // Yaw 0 and pitch 0 put the eye radius units along z from the centre.
        eyeX = (float) (centerX + radius * Math.sin(yaw) * Math.cos(pitch));
        eyeY = (float) (centerY + radius * Math.sin(pitch));
        eyeZ = (float) (centerZ + radius * Math.cos(yaw) * Math.cos(pitch));

        camera.cV = eyeX;
        camera.cW = eyeY;
        camera.cX = eyeZ;
        camera.aP = yaw;
        camera.aO = pitch;
        camera.dc = radius;
        camera.centerX = centerX;
        camera.centerY = centerY;
        camera.cY = centerZ;

        if (listener2 != null) {
            // Listener gets t itself, not the eased values.
            listener2.onProgress(t);
        }
    }

    private org.cocos2d.opengl.b camera;
    private org.cocos2d.types.h viewport;
    ProgressListener listener2;

    private float startRadius;
    private float deltaRadius;
    private float startPitch;
    private float deltaPitch;
    private float startYaw;
    private float deltaYaw;
    private boolean changesAngles;
    private boolean changesRadius;
    private float endYaw;
    private float endPitch;
    private float endRadius;
}
