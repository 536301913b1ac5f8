package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;

/**
 * Icon of an installed app as the app lists and pickers show it.
 */
public class LocalAppIconView extends IconView {

	public LocalAppIconView(Context context, IconHelper2 helper) {
		super(context, helper);
	}
}
