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

/**
 * Reflects package add, remove, replace and change events in the workspace shortcuts and the side
 * buttons.
 */
class AllAppsUpdater implements AppListListener {

	final Launcher4 launcher;

	AllAppsUpdater(Launcher4 launcher){
		this.launcher = launcher;
	}

	private FolderView3 findFolder(PlaceableScreen2 screen, int id) {
		final View view = screen.getItemView(id);
		if (view != null && view instanceof FolderView3) {
			return (FolderView3) view;
		}
		return null;
	}

	private PlaceableScreen2 findScreen(int position) {
		final View view = launcher.workspace.getScreenView(position);
		if (view != null && view instanceof PlaceableScreen2) {
			return (PlaceableScreen2) view;
		}
		return null;
	}

	/**
	 * Applies action to every app shortcut view of the package, whether on a screen or inside a
	 * folder. Non-app items and views that cannot be found are skipped.
	 */
	private void forEachAppShortcut(String packageName, ShortcutAction action) {
		final LinkedList<ShortcutItem> items = ShortcutRepository.queryByUri(launcher, packageName);
		if (items == null || items.isEmpty()) {
			return;
		}

		for (ShortcutItem item : items) {
			if (item.isApp() == false) {
				continue;
			}

			// -1 means the item is not inside a folder
			if (item.parentFolder != -1) {
				final ShortcutItem folderItem = ShortcutRepository.queryById(launcher, item.parentFolder);
				final PlaceableScreen2 screen = findScreen(folderItem.screen);
				if (screen != null) {
					final FolderView3 folder = findFolder(screen, folderItem.id);
					if (folder != null) {
						final View itemView = folder.findItemView(item.id);
						if (itemView != null && itemView instanceof LocalAppShortcutView4) {
							action.apply((LocalAppShortcutView4) itemView);
							// Only folder contents redraw the folder and notify the screen.
							// Top-level views rely on the action's own invalidate.
							folder.invalidate();
							
							screen.onItemChanged();
						}
					}
				}
			} else {
				final PlaceableScreen2 screen = findScreen(item.screen);
				if (screen == null) {
					continue;
				}
				final View view = screen.getItemView(item.id);
				if (view == null || view instanceof LocalAppShortcutView4 == false) {
					continue;
				}
				action.apply((LocalAppShortcutView4) view);
			}
		}
	}

	@Override
	public void onAppsChanged(final String packageName, final AppEntry newInfo) {
		{
			// Removes every stored shortcut of the package, from folders and from screens. Unlike
			// forEachAppShortcut, this does not filter by isApp.
			final LinkedList<ShortcutItem> items = ShortcutRepository.queryByUri(launcher, packageName);
			if (items != null) {
				for (ShortcutItem item : items) {
					if (item.parentFolder != -1) {
						final ShortcutItem folderItem = ShortcutRepository.queryById(launcher, item.parentFolder);
						final PlaceableScreen2 screen = findScreen(folderItem.screen);
						if (screen != null) {
							final FolderView3 folder = findFolder(screen, folderItem.id);
							// The folder and screen are notified only when something was actually
							// removed.
							if (folder != null && folder.removeItemById(item.id)) {
								folder.invalidate();
								screen.onItemChanged();
							}
						}
					} else {
						final PlaceableScreen2 screen = findScreen(item.screen);
						if (screen != null) {
							screen.removeItem(item.id);
						}
					}
				}
			}
		}

		launcher.sideButtonPolicy.onAppsChanged(packageName, newInfo);
		launcher.pageManager.refresh();
		
	}

	@Override
	public void onAppsChangedWithFlag(String packageName, AppEntry info, boolean added) {
		launcher.sideButtonPolicy.onAppsChangedWithFlag(packageName, info, added);
		launcher.pageManager.refresh(false);
	}

	@Override
	public void onAppsAdded(String packageName, AppEntry newInfo) {
		forEachAppShortcut(packageName, new BindInfoAction(this, newInfo));
		launcher.sideButtonPolicy.onAppsChangedWithFlag(packageName, newInfo, false);
		launcher.pageManager.refresh();
	}

	@Override
	public void onAppsRemoved(String packageName, AppEntry removedInfo, boolean replacing) {
		// While the package is being replaced, its shortcuts are left untouched.
		if (replacing == false) {
			forEachAppShortcut(packageName, new RefreshShortcutAction(this));
		}
		launcher.sideButtonPolicy.onAppsRemoved(packageName, removedInfo, replacing);
		launcher.pageManager.refresh(false);
	}

	@Override
	public void onAppsReplaced(String packageName, AppEntry newInfo) {
		// Replaced packages get their shortcut icons reset through ResolvedAppAction.
		forEachAppShortcut(packageName, new ResolvedAppAction(this));
		launcher.sideButtonPolicy.onAppsChanged(packageName, newInfo);
		launcher.pageManager.refresh();
	}

	@Override
	public void onIconsReload() {
		launcher.sideButtonPolicy.onIconsReload();
	}

	@Override
	public void onIconsReloaded() {
		launcher.sideButtonPolicy.onIconsReloaded();
		launcher.pageManager.refresh();
	}

	@Override
	public void onLabelsReload() {
		launcher.sideButtonPolicy.onLabelsReload();
	}

	@Override
	public void onLabelsReloaded() {
		launcher.sideButtonPolicy.onLabelsReloaded();
		launcher.pageManager.refresh();
	}

}
