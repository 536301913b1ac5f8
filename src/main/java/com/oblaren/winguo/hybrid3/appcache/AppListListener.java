/*
 * Callbacks for app list loading, icon loading and package changes; where an entry is passed,
 * callers in this package key it by its flattened component name.
 */
package com.oblaren.winguo.hybrid3.appcache;

public interface AppListListener {
    public void onLoadStart();

    public void onAppChanged(String key, AppEntry info);
    
    public void onAppUnavailable(String key, AppEntry info);
    
    public void onAppAvailable(String key, AppEntry info);

    public void onIconsLoadStart();

    public void onAppChangedWithRefresh(String key, AppEntry info, boolean firstLoad);

    public void onAppRemovedWithRefresh(String key, AppEntry info, boolean firstLoad);

    public void onLoadFinished();

    public void onIconsLoadFinished();
}
