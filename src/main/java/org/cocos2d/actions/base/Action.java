package org.cocos2d.actions.base;

import android.util.Log;

import org.cocos2d.nodes.CocosNode;

/**
 * Action is the base class for modifiers or animators.
 * Modifiers are used to change object properties, animators are used to
 * animate object over time.
 *
 * Subclasses should implement steps specific to the detail of the
 * action modifier or animator.
 *
 * {@link #step} method must be called periodically
 * so that the action can progress through its frames.
 */
public class Action {

	/**
	 * Instances come only from subclasses, which supply step and update.
	 */
	protected Action(){};

	//
	// Instance Methods and Variables
	//

	/**
	 * First target to which the action will perform the action
	 */
	public CocosNode getOriginalTarget() {
		return originalTarget;
	}

	public CocosNode getTarget() {
		return target;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	// Used internally for Action compositions
	private CocosNode originalTarget = null;
	/**
	 * Public so compositions can retarget directly. originalTarget keeps the node passed to the
	 * last startWithTarget, even after stop clears target.
	 */
	public CocosNode target = null;
	private int tag = -1;

	/**
	 * The base action counts as finished at once. Subclasses that run over time override this.
	 */
	public boolean isDone() {
        return true;
	}

	/** Sets the target without touching the original target */
	public void setTarget(CocosNode target) {
		this.target = target;
	}

	/**
	 * (Re)Start the action with a target.
	 * Will set original target and target as well.
	 *
	 * @param target Target the action will apply to.
	 */
	public void startWithTarget(CocosNode target) {
		this.target = target;
		this.originalTarget = target;
	}

	/**
	 * Called before every frame displays.
	 *
	 * @param dt Delta time since the last frame
	 */
	public void step(float dt) {
		Log.w(LOG_TAG, "Override me");
		return;
	}

	/**
	 * Applies the action at the given progress.
	 */
	public void update(float time) {
		Log.w(LOG_TAG, "Override me");
		return;
	}

	/**
	 * The stop method will be called when the action will stop running.
	 * It clears the target and notifies the listener, if one is set.
	 */
	public void stop() {
		// The target is cleared before the listener runs, so a listener sees getTarget() return
		// null while getOriginalTarget() still holds the node.
		target = null;
		if (listener != null) {
			listener.onStopped(this);
		}
	}

	/** Set a listener to be notified when this action has finished */
	public void setListener(ActionListener l) {
		listener = l;
	}

	private ActionListener listener;
	private static final String LOG_TAG = Action.class.getSimpleName();
}
