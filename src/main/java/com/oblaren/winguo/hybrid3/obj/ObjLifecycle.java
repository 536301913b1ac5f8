package com.oblaren.winguo.hybrid3.obj;

import com.oblaren.winguo.hybrid3.screen.ScreenInfo;

/**
 * These are the lifecycle callbacks an object receives: binding to and unbinding from a screen,
 * trash, destroy, and the theme switch before and after.
 */
public interface ObjLifecycle {
	/**
	 * This callback notifies an view is being bound to a screen.
	 * 
	 * @param screen
	 *            The {@link ScreenInfo} being bound to.
	 */
	void onBindToScreen(ScreenInfo screen);
	
	
	/**
	 * This callback notifies an view being unbound from a screen.
	 */
	void onUnbindFromScreen();
	
	
	/**
	 * Receives trash event.
	 */
	void onTrash();
	
	
	/**
	 * Receives destroy event.
	 */
	void onDestroy();

	
	
	/**
	 * Receives before switch theme event.
	 */
	void onPrepareSwitchTheme();
	
	
	/**
	 * Receives theme switched event.
	 */
	void onThemeSwitched();
	
}
