/*
 * Callback receiving the id of the screen that became selected.
 */
package com.oblaren.winguo.hybrid3;

interface PageSelectListener {

	void onPageSelected(int screenId);
}
