/*
 * Declares static native methods that hand an EGL config, surface and box sizes, font settings,
 * frame renders, touch down/move/up coordinates, reset and teardown to native code, which must
 * provide each one.
 */
package com.oblaren.gfw.candybar.natives;

import javax.microedition.khronos.egl.EGLConfig;

public class JniWapper {
	public static native void nativeCreate(EGLConfig config);
	public static native void nativeInit(int width, int height, int sboxWidth, int sboxHeight, int nFontSize, int nFontColor,
			boolean nShowBottomTB);
	public static native void nativeResize(int width, int height);
	public static native void nativeRender();
	public static native void nativeDown(float x, float y);
	public static native void nativeMove(float x, float y);
	public static native void nativeUp(float x, float y);
	public static native void nativeReset();
	public static native void nativeDestory();
	public static native void nativeFinishHW();

}
