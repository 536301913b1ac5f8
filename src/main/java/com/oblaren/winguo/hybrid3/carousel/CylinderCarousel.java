/*
 * Shows the app pages as faces of a cylinder that an orbiting camera views, with one cube just
 * inside each page. init builds the ring, camera and actions, then leaves only the current page
 * visible at the front. onTouchDown restores the full ring and starts a zoom-out, and onTouchMove
 * orbits the camera and scrolls the host. onTouchUp either snaps to a whole page with an
 * OrbitCamera action or lets a Fling action spin freely. Page index, target page and page list
 * live on the shared AllAppsView host, and CylinderDoneListener commits targetPage when the snap
 * stops.
 */
package com.oblaren.winguo.hybrid3.carousel;

import android.util.FloatMath;
import android.view.MotionEvent;

import com.oblaren.winguo.hybrid3.allapps.AllAppsView;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.ease.EaseAction;
import org.cocos2d.actions.ease.EaseOutSine;
import org.cocos2d.actions.interval.Fling;
import org.cocos2d.actions.interval.MeshColorLerp;
import org.cocos2d.actions.interval.MeshFadeOut;
import org.cocos2d.actions.interval.OrbitCamera;
import org.cocos2d.actions.interval.ValueTo;
import org.cocos2d.nodes.CocosNode;

public class CylinderCarousel implements TouchEffect {
	/**
	 * Cubes built by layoutItems, one per page in page order; setupActions reads items[0], so the
	 * layout must run first.
	 */
	min3d.c.a[] items;
	min3d.core.a scene;

	AllAppsView host;

	float downX, downY;
	float lastX, lastY, lastPinchDistance;

	/**
	 * Index of the page that showOnlyItem pulled to the front, or -1 while the ring is intact;
	 * restoreNodeState acts only when it is set.
	 */
	private int selectedIndex = -1;
	private float savedX, savedY, savedZ, savedRotationY;

	private org.cocos2d.opengl.b camera;
	private org.cocos2d.types.h screenSize;

	private EaseAction animation;
	private OrbitCamera flingAction;
	private ValueTo zoomAction;

	// Animation parameters
	static float density;
	/**
	 * These are static, so every instance shares them; initDimensions sets all of them, and
	 * layoutItems then overwrites defaultDistance and maxDistance from the ring radius.
	 */
	static float itemDepth;
	static float defaultDistance, maxDistance;

	static float yawSensitivity, pitchSensitivity;
	static float zoomStep, snapThreshold;
	static float minFlingVelocity, maxFlingVelocity;

	public CylinderCarousel(AllAppsView host) {
		this.host = host;
	}

	/**
	 * Aims the camera at the screen center with aP set to the current page's angle: 4 pages on
	 * page 1 give 2π/4·1 = π/2. Only with zoom is dc reset to defaultDistance, and the eye z
	 * always copies dc.
	 */
	private void resetCamera(boolean zoom) {
		camera.centerX = screenSize.width / 2;
		camera.centerY = screenSize.height / 2;
		camera.cY = 0;
		camera.aP = 2 * (float) Math.PI / host.pageCount * host.currentPage;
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

	/**
	 * Euclidean distance between the first two pointers; the screen-height terms cancel out, and
	 * the event must carry at least two pointers.
	 */
	private float pinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - screenSize.height
				- (event.getY(1) - screenSize.height);
		return FloatMath.sqrt(x * x + y * y);
	}

	final Action createPulseAction() {
		return EaseOutSine.create(MeshColorLerp.create(0.4f, scene));
	}

	private MeshFadeOut createSettleAction() {
		return MeshFadeOut.create(0.10f, scene);
	}

	/**
	 * Moves the chosen page to the origin facing forward and hides every other page; saveNodeState
	 * must run first, so that restoreNodeState can later put the page back on the ring.
	 */
	final void showOnlyItem(int index) {
		CocosNode target = host.pages.get(index);
		target.setPosition(0, 0);
		target.setRotationY(0);
		target.q(0);
		camera.ez = false;

		int n = host.pages.size();
		for (int i = 0; i < n; i++) {
			host.pages.get(i).setVisible((i == index));
		}
	}

	private void saveNodeState(int index) {
		CocosNode target = host.pages.get(index);
		savedX = target.A();
		savedY = target.B();
		savedZ = target.C();
		savedRotationY = target.getRotationY();
		selectedIndex = index;
	}

	/**
	 * The zoom range built here is replaced on each touch down. Starting the pulse on each cube
	 * and updating it at 1.0 leaves every cube in the pulse's end state before any touch.
	 */
	private void setupActions() {
		zoomAction = ValueTo.create(0.11f, camera.dc, maxDistance);
		animation = EaseOutSine.create(zoomAction);
		flingAction = OrbitCamera.create(0.5f, camera);
		scene = items[0].b_5().a_4();

		Action pulse = createPulseAction();
		for (min3d.c.a item : items) {
			pulse.startWithTarget(item);
			pulse.update(1.0f);
		}
	}

