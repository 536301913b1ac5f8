/*
 * Receives touch movement as a phase and a distance, plus reset notices.
 */
package com.oblaren.winguo.hybrid3;

interface ScreenTouchListener{
		void onTouchMove(float phase, float dis);
		void onTouchReset();
}
