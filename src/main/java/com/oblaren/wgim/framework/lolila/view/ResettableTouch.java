/*
 * Declares a single reset call for touch-handling objects.
 */
package com.oblaren.wgim.framework.lolila.view;

public interface ResettableTouch {
	public void reset();
}
