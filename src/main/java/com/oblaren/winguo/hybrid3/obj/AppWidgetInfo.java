package com.oblaren.winguo.hybrid3.obj;

/**
 * A system app widget (type 2, subtype 2); the uri holds the app widget id.
 */
public final class AppWidgetInfo extends ItemInfo {

	public AppWidgetInfo(int appWidgetId) {
		super(2, 2, String.valueOf(appWidgetId));
	}

	public AppWidgetInfo(ShortcutItem item) {
		super(item);
	}
}
