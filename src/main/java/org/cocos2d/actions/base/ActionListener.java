/*
 * Callback an Action calls from its stop method, passing itself.
 */
package org.cocos2d.actions.base;

public interface ActionListener {
	void onStopped(Action action);
}
