/*
 * Lets a caller turn scrolling and paging on or off separately.
 */
package com.oblaren.winguo.hybrid3;

public interface ScrollToggleListener {
	public void setScrollEnabled(boolean enabled);
	public void setPagingEnabled(boolean enabled);
}
