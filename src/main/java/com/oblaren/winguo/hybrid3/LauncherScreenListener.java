package com.oblaren.winguo.hybrid3;

import android.view.View;

import com.oblaren.winguo.hybrid3.overlay.TutorialPager;
import com.oblaren.winguo.hybrid3.screen.Screen;
import com.oblaren.winguo.hybrid3.utils.LauncherUtils;

/**
 * Forwards workspace events to the launcher. Every callback does nothing once the launcher is
 * destroyed.
 */
class LauncherScreenListener implements WorkspaceListener {

	final Launcher4 launcher;

	LauncherScreenListener(Launcher4 launcher){
		this.launcher = launcher;
	}

	@Override
	public void onCurrentScreenChanged(int prePosition) {
		if (launcher.isDestroyed == false) {
			launcher.removeDialog(Launcher4.DIALOG_THEME_SWITCHING);
		}
	}

	@Override
	public void onHomeScreenAdded(Screen screen) {
		if (launcher.isDestroyed == false) {
			launcher.workspace.addHomeScreen(screen);
		}
	}

	@Override
	public void onScreenAdded(int position, Screen screen) {
		if (launcher.isDestroyed == false) {
			// Net effect is the negated position. For example, position 3 passes -3.
			position -= 1;
			launcher.workspace.addScreen(screen, -1 - position);
		}
	}

	@Override
	public void onPageScreenAdded(int position, Screen screen) {
		if (launcher.isDestroyed == false) {
			// Net effect passes the original position unchanged. For example, position 3 passes 3.
			position -= 1;
			launcher.workspace.addScreen(screen, position + 1);
		}
	}

	@Override
	public void onViewAdded(View view) {
		if (launcher.isDestroyed == false) {
			// -100 and -101 are the codes this listener passes for the side view and the main view.
			launcher.workspace.addScreen(view, -100);
		}
	}

	@Override
	public void onMainViewAdded(View view) {
		if (launcher.isDestroyed == false) {
			launcher.workspace.addScreen(view, -101);
			// The main view puts the launcher back into the loading state.
			launcher.isLoading = true;
		}
	}

	@Override
	public void onLayoutLoaded(boolean legacyLayout) {
		if (launcher.isDestroyed == false) {
			launcher.removeDialog(Launcher4.DIALOG_THEME_SWITCHING);
			launcher.updaterService.startAutoUpdate();
		}
	}

	@Override
	public void onPageScreenLoaded(int currentPosition, Screen screen) {
		if (launcher.isDestroyed == false) {
			
		}
	}

	@Override
	public void onSideScreenLoaded(int position, Screen screen) {
		if (launcher.isDestroyed == false) {
			
		}
	}

	@Override
	public void onLoadEnded() {
		if (launcher.isDestroyed == false) {
			// The end of a load finishes the bind, and the launcher is then marked ready.
			launcher.workspace.onBindingFinished();
			final TutorialPager gestureController = launcher.gestureController;
			// The stats tracker is shown unless the first-run tutorial exists and is showing.
			if ((gestureController != null && gestureController.isShowing()) == false) {
				launcher.statsTracker.show();
			}
			LauncherUtils.notifyFinishBinding(launcher);
			launcher.isReady = true;
		}
	}

	@Override
	public void onLoadStarted() {
		if (launcher.isDestroyed == false) {
			
		}
	}

	@Override
	public void onLoadFinished() {
		if (launcher.isDestroyed == false) {
			
		}
	}

	@Override
	public void onLoadFailed(int errorCode) {
		if (launcher.isDestroyed == false) {
			
		}
	}
}
