/*
 * Callback the root view fires on each measure pass while input is showing.
 */
package com.oblaren.gfw.dummy;

public interface EnvSizeChangedListener {

	public abstract void onEnvSizeChanged();

}
