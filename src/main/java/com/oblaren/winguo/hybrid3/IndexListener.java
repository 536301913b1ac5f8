/*
 * Callback for a change of index, passed the new index.
 */
package com.oblaren.winguo.hybrid3;

interface IndexListener {
	void onIndexChanged(int index);
}
