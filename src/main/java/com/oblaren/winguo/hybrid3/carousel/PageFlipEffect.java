package com.oblaren.winguo.hybrid3.carousel;

import android.view.MotionEvent;

import com.oblaren.winguo.hybrid3.allapps.AllAppsView;

import org.cocos2d.actions.interval.OrbitCamera;
import org.cocos2d.nodes.CocosNode;

/**
 * The "cross" effect: the current page and its neighbour stand back to back, and a drag turns them
 * about the vertical axis like a card. Released past a quarter turn, or flung, the card turns over to
 * the neighbour; otherwise it turns back.
 */
public class PageFlipEffect implements TouchEffect {
	AllAppsView host;

	private org.cocos2d.opengl.b camera;
	private org.cocos2d.types.h screenSize;
	private OrbitCamera flipAction;

	private float downX;
	private float yaw = 0;
	private int neighbour = -1;
	private float minFlingVelocity;

	public PageFlipEffect(AllAppsView host) {
		this.host = host;
	}

	@Override
	public void init() {
		screenSize = org.cocos2d.nodes.e.a().a_4();
		minFlingVelocity = 150 * host.activity.getResources().getDisplayMetrics().density;
		camera = new org.cocos2d.opengl.b();
		flipAction = OrbitCamera.create(0.3f, camera);
		showPage(host.currentPage);
		resetCamera();
	}

	/** Looks at the page square on, from as far as the screen is high. */
	final void resetCamera() {
		yaw = 0;
		camera.centerX = screenSize.width / 2;
		camera.centerY = screenSize.height / 2;
		camera.cY = 0;
		camera.aP = 0;
		camera.aO = 0;
		camera.dc = screenSize.height;
		camera.cV = camera.centerX;
		camera.cW = camera.centerY;
		camera.cX = camera.dc;
		camera.ez = true;
		host.pageContainer.a(camera);
	}

	/** The page alone, face on; it becomes the current page. */
	final void showPage(int index) {
		host.pageContainer.P(false);
		final CocosNode page = host.pages.get(index);
		page.setPosition(0, 0);
		page.setRotationY(0);
		page.q(0);
		page.setVisible(true);
		host.pageContainer.a(page, 0, 2);
		host.currentPage = index;
		neighbour = -1;
	}

	/** The neighbour on the back of the current page, turned half round. */
	private void placeOnBack(int index) {
		if (index == neighbour || index == host.currentPage) {
			return;
		}
		if (neighbour != -1) {
			host.pageContainer.a(host.pages.get(neighbour), false);
		}
		final CocosNode page = host.pages.get(index);
		page.setPosition(0, 0);
		page.setRotationY(180);
		page.q(-1);
		page.setVisible(true);
		host.pageContainer.a(page, 0, 1);
		neighbour = index;
	}

	private void turnTo(float angle) {
		yaw = angle;
		camera.aP = angle;
		camera.cV = (float) (camera.centerX + camera.dc * Math.sin(angle));
		camera.cX = (float) (camera.cY + camera.dc * Math.cos(angle));
		host.pageContainer.a(camera);
	}

	@Override
	public boolean isRotating() {
		return yaw != 0 || flipAction.getTarget() != null;
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		// A turn still running ends at once, committed as it would have been.
		host.hg();
		downX = event.getX();
		return true;
	}

	@Override
	public boolean onTouchMove(MotionEvent event) {
		final float dx = event.getX() - downX;
		// A full screen width turns the card half round; dragging left turns towards the next page.
		final float angle = Math.max(-(float) Math.PI,
				Math.min((float) Math.PI, -dx / screenSize.width * (float) Math.PI));
		if (angle != 0) {
			placeOnBack(angle > 0 ? host.nextPage() : host.previousPage());
		}
		turnTo(angle);
		host.updateScrollBounds();
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent event) {
		host.velocityTracker.computeCurrentVelocity(1000);
		final float velocity = host.velocityTracker.getXVelocity();
		// A fling counts only in the direction of the turn.
		final boolean flung = Math.abs(velocity) >= minFlingVelocity
				&& ((yaw > 0 && velocity < 0) || (yaw < 0 && velocity > 0));
		final boolean turnOver = neighbour != -1 && (Math.abs(yaw) >= (float) Math.PI / 2 || flung);

		final float targetAngle;
		if (turnOver) {
			targetAngle = yaw > 0 ? (float) Math.PI : -(float) Math.PI;
			host.targetPage = neighbour;
		} else {
			targetAngle = 0;
			host.targetPage = -1;
		}
		final float duration = 0.3f * Math.max(0.2f, Math.abs(targetAngle - yaw) / (float) Math.PI);
		flipAction.setDuration(duration);
		flipAction.setTargets(yaw, 0, camera.dc, targetAngle, 0, camera.dc);
		flipAction.setListener(new PageFlipDoneListener(this));
		host.a(flipAction);
		host.scrollToTarget(turnOver, duration);
		return true;
	}
}