	/**
	 * Places n pages on a circle whose radius lets neighbouring flat pages meet: half the width
	 * over tan(π/n), plus 8% of the width. With 4 pages and width 480 that is 240/1 + 38.4 =
	 * 278.4.
	 */
	private void layoutItems() {
		int n = host.pageCount;
		float radian = (float) Math.PI * 2 / n;

		float radius = (screenSize.width / 2);
		radius = (float) (radius / Math.tan(radian / 2) + screenSize.width
				* 0.08f);

		// Cubes sit one cube depth plus one density unit inside the page radius, so each one lies
		// just behind its page.
		float front = radius - itemDepth - 1 * density;
		float centerX = screenSize.width / 2;
		float centerY = host.pageHeight / 2.0f;
		float pageAngle = 0;
		items = new min3d.c.a[n];

		for (int i = 0; i < n; i++) {
			float x = (float) (centerX + front * Math.sin(pageAngle));
			float y = centerY;
			float z = (float) (0 + front * Math.cos(pageAngle));

			// The cube colors
			min3d.d.d lighter = new min3d.d.d(0xee, 0xee, 0xee, 0x09);
			min3d.d.d darker = new min3d.d.d(0x88, 0x88, 0x88, 0x18);
			min3d.d.d[] colors = new min3d.d.d[] { lighter, darker, lighter,
					darker, darker, darker };

			min3d.c.a item = new min3d.c.a(screenSize.width, host.pageHeight,
					itemDepth, colors);
			item.K(true);
			item.a_15().b(x, y, z);
			// Converts the cube's angle to degrees, so each cube turns outward by the same angle
			// as its page.
			item.b_7().y = 180 * pageAngle / 3.1415927f;
			host.pageContainer.a_5(item);
			pageAngle += 2 * (float) Math.PI / n;

			items[i] = item;
		}

		pageAngle = 0;
		for (int i = 0; i < n; i++) {
			CocosNode target = host.pages.get(i);
			float x = (float) (0 + radius * Math.sin(pageAngle));
			float z = (float) (0 + radius * Math.cos(pageAngle));

			target.O(false);
			target.g(0.5f, 0.5f);
			target.setPosition(x, 0);
			target.q(z);
			target.setRotationY(180 * pageAngle / (float) Math.PI);
			target.setVisible(true);
			host.pageContainer.a_5(target);
			pageAngle += 2 * (float) Math.PI / n;
		}

		// The default camera distance clears the ring by the screen height times cos 30°: radius
		// 278.4 and height 800 give about 971.2, and maxDistance then becomes about 1359.7.
		defaultDistance = (float) (radius + screenSize.height
				* Math.cos(Math.PI / 6));
		maxDistance = defaultDistance * 1.4f;
	}

	/**
	 * Undoes showOnlyItem by writing the saved position, depth and rotation back to the front
	 * page, showing all pages and clearing selectedIndex.
	 */
	private void restoreNodeState() {
		if (selectedIndex != -1) {
			CocosNode target = host.pages.get(selectedIndex);
			target.setPosition(savedX, savedY);
			target.q(savedZ);
			target.setRotationY(savedRotationY);
			camera.ez = true;

			int n = host.pages.size();
			for (int i = 0; i < n; i++) {
				host.pages.get(i).setVisible(true);
			}
			selectedIndex = -1;
		}
	}

	// Global initialization before layout items
	private void initDimensions() {
		screenSize = org.cocos2d.nodes.e.a().a_4();
		density = host.activity.getResources().getDisplayMetrics().density;
		camera = new org.cocos2d.opengl.b();

		// Density-scaled values: with density 2, a 100 px drag turns the yaw by 0.5 rad. The two
		// distances set here hold only until layoutItems recomputes them.
		itemDepth = 7 * density;
		maxDistance = screenSize.width * 4;
		defaultDistance = screenSize.width * 3;
		yawSensitivity = 0.01f / density;
		pitchSensitivity = 0.003f / density;
		zoomStep = density * 8.0f;
		maxFlingVelocity = 2500 * density;
		minFlingVelocity = 150 * density;
		snapThreshold = density * 8;
	}

	/**
	 * Runs once per move event: turns the drag since the last event into yaw and pitch, and a
	 * pinch into distance. It then places the eye on a sphere around the screen center and tells
	 * the host which fractional page faces the camera.
	 */
	public void rotateByDrag(MotionEvent event, float x, float y, float xOrigin) {
		float dx = x - lastX;
		float dy = y - lastY;
		float yaw = camera.aP;
		float pitch = camera.aO;

		// Advances the zoom-out started on touch down; until it finishes, the drag is damped
		// ninefold and the radius follows the zoom's current value.
		animation.tick();

		// Decelerate during tracking
		yaw -= yawSensitivity * dx / (animation.isDone() ? 1 : 9);
		pitch -= dy * pitchSensitivity / (animation.isDone() ? 1 : 9);
		lastX = x;
		lastY = y;

		// Orbit the eye around the screen center
		float cY = screenSize.width / 2;
		float cZ = screenSize.height / 2;
		float cX = camera.cY;
		float r = animation.isDone() ? camera.dc : ((ValueTo) animation
				.getInner()).getValue();

		// Apply zooming depending on the pinch gesture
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

			// Keep zooming in between the range visually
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

		// Spherical position of the eye: yaw turns it around the vertical axis and pitch lifts it,
		// at radius r.
		double eyeX = cY + r * sinAOrbitA * cosAOrbitB;
		double eyeY = cZ + r * sinAOrbitB;
		double eyeZ = cX + r * cosAOrbitA * cosAOrbitB;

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

		// Fractional page under the camera, wrapped into [0, pageCount): 4 pages and a yaw of -π/4
		// give -0.5, which becomes 3.5.
		float targetAngle = 2 * (float) Math.PI / host.pageCount;
		float index = camera.aP / targetAngle % host.pageCount;
		if (index < 0) {
			index += host.pageCount;
		}

		System.out.println("p0: " + index);
		host.scrollByOffset(index);
	}

