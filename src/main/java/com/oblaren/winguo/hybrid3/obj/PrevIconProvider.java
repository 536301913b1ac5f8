package com.oblaren.winguo.hybrid3.obj;

import android.graphics.drawable.Drawable;

/**
 * An item that can go into a folder: the folder icon shows its preview.
 */
public interface PrevIconProvider {

	Drawable getPrevIconInFolder();
}
