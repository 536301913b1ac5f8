/*
 * Plain record for one shortcut entry; the manager fills the public fields and replaces the icon.
 */
package com.oblaren.winguo.hybrid3.fakeapp;

import android.graphics.drawable.Drawable;

public class FakeAppEntry {

	public final int entryType;
	
	public String uri;
	public String title;
	public String iconResName;
	public Drawable icon = null;
	
	public FakeAppEntry(int entryType) {
		this.entryType = entryType;
	}
}
