/*
 * Keeps the launcher's on-screen app shortcuts and side-button state in step with app list events.
 * For a changed, newly available or unavailable package, it looks up the package's stored shortcut
 * items. It then finds each live shortcut view, either directly on its screen or inside a folder
 * on that screen, and applies a ShortcutAction to it. For a removal it deletes those views
 * instead. Every event is then forwarded to sideButtonPolicy, and most end with a pageManager
 * refresh.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.AppListListener;
import com.oblaren.winguo.hybrid3.obj.FolderView3;
import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;
import com.oblaren.winguo.hybrid3.obj.ShortcutItem;
import com.oblaren.winguo.hybrid3.obj.ShortcutRepository;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

import java.util.LinkedList;

class AllAppsUpdater implements AppListListener {

	final Launcher4 launcher;

	AllAppsUpdater(Launcher4 launcher){
		this.launcher = launcher;
	}

	/**
	 * Returns the view with this id only when it is a folder; any other view type, or no view,
	 * yields null.
	 */
	private FolderView3 findFolder(PlaceableScreen2 screen, int id) {
		final View view = screen.getObjById(id);
		if (view != null && view instanceof FolderView3) {
			return (FolderView3) view;
		}
		return null;
	}

	/**
	 * The argument is the screen id stored on an item and is passed to the workspace's id lookup;
	 * the result is null when no such screen exists or it is not a PlaceableScreen2.
	 */
	private PlaceableScreen2 findScreen(int position) {
		final View view = launcher.workspace.findScreenById(position);
		if (view != null && view instanceof PlaceableScreen2) {
			return (PlaceableScreen2) view;
		}
		return null;
	}

	/**
	 * Items whose screen, folder or view cannot be found are skipped without error, so stored
	 * records with no view on screen cause no failure.
	 */
	private void forEachAppShortcut(String packageName, ShortcutAction action) {
		final LinkedList<ShortcutItem> items = ShortcutRepository.queryByUri(launcher, packageName);
		if (items == null || items.isEmpty()) {
			return;
		}

		for (ShortcutItem item : items) {
			// Only app items get the action; non-app items of the same package are left alone.
			if (item.isApp() == false) {
				continue;
			}

			// -1 means the item is not inside a folder
			if (item.parentFolder != -1) {
				// A folder child is reached in three lookups: the folder's own record gives its
				// screen, the screen gives the folder view, and the folder gives the child view.
				final ShortcutItem folderItem = ShortcutRepository.queryById(launcher, item.parentFolder);
				final PlaceableScreen2 screen = findScreen(folderItem.screen);
				if (screen != null) {
					final FolderView3 folder = findFolder(screen, folderItem.id);
					if (folder != null) {
						final View itemView = folder.findItemView(item.id);
						if (itemView != null && itemView instanceof LocalAppShortcutView4) {
							action.apply((LocalAppShortcutView4) itemView);
							// Both the folder and the screen's folder drawing are redrawn, because
							// the child is drawn inside the folder rather than as a screen object.
							folder.invalidate();
							
							screen.invalidateFolder();
						}
					}
				}
			} else {
				final PlaceableScreen2 screen = findScreen(item.screen);
				if (screen == null) {
					continue;
				}
				final View view = screen.getObjById(item.id);
				if (view == null || view instanceof LocalAppShortcutView4 == false) {
					continue;
				}
				action.apply((LocalAppShortcutView4) view);
			}
		}
	}

	@Override
	public void onAppChanged(final String packageName, final AppEntry newInfo) {
		forEachAppShortcut(packageName, new RefreshShortcutAction(this));
		launcher.sideButtonPolicy.onAppChanged(packageName, newInfo);
		launcher.pageManager.refreshAdapter();
	}

	@Override
	public void onAppChangedWithRefresh(String packageName, AppEntry info, boolean added) {
		launcher.sideButtonPolicy.onAppChangedWithRefresh(packageName, info, added);
		launcher.pageManager.refreshThrottled(false);
	}

	@Override
	public void onAppAvailable(String packageName, AppEntry newInfo) {
		// Rebinds every shortcut to the new entry, then reports it to the side-button policy as a
		// refresh with added set to false.
		forEachAppShortcut(packageName, new BindInfoAction(this, newInfo));
		launcher.sideButtonPolicy.onAppChangedWithRefresh(packageName, newInfo, false);
		launcher.pageManager.refreshAdapter();
	}

	@Override
	public void onAppRemovedWithRefresh(String packageName, AppEntry removedInfo, boolean firstLoad) {
		{
			// Unlike forEachAppShortcut, this pass does not filter on isApp, so every stored item
			// for the package is removed from its screen or folder.
			final LinkedList<ShortcutItem> items = ShortcutRepository.queryByUri(launcher, packageName);
			if (items != null) {
				for (ShortcutItem item : items) {
					if (item.parentFolder != -1) {
						final ShortcutItem folderItem = ShortcutRepository.queryById(launcher, item.parentFolder);
						final PlaceableScreen2 screen = findScreen(folderItem.screen);
						if (screen != null) {
							final FolderView3 folder = findFolder(screen, folderItem.id);
							// The folder is redrawn only when the item was actually found and
							// removed.
							if (folder != null && folder.removeItemById(item.id)) {
								folder.invalidate();
								screen.invalidateFolder();
							}
						}
					} else {
						final PlaceableScreen2 screen = findScreen(item.screen);
						if (screen != null) {
							screen.removeObjById(item.id);
						}
					}
				}
			}
		}

		launcher.sideButtonPolicy.onAppRemovedWithRefresh(packageName, removedInfo, firstLoad);
		// Removal uses the throttled refresh rather than an immediate adapter refresh, as
		// onAppChangedWithRefresh does.
		launcher.pageManager.refreshThrottled(false);
	}

	@Override
	public void onAppUnavailable(String packageName, AppEntry newInfo) {
		// Shortcuts keep their place but show the unavailable icon.
		forEachAppShortcut(packageName, new ResolvedAppAction(this));
		launcher.sideButtonPolicy.onAppChanged(packageName, newInfo);
		launcher.pageManager.refreshAdapter();
	}

	@Override
	public void onIconsLoadStart() {
		launcher.sideButtonPolicy.onIconsLoadStart();
	}

	@Override
	public void onIconsLoadFinished() {
		launcher.sideButtonPolicy.onIconsLoadFinished();
		launcher.pageManager.refreshAdapter();
	}

	@Override
	public void onLoadStart() {
		launcher.sideButtonPolicy.onLoadStart();
	}

	@Override
	public void onLoadFinished() {
		launcher.sideButtonPolicy.onLoadFinished();
		launcher.pageManager.refreshAdapter();
	}

}
