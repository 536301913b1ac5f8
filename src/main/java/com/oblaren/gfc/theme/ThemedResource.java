/*
 * Base for named theme resources; its constructor initializes ThemeResources before any subclass
 * constructor runs, so subclass reload calls can use getInstance, and finalize hands off to trash.
 */
package com.oblaren.gfc.theme;

import android.content.Context;

public abstract class ThemedResource {
	private final String resType;
	private final String name;

	public ThemedResource(Context context, String resType, String name) {
		assert(context != null);
		assert(resType != null && resType.length() > 0);
		assert(name != null && name.length() > 0);
		
		this.resType = resType;
		this.name = name;
		ThemeResources.init(context);
	}

	@Override
	protected void finalize() {
		trash();
	}

	public final String getName() {
		return name;
	}

	public void trash() {
	}
}
