/*
 * Turns a launch velocity into a duration and a clamped end point at construction, then on each
 * update looks up progress on a precomputed deceleration curve to place a current point. The x
 * moved since the last update becomes a yaw step, and the camera eye is recomputed on a sphere
 * around the viewport centre. Static curve data is shared, and each construction rewrites the
 * shared maxDistance and offsetScale.
 */
package org.cocos2d.actions.interval;

import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import org.cocos2d.nodes.CocosNode;

/**
 * Fling that decelerates along a spline, like a scroller, and turns the
 * distance travelled along x into a horizontal orbit of the camera
 * around the centre of the screen.
 */
public class Fling extends IntervalAction {

	/**
	 * Returns a fling starting at (startX, startY) with the given velocity,
	 * its end point clamped to the given bounds.
	 */
	public static Fling create(org.cocos2d.opengl.b camera, float startX, float startY, float vX, float vY, float minX, float maxX, float minY, float maxY) {
		return new Fling(camera, startX, startY, vX, vY, minX, maxX, minY, maxY);
	}

	private final float dpi; // dots per inch
	private final float density;

	/** Yaw change per unit travelled along x; set from the display density */
    public static float offsetScale;
    private static float logDecelRatio = (float)(Math.log(0.82) / Math.log(0.9));
    private static float maxDistance = 800f;
    private static float bezierX1 = 0.4f;
    private static float bezierX2 = 1f - bezierX1;
    /**
     * Samples 0..1000 hold the curve at x = i/1000; the extra slot lets update read index + 1 at t
     * = 1.
     */
    private static final float [] splineTable = new float[1002];
    private static float splineScale;
    private static float splineNormalizer;
    static {
        // the lower bound of the bisection carries over to the next sample
        float t0 = 0;
        int i = 0;
        // Bisects for the Bezier parameter whose x, with inner control x values 0.4 and 0.6, is
        // within 0.00001 of i/1000.
        while (i <= 1000) {
            float x = i / 1000f, t1 = 1;
            for (;;) {
                float t = (t1 - t0) / 2 + t0;
                float tt = 3 * t * (1 - t);
                float xe = ((1 - t) * bezierX1 + bezierX2 * t) * tt + t*t*t;
                if (Math.abs(xe - x) < .00001) {
                    // Stored value is the curve's y with both inner control y values at 1.
                    splineTable[i] = t*t*t + tt;
                    break;
                }
                if (xe > x)
                    t1 = t;
                else
                    t0 = t;
            }
            i++;
        }
        // Pinned to 1 so full progress lands exactly on the end point.
        splineTable[1000] = 1;
        splineTable[1001] = 1;
        splineScale = 8f;
        // Normalizer must be 1 while splineValue(1) is measured; its reciprocal, about 1.0006,
        // then makes splineValue(1) return 1.
        splineNormalizer = 1f;
        splineNormalizer = 1f / splineValue(1f);
    }
    private org.cocos2d.opengl.b camera;
    private float velocityX;
    private float velocity;
    private float friction;
    private boolean started = false;
    private boolean finished = false;
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private long startTime;
    private int mMode;
	private int mDuration;
	private float lastX;
	private float minX;
    private float maxX;
    private float minY;
    private float maxY;
    private org.cocos2d.types.h viewport;
    private float endX;
    private float endY;

