/*
 * Receives status text, such as the picker's "count/max" string.
 */
package com.oblaren.winguo.hybrid3;

interface StatusListener {
	void onStatusChanged(String status);
}
