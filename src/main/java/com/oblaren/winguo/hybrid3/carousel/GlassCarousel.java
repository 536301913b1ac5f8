/*
 * Shows one page at a time on the front of a plane object that the camera orbits; a drag past 72
 * degrees sets the next or previous page behind it. onTouchDown stops pending plane actions,
 * commits any target page and starts a zoom-out, and onTouchMove orbits through rotateByDrag.
 * onTouchUp decides between a page change and a return to the front, then runs an OrbitCamera
 * action with GlassAnimListener and GlassDoneListener. Yaw and pitch are kept in fields that reset
 * on every touch down.
 */
package com.oblaren.winguo.hybrid3.carousel;

import android.util.FloatMath;
import android.view.MotionEvent;

import com.oblaren.winguo.hybrid3.allapps.AllAppsView;

import org.cocos2d.actions.ease.EaseAction;
import org.cocos2d.actions.ease.EaseOutSine;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.MeshColorLerp;
import org.cocos2d.actions.interval.MeshFadeOut;
import org.cocos2d.actions.interval.OrbitCamera;
import org.cocos2d.actions.interval.ValueTo;
import org.cocos2d.nodes.CocosNode;

public class GlassCarousel implements TouchEffect {
	min3d.c.a plane;

	float itemDepth;
	float defaultDistance, maxDistance;

	float yawSensitivity, pitchSensitivity;
	float zoomStep, minFlingVelocity, maxFlingVelocity;
	/**
	 * Drag angles in radians, accumulated since the last touch down and reset to 0 there.
	 */
	float yaw = 0, pitch = 0;
	float downX, downY;
	float lastX, lastY, lastPinchDistance;
	AllAppsView host;

	float density;
	private org.cocos2d.opengl.b camera;
	private org.cocos2d.types.h screenSize;

	private EaseAction animation;
	/**
	 * Package-visible so that GlassAnimListener can start it on the plane partway through the
	 * orbit.
	 */
	IntervalAction backAction;
	private IntervalAction fadeAction;
	private OrbitCamera flingAction;
	private ValueTo zoomAction;

	public GlassCarousel() {
	}

	public GlassCarousel(AllAppsView host) {
		this.host = host;
	}

	/**
	 * With zoom false the current distance dc is kept; in both cases yaw and pitch go to 0, and
	 * the eye sits on the z axis at distance dc in front of the screen center.
	 */
	final void resetCamera(boolean zoom) {
		camera.centerX = screenSize.width / 2;
		camera.centerY = screenSize.height / 2;
		camera.cY = 0;
		camera.aP = 0;
		camera.aO = 0;
		if (zoom) {
			camera.dc = defaultDistance;
			camera.ez = true;
		}
		camera.cV = screenSize.width / 2;
		camera.cW = screenSize.height / 2;
		camera.cX = camera.dc;
		host.pageContainer.a(camera);
	}

	private float pinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - screenSize.height
				- (event.getY(1) - screenSize.height);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Puts previous just in front of the plane, facing the viewer, and, when target differs, puts
	 * target just behind the plane turned 180 degrees, so half an orbit reveals it; previous
	 * becomes currentPage.
	 */
	private synchronized void moveToItem(int previous, int target,
			boolean reversed) {
		host.pageContainer.P(false);
		host.pageContainer.a(plane, 0, 4);

		{
			CocosNode node = host.pages.get(previous);
			// Offsets of half the plane depth plus 1 keep each page just clear of the plane's
			// faces.
			float n = itemDepth / 2 + 1;
			node.q(n);
			node.setRotationY(0);
			node.setPosition(0, 0);
			node.setVisible(true);

			if (previous != target) {
				node = host.pages.get(target);
				float r = 180;
				float m = -itemDepth / 2 - 1;
				node.q(m);
				node.setRotationY(r);
				node.setPosition(0, 0);
				node.setVisible(true);

				host.pageContainer.a(node, 0, 1);
			}
			host.pageContainer.a(host.pages.get(previous), 0, 2);
		}
		host.currentPage = previous;
	}

