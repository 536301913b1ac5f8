/*
 * App widget host that makes the framework build each hosted widget's view as an AppWidgetView
 * instead of a plain AppWidgetHostView. The host id tells the framework which widgets belong to
 * this host.
 */
package com.oblaren.winguo.hybrid3;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.oblaren.winguo.hybrid3.obj.AppWidgetView;

public class LauncherWidgetHost extends AppWidgetHost 
{
    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new AppWidgetView(context, this);
    }
}