	protected Fling(final org.cocos2d.opengl.b camera, float currentX, float currentY, float vX, float vY, float minX, float maxX, float minY, float maxY) {
		super(0);
		this.camera = camera;
        viewport = org.cocos2d.nodes.e.a().a_4();
		velocityX = vX;
		finished = true;

		density = org.cocos2d.nodes.e.a().getActivity().getResources().getDisplayMetrics().density;
		dpi = density * 160.0f;

        friction = computeDeceleration(ViewConfiguration.getScrollFriction());
        started = false;

        mMode = 1;
        finished = false;

        maxDistance = 400f * density;
        velocity = FloatMath.sqrt(vX * vX + vY * vY);

        double l = Math.log((bezierX1 * velocity) / maxDistance);

        // logDecelRatio is about 1.884, so the duration in ms is 1000*e^(l/0.884); density 1 and
        // velocity 1000 give l = 0 and 1000 ms, and zero velocity gives l = negative infinity and
        // 0 ms.
        mDuration = (int) (1000 * Math.exp(l / (logDecelRatio - 1.0)));

        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = currentX;
        this.startY = currentY;

        float vecX;
        float vecY;
        vecX = velocity == 0 ? 1 : Math.abs(vX) / velocity;
        vecY = velocity == 0 ? 1 : Math.abs(vY) / velocity;

        // Distance is maxDistance*e^(2.132*l), so l = 0 gives exactly maxDistance, 400 at density
        // 1.
        float dist = (float) (maxDistance * Math.exp((logDecelRatio / (logDecelRatio - 1.0)) * l));

        this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;

		// Absolute components keep the unclamped end at or above the start; the sign of vX only
		// affects the yaw direction in update.
		endX = startX + Math.round(dist * vecX);
        endX = Math.min(endX, maxX);
        endX = Math.max(endX, minX);

        endY = startY + Math.round(dist * vecY);
        endY = Math.min(endY, maxY);
        endY = Math.max(endY, minY);

		setDuration(mDuration/1000f);

		lastX = currentX;

		// Density 2 gives 0.0025 yaw per unit of x.
		offsetScale = .005f / density;
    }

	// gravity in inches per second squared, scaled by pixels per inch
	private float computeDeceleration(float scrollFriction) {
        return 386.0878f * dpi * scrollFriction;
    }

    @Override
	public void startWithTarget(CocosNode aTarget) {
		super.startWithTarget(aTarget);
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}

    static float splineValue(float t) {
        float spline;
        float ts = splineScale * t;
        if (ts < 1)
            spline = ts - (1 - (float)Math.exp(-ts));
        else {
            float start = 0.36787945f; // 1 / e
            spline = (1 - (float)Math.exp(1 - ts)) * (1 - start) + start;
        }
        return spline * splineNormalizer;
    }

    @Override
	public void update(float t) {
        // Linear interpolation between neighbouring samples 0.001 apart; t = 0.5005 lands halfway
        // between samples 500 and 501.
        int index = (int)(1000 * t);
        float t0, d0;
        t0 = index / 1000f;
        d0 = splineTable[index];
        float pt = d0 + (splineTable[index + 1] - d0) * ((t - t0) / ((index + 1) / 1000f - t0));

        currentX = startX + Math.round(pt * (endX - startX));
        currentX = Math.min(currentX, maxX);
        currentX = Math.max(currentX, minX);

        currentY = startY + Math.round(pt * (endY - startY));
        currentY = Math.min(currentY, maxY);
        currentY = Math.max(currentY, minY);

        if (currentX == endX && currentY == endY)
        	finished = true;

        // orbit the camera by the distance travelled along x
        float dx = currentX - lastX;

        // Signed opposite to vX and added to camera.aP; with offsetScale 0.005 and dx 10, a
        // positive vX lowers it by 0.05.
        float yaw = (velocityX < 0 ? offsetScale : -offsetScale) * dx + camera.aP;
        float pitch = camera.aO;
        float radius = camera.dc;
        float cX = viewport.width / 2f;
        float cY = viewport.height / 2f;
        float cZ = camera.cY;

        // Eye sits on a sphere of that radius around the viewport centre at depth camera.cY.
        double eyeX = cX + radius * Math.sin(yaw) * Math.cos(pitch);
        double eyeY = cY + radius * Math.sin(pitch);
        double eyeZ = cZ + radius * Math.cos(yaw) * Math.cos(pitch);

        camera.cV = (float) eyeX;
        camera.cW = (float) eyeY;
        camera.cX = (float) eyeZ;
        camera.aP = yaw;
        camera.aO = pitch;
        camera.dc = radius;
        camera.centerX = cX;
        camera.centerY = cY;
        camera.cY = cZ;

        // Saved so the next update sees only the x moved since this one.
        lastX = currentX;
	}
}
