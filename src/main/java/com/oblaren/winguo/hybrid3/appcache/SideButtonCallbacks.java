package com.oblaren.winguo.hybrid3.appcache;

/**
 * App panel side button callbacks.
 */
public interface SideButtonCallbacks {
	/**
	 * Labels and actions for the panel's two side buttons.
	 */
	public String getPrimaryLabel();
	public String getSecondaryLabel();

	public void onPrimaryAction();
	public void onSecondaryAction();
}
