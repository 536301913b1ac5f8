package org.cocos2d.actions;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

import java.util.ArrayList;

/**
 * Keeps the running actions with their targets and steps them; an action that is done leaves the list
 * and is stopped, which tells its listener.
 */
public final class ActionManager {
	private static ActionManager sharedManager;

	private final ArrayList<Action> actions = new ArrayList<Action>();
	private final ArrayList<CocosNode> targets = new ArrayList<CocosNode>();

	public static ActionManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = new ActionManager();
		}
		return sharedManager;
	}

	/**
	 * Starts the action on the target. An action already running is started again, on the new
	 * target.
	 */
	public void addAction(Action action, CocosNode target) {
		removeAction(action);
		action.startWithTarget(target);
		actions.add(action);
		targets.add(target);
	}

	/** Returns false when the action was not running. */
	public boolean removeAction(Action action) {
		final int index = actions.indexOf(action);
		if (index < 0) {
			return false;
		}
		actions.remove(index);
		targets.remove(index);
		return true;
	}

	/** Removes the target's actions and returns them. */
	public ArrayList<Action> removeAllActions(CocosNode target) {
		final ArrayList<Action> removed = new ArrayList<Action>();
		for (int i = actions.size() - 1; i >= 0; i--) {
			if (targets.get(i) == target) {
				removed.add(0, actions.remove(i));
				targets.remove(i);
			}
		}
		return removed;
	}

	/** The target's running action with that tag, or null. */
	public Action getActionByTag(int tag, CocosNode target) {
		for (int i = 0; i < actions.size(); i++) {
			if (targets.get(i) == target && actions.get(i).getTag() == tag) {
				return actions.get(i);
			}
		}
		return null;
	}

	public boolean isEmpty() {
		return actions.isEmpty();
	}

	public void removeAll() {
		actions.clear();
		targets.clear();
	}

	/**
	 * Steps each running action by dt seconds. Listeners may start or stop actions meanwhile: the
	 * step goes over the actions that ran when it began and skips those removed since.
	 */
	public void update(float dt) {
		for (Action action : new ArrayList<Action>(actions)) {
			if (!actions.contains(action)) {
				continue;
			}
			action.step(dt);
			if (action.isDone() && removeAction(action)) {
				action.stop();
			}
		}
	}
}
