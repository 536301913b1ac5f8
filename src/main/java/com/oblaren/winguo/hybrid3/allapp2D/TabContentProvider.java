/*
 * Tab content factory that returns the same AppsCustomizePagedView4 for every tab, so all tabs
 * share one content view.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.View;
import android.widget.TabHost;

class TabContentProvider implements TabHost.TabContentFactory {
    final AppsCustomizeTabHost4 host;
    final AppsCustomizePagedView4 contentView;

    TabContentProvider(final AppsCustomizeTabHost4 appsCustomizeTabHost, final AppsCustomizePagedView4 pagedView) {
        host = appsCustomizeTabHost;
        contentView = pagedView;
    }

    @Override
    public View createTabContent(final String s) {
        return contentView;
    }
}
