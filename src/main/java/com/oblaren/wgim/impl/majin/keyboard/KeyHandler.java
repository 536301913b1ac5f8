/*
 * Declares the single readiness check that a key handler exposes to keyboards.
 */
package com.oblaren.wgim.impl.majin.keyboard;

public interface KeyHandler {
	boolean isReady();
}
