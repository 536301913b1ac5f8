/*
 * Connects the all-apps tab host and its paged grid to the AppPanel contract. createView inflates
 * the tab host layout, finds the paged view inside it, hands the library, theme, icon helper,
 * screen environment and drag controller to both, and returns the host. Later library, icon and
 * theme callbacks are forwarded to whichever of the two views the call concerns. setScrollEnabled
 * ignores its flag and only makes the paged view's grandparent visible.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.R;
import com.oblaren.winguo.hybrid3.ScrollToggleListener;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppPanel;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

public final class AppsCustomizeHolder extends AppPanel implements
		ScrollToggleListener {

	/**
	 * Both views stay null until createView runs, so each callback below checks for null and does
	 * nothing before then.
	 */
	private AppsCustomizeTabHost4 tabHost;
	private AppsCustomizePagedView4 pagedView;

	public AppsCustomizeHolder() {
		tabHost = null;
		pagedView = null;
	}

	@Override
	public void setScrollEnabled(boolean scrollEnable) {

		if (pagedView != null) {
			// Any exception while walking up the parents, such as a missing grandparent or one
			// that is not a View, is swallowed.
			try {
				// Make sure the container two levels above the paged view is shown
				View drag = (View) pagedView.getParent().getParent();
				if (drag.getVisibility() != View.VISIBLE) {
					drag.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public View createView(Context context, WGThemeResourceManager themeManager,
			ScreenEnv screenEnv, IconHelper2 helper,
			DragController dragController, final AppLibrary library) {

		// The context must be an Activity, because its inflater is used; with a null root the tab
		// host is not attached until the caller adds the returned view.
		tabHost = (AppsCustomizeTabHost4) ((Activity) (context))
				.getLayoutInflater()
				.inflate(R.layout.apps_customize_pane, null);
		// One icon size from the helper is used both as the icon size and as the bottom icon
		// width.
		tabHost.setSideButtonCallbacks(getSideButtonCallbacks());
		tabHost.setIconSize(helper.getIconSize());
		tabHost.setBottomIconWidth(helper.getIconSize());
		tabHost.setThemeResourceManager(themeManager);

		pagedView = (AppsCustomizePagedView4) tabHost
				.findViewById(R.id.apps_customize_pane_content);
		// The paged view comes from inside the inflated host, and it starts on page zero showing
		// the library's app list.
		pagedView.setup((Activity) context, library);
		pagedView.setThemeResourceManager(themeManager);
		pagedView.setH3DragController(dragController);
		pagedView.setApps(library.appList.apps);
		pagedView.selectPage(0);
		pagedView.setIconHelper(helper);
		pagedView.setScreenEnv(screenEnv);

		tabHost.setIconHelper(helper);

		// With no drag controller, this holder is not registered as the workspace's first-open
		// listener.
		if (dragController != null) {
			dragController.getWorkspace().setOnFirstOpenAppListener(this);
		}

		return tabHost;
	}

	@Override
	public void onAppChanged(String packageName, AppEntry componentName) {

		if (pagedView != null) {
			pagedView.updateApp(packageName, componentName);
		}
	}

	@Override
	public void onAppChangedWithRefresh(String packageName,
			AppEntry componentName, boolean completeItemRefreshing) {

		if (pagedView != null) {
			pagedView.refreshApp(packageName, componentName);
		}
	}

	@Override
	public void onAppRemovedWithRefresh(String packageName,
			AppEntry componentName, boolean completeItemRefreshing) {

		if (pagedView != null) {
			pagedView.removeApp(packageName, componentName);
		}
	}

	@Override
	public void setPagingEnabled(boolean enabled) {
	}

	@Override
	public void onLoadStart() {
	}

	@Override
	public void onLoadFinished() {

		if (pagedView != null) {
			pagedView.onAppsLoaded();
		}
	}

	@Override
	public void onIconsLoadStart() {

		if (pagedView != null) {
			pagedView.onIconsLoadStart();
		}
	}

	@Override
	public void onIconsLoadFinished() {

		if (pagedView != null) {
			pagedView.onIconsLoaded();
		}
	}

	@Override
	public void onPanelShown() {
	}

	@Override
	public void onPanelHidden() {
	}

	@Override
	public void onDestroy() {

		if (pagedView != null) {
			pagedView.onDestroy();
		}
		if (tabHost != null) {
			tabHost.releaseResources();
		}
	}

	@Override
	public void onPrepareSwitchTheme() {

		// Theme changes reach the tab host before the paged view, both when preparing and after
		// switching.
		if (tabHost != null) {
			tabHost.onPrepareSwitchTheme();
		}
		if (pagedView != null) {
			pagedView.onPrepareSwitchTheme();
		}
	}

	@Override
	public void onThemeSwitched() {

		if (tabHost != null) {
			tabHost.onThemeSwitched();
		}
		if (pagedView != null) {
			pagedView.onThemeSwitched();
		}
	}
}
