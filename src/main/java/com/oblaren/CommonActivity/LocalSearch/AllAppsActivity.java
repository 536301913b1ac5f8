/*
 * Lists every installed package by label and icon. onCreate sets the layout, fills apps from the
 * package manager, then binds the list to the all_apps ListView through an AppListAdapter.
 * setupListView must come after setContentView, because findViewById searches that layout.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AllAppsActivity extends Activity {
  private Context context = null;
  private ArrayList <SearchResultItem> apps = new ArrayList <SearchResultItem> ();
  private ListView listView = null;

  public void setupListView() {
    listView = (ListView)findViewById(R.id.all_apps);
    listView.setAdapter(new AppListAdapter(context, apps));
  }

  public void loadInstalledApps() {

    // Flags of 0 ask for no extra package details; only applicationInfo is read below.
    List <PackageInfo> pkgInfos = getPackageManager().getInstalledPackages(0);

    int count = pkgInfos.size();

    for (int i = 0; i < count; i++) {
      PackageInfo appInfo = pkgInfos.get(i);

      SearchResultItem appItem = new SearchResultItem();
      // Each label and icon is loaded through the package manager, one call per package, before
      // the list is shown.
      appItem.name = appInfo.applicationInfo.loadLabel(getPackageManager()).toString();
      appItem.icon = appInfo.applicationInfo.loadIcon(getPackageManager());
      apps.add(appItem);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    context = this;
    setTitle(getString(R.string.app_name));

    setContentView(R.layout.apps_list);

    loadInstalledApps();
    setupListView();
  }
}