	private void createPlane() {
		float x = screenSize.width / 2;
		float y = host.pageHeight / 2.0f;
		float z = 0;

		float w = screenSize.width;
		float h = host.pageHeight;
		float d = itemDepth;

		// The cube colors
		min3d.d.d lighter = new min3d.d.d(0xfa, 0xfa, 0xfa, 0x06);
		min3d.d.d darker = new min3d.d.d(0x88, 0x88, 0x88, 0x77);
		min3d.d.d[] colors = new min3d.d.d[] { lighter, darker, lighter,
				darker, darker, darker };

		plane = new min3d.c.a(w, h, d, colors);
		plane.K(true);
		plane.a_15().b(x, y, z);
	}

	/**
	 * Needs createPlane first, and the zoom range is reset on each touch down; backAction is
	 * jumped to its end state here so the plane starts in that look.
	 */
	private void setupActions() {
		min3d.core.a scene = plane.b_5().a_4();
		fadeAction = MeshFadeOut.create(0.15f, scene);
		backAction = EaseOutSine.create(MeshColorLerp.create(0.45f, scene));

		zoomAction = ValueTo.create(0.09f, camera.dc, maxDistance);
		animation = EaseOutSine.create(zoomAction);
		flingAction = OrbitCamera.create(0.5f, camera);

		backAction.startWithTarget(plane);
		backAction.update(1f);
	}

	private void initDimensions() {
		screenSize = org.cocos2d.nodes.e.a().a_4();
		camera = new org.cocos2d.opengl.b();

		// With width 480 and height 800 this gives depth 40, maxDistance 1008 and defaultDistance
		// 20 + 800·cos 30° ≈ 712.8.
		itemDepth = screenSize.width / 12;
		maxDistance = screenSize.height * 1.26f;
		defaultDistance = (float) (itemDepth / 2 + screenSize.height
				* Math.cos(Math.PI / 6));

		density = host.activity.getResources().getDisplayMetrics().density;
		yawSensitivity = 0.01f / density;
		pitchSensitivity = 0.003f / density;
		zoomStep = density * 8.0f;

		minFlingVelocity = 150 * density;
		maxFlingVelocity = 2800 * density;
	}

	/**
	 * Makes index the front page and the following page the one behind it, wrapping around, so
	 * index 3 of 4 pairs with 0.
	 */
	final synchronized void snapToItem(int index, boolean reversed) {
		int another = (index + 1) % host.pageCount;
		moveToItem(index, another, reversed);
	}

	public void rotateByDrag(MotionEvent event, float x, float y, float xOrigin) {
		final float dx = x - lastX;
		final float dy = y - lastY;

		// Until the zoom-out finishes, the drag is damped fivefold and the radius follows the
		// zoom's current value.
		animation.tick();

		// Decelerate during tracking
		yaw -= yawSensitivity * dx / (animation.isDone() ? 1 : 5);
		pitch -= dy * pitchSensitivity / (animation.isDone() ? 1 : 5);
		lastX = x;
		lastY = y;

		// Orbit the eye around the screen center
		final float cY = screenSize.width / 2;
		final float cZ = screenSize.height / 2;
		final float cX = camera.cY;
		float r = animation.isDone() ? camera.dc : ((ValueTo) animation
				.getInner()).getValue();

		// A pinch moves the radius by one zoomStep per event, clamped to the range from height/1.5
		// to height×3.
		if (event.getPointerCount() >= 2) {
			float distance = pinchDistance(event);
			if (lastPinchDistance == 0) {
				lastPinchDistance = distance;
			}
			if (distance > lastPinchDistance) {
				r -= zoomStep;
			}
			if (distance < lastPinchDistance) {
				r += zoomStep;
			}
			r = Math.max(screenSize.height / 1.5f,
					Math.min(screenSize.height * 3, r));
			lastPinchDistance = distance;
		} else {
			lastPinchDistance = 0;
		}

		final double cosAOrbitA = Math.cos(yaw);
		final double sinAOrbitA = Math.sin(yaw);
		final double cosAOrbitB = Math.cos(pitch);
		final double sinAOrbitB = Math.sin(pitch);

		final double eyeX = cY + r * sinAOrbitA * cosAOrbitB;
		final double eyeY = cZ + r * sinAOrbitB;
		final double eyeZ = cX + r * cosAOrbitA * cosAOrbitB;

		camera.cV = (float) eyeX;
		camera.cW = (float) eyeY;
		camera.cX = (float) eyeZ;
		camera.centerX = cY;
		camera.centerY = cZ;
		camera.cY = cX;
		camera.aP = yaw;
		camera.aO = pitch;
		camera.dc = r;
		camera.ez = true;

		// Once |yaw| reaches 2π/5 (72°), the host's next page (positive yaw) or previous page
		// (negative yaw) is set behind the current one.
		final float targetAngle = 2 * (float) Math.PI / 5;
		if (Math.abs(yaw) >= targetAngle) {
			int index = yaw > 0 ? host.nextPage() : host.previousPage();
			moveToItem(host.currentPage, index, false);
		}
		host.updateScrollBounds();
	}

