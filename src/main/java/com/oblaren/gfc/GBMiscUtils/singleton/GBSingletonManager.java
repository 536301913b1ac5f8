package com.oblaren.gfc.GBMiscUtils.singleton;

import java.util.ArrayList;

/**
 * Keeps every GBSingleton made in the process; each one registers itself from its constructor.
 */
public final class GBSingletonManager {
	private static final ArrayList<GBSingleton> sSingletons = new ArrayList<GBSingleton>();

	private GBSingletonManager() {
	}

	public static void register(GBSingleton singleton) {
		synchronized (sSingletons) {
			sSingletons.add(singleton);
		}
	}
}