	/**
	 * True while the free-spin Fling (tag 1) is still registered, or while the camera distance
	 * differs from defaultDistance.
	 */
	@Override
	public boolean isRotating() {
		return ActionManager.sharedManager().getActionByTag(1, host) != null
				|| camera.dc != defaultDistance;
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

		host.hg();

		for (min3d.c.a item : items) {
			item.hg();
		}

		// When an animation was running, the last target
		// action stopped. Now switch current page to target.
		if (host.targetPage != -1) {
			host.currentPage = host.targetPage;
			host.targetPage = -1;
		}
		// Runs after the pending targetPage is committed, so the ring is whole again before the
		// zoom-out restarts from the current distance.
		restoreNodeState();
		zoomAction.setRange(camera.dc, maxDistance);
		animation.startWithTarget(host);
		for (min3d.c.a item : items) {
			item.a(createSettleAction());
		}
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		rotateByDrag(event, x, y, 0.0f);
		return true;
	}

	@Override
	public void init() {
		// Order matters: the layout needs the dimensions, the actions need the cubes, the camera
		// needs the recomputed defaultDistance, and the page state is saved before showOnlyItem
		// moves the page.
		initDimensions();
		layoutItems();
		setupActions();
		resetCamera(true);
		saveNodeState(host.currentPage);
		showOnlyItem(host.currentPage);
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		final float x = event.getX();
		final float dx = x - downX;
		final float absDx = Math.abs(dx);
		float targetAngle = dx > 0 ? -(float) Math.PI / host.pageCount
				: (float) Math.PI / host.pageCount;
		// Longer drags leave shorter snaps: a 120 px drag on a 480 px screen gives 0.5 × 0.75 =
		// 0.375 s.
		float duration = 0.5f * (1.0f - absDx / screenSize.width);
		host.velocityTracker.computeCurrentVelocity(1000);
		float velocity = host.velocityTracker.getXVelocity();
		float speed = Math.abs(velocity);

		// For a medium-velocity fling, make it a navigation gesture
		if ((speed > minFlingVelocity && speed < maxFlingVelocity)
				|| absDx < snapThreshold) {
			// Snap path, taken for a medium-speed fling or a drag under snapThreshold: the yaw is
			// converted to pages and rounded to a whole page.
			final float step = 2 * (float) Math.PI / host.pageCount;
			final float ratio = camera.aP / step;
			final float index;

			// When the drag was too small treat it as a click
			if (absDx < snapThreshold) {
				// A tap rounds to the nearest page, so a ratio of 2.6 gives 3; otherwise a
				// leftward fling (negative velocity) rounds up and a rightward one rounds down.
				index = (ratio - Math.floor(ratio) >= 0.5) ? (float) Math.ceil(ratio)
						: (float) Math.floor(ratio);
			} else {
				index = velocity < 0 ? (float) Math.ceil(ratio)
						: (float) Math.floor(ratio);
			}

			// Wraps the index into a page, adding pageCount to a negative remainder, so -1 of 4
			// becomes 3; targetAngle keeps the unwrapped angle, so the orbit ends at the rounded
			// yaw without wrapping.
			int dst = (int) index % host.pageCount;
			targetAngle = index * step;
			host.targetPage = dst < 0 ? dst + host.pageCount : dst;
			saveNodeState(host.targetPage);
			flingAction.setDuration(duration);
			// The orbit runs from the current yaw, pitch and distance to the page angle at pitch 0
			// and defaultDistance, while the host scrolls over the same duration.
			flingAction.setTargets(camera.aP, camera.aO, camera.dc,
					targetAngle, 0, defaultDistance);
			host.a(flingAction);
			host.scrollToTarget(true, duration);

			// Modify the action to add fade effect and target page update
			flingAction.setListener(new CylinderAnimListener(this));
			flingAction.setListener(new CylinderDoneListener(this));
		} else {
			// Otherwise the camera spins freely with the velocity scaled by 5, or by 0.8 above
			// maxFlingVelocity; tag 1 lets isRotating detect the spin.
			float fling = 5.0f;
			if (speed > maxFlingVelocity) {
				fling = 0.8f;
			}
			Fling animation = Fling.create(camera, 0, 0,
					velocity * fling, 0, 0, Integer.MAX_VALUE, 0, 0);
			animation.setTag(1);
			host.a(animation);
		}
		return true;
	}
}