	@Override
	public boolean isRotating() {
		// True whenever the camera's aP, which rotateByDrag writes and resetCamera zeroes, is
		// non-zero.
		return camera.aP != 0;
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		lastX = x;
		downX = x;
		lastY = y;
		downY = y;
		lastPinchDistance = 0;
		yaw = 0;
		pitch = 0;

		host.hg();
		host.stopScroll();

		// Order matters: leftover plane actions are handled first, then a pending target page is
		// committed, and only then is the camera reset at its current distance and the zoom-out
		// restarted from it.
		plane.d(backAction);
		plane.d(fadeAction);

		// When an animation was running, the last target
		// action stopped. Now switch current page to target.
		if (host.targetPage != -1) {
			snapToItem(host.targetPage, false);
			host.targetPage = -1;
		}
		resetCamera(false);
		zoomAction.setRange(camera.dc, maxDistance);
		animation.startWithTarget(host);
		plane.a(fadeAction);
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		rotateByDrag(event, event.getX(), event.getY(), 0.0f);
		return true;
	}

	@Override
	public void init() {
		// snapToItem needs the plane and itemDepth from the steps before it, and resetCamera(true)
		// then applies the default distance.
		initDimensions();
		createPlane();
		setupActions();
		snapToItem(host.currentPage, true);
		resetCamera(true);
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		final float x = event.getX();
		final float dx = x - downX;
		final float absDx = Math.abs(dx);
		float targetAngle = dx > 0 ? -(float) Math.PI : (float) Math.PI;
		float duration = 0.5f * (1.0f - absDx / screenSize.width);
		host.velocityTracker.computeCurrentVelocity(1000);
		float velocity = host.velocityTracker.getXVelocity();
		float speed = Math.abs(velocity);

		boolean fling = false;
		// A page change needs a yaw past 90° or a fling speed, with velocity not of the same sign
		// as yaw: yaw 0.4 with velocity -600 (density 2) is a change, while yaw 0.4 with +600 is
		// not.
		if (Math.abs(yaw) >= (float) Math.PI / 2 || speed >= minFlingVelocity) {
			if (!((yaw < 0 && velocity < 0) || (yaw > 0 && velocity > 0))) {
				fling = true;
			}
		}

		// Negative velocity advances to the next page and positive goes back; the new page is
		// placed behind the plane at once.
		if (fling) {
			// When reached target earlier, switch to the target
			host.targetPage = velocity < 0 ? host.nextPage() : host
					.previousPage();
			moveToItem(host.currentPage, host.targetPage, false);
		}

		// Without a page change, the camera returns to angle 0 in 0.3 s after a slow release or in
		// 0.15 s after a faster one.
		if (!fling) {
			duration = speed < minFlingVelocity ? 0.6f : 0.3f;
			duration *= 0.5f;
			targetAngle = 0;
		}

		// Decelerate from a large yaw even it was a fling action
		if (speed < minFlingVelocity && Math.abs(yaw) > (float) Math.PI / 2) {
			// A slow release past 90° still settles in 0.25 s.
			duration = 0.25f;
		}

		// Above maxFlingVelocity the orbit lasts 1 s and adds two full turns against the drag, so
		// dx > 0 adds -4π.
		if (speed > maxFlingVelocity) {
			// Make the move more rapid and way longer
			duration = 1.0f;
			targetAngle += 2 * (dx > 0 ? -(float) Math.PI : (float) Math.PI) * 2;
		}
		flingAction.setDuration(duration);
		flingAction.setTargets(yaw, pitch, camera.dc, targetAngle, 0,
				defaultDistance);
		flingAction.setListener(new GlassAnimListener(this));
		// The fling flag tells GlassDoneListener whether to commit the target page and reset the
		// camera when the orbit stops.
		flingAction.setListener(new GlassDoneListener(this, fling));
		host.a(flingAction);
		host.scrollToTarget(fling, duration);
		return true;
	}
}
