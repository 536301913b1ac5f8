package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts of the launcher's own state.
 */
public final class LauncherUtils {

	public static final String ACTION_BINDING_FINISHED = "com.oblaren.winguo.hybrid3.utils.launcherutils.action_binding_finished";

	private LauncherUtils() {
	}

	/**
	 * Tells the widgets that the desktop has been bound (the weather widget starts its update).
	 */
	public static void notifyFinishBinding(Context context) {
		context.sendBroadcast(new Intent(ACTION_BINDING_FINISHED));
	}
}
