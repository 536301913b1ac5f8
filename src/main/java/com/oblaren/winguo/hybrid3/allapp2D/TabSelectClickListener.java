/*
 * Click listener for the three sort tabs. It marks the clicked view as selected on the host first,
 * then re-sorts the paged view by label, install time or usage according to the view's id.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.View;

import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.appcache.AppList;

class TabSelectClickListener implements View.OnClickListener {
    final AppsCustomizeTabHost4 host;

    TabSelectClickListener(final AppsCustomizeTabHost4 appsCustomizeTabHost) {
        host = appsCustomizeTabHost;
    }

    @Override
    public void onClick(final View view) {
        host.setSelect(view);
        switch (view.getId()) {
        // Views with other ids only get the selection mark.
        default:
            break;
        // The labels' order matches AppsCustomizeTabHost4.setSelect(Comparator).
        case R.id.sort_normal_third:
            host.pagedView.sortApps(AppList.labelComparator);
            break;
        case R.id.sort_normal_second:
            host.pagedView.sortApps(AppList.installTimeComparator);
            break;
        case R.id.sort_normal_first:
            host.pagedView.sortApps(AppList.usageComparator);
            break;
        }
    }
}
