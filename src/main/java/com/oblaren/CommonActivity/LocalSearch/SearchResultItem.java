/*
 * Plain holder for one displayable result: the name starts as an empty string, icon and action
 * start as null, and callers fill the public fields directly.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.graphics.drawable.Drawable;

public class SearchResultItem {
    //--------------------------------------------------------------------------
    // properties
    //--------------------------------------------------------------------------

    public String name;
    public Drawable icon;
    public String action;

    //--------------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------------

	public SearchResultItem() {
		this.name = "";
		this.icon = null;
		this.action = null;
	}
}
