package com.oblaren.winguo.hybrid3;

/**
 * Interface for objects that can be refreshed.
 */
public interface Refreshable {
	/**
	 * Called to bring the object's state or display up to date.
	 */
	public void refresh();
}
