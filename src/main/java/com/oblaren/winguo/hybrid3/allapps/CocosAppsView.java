/*
 * Hosts the all-apps panel on a cocos2d GL surface and forwards the app library's lifecycle
 * callbacks to the AllAppsView scene it creates. createView must run first: until then allAppsView
 * is null and the callbacks leave the scene alone. onDestroy still releases the cocos2d singletons
 * in that case. Across a theme switch, onThemeSwitched keeps a copy of the presenter's textures in
 * savedItems, and onIconsLoadFinished or onDestroy later passes that list to releaseTextures.
 */
package com.oblaren.winguo.hybrid3.allapps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.AppPanel;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

import java.util.ArrayList;

import org.cocos2d.opengl.CCGLSurfaceView;

public class CocosAppsView extends AppPanel {
    /**
     * Null until createView runs, and every callback checks it before use.
     */
    private AllAppsView allAppsView = null;
    /**
     * Textures copied from the presenter at the last theme switch. This is null before any switch,
     * and releaseTextures accepts null.
     */
    private ArrayList savedItems;

    @Override
    public View createView(Context context,
                           WGThemeResourceManager themeRes,
                           ScreenEnv screenEnv,
                           IconHelper2 iconHelper,
                           DragController dragController,
                           AppLibrary appLib) {
        // Main CocosView:
        CCGLSurfaceView view = new CCGLSurfaceView((Activity) context);
        // Main CocosScene: AllAppsView
        allAppsView = new AllAppsView((Activity) context, appLib.appList.apps, appLib, dragController, themeRes, screenEnv, iconHelper, getSideButtonCallbacks());
        // CocosRenderer hands the scene on in its own constructor, so the scene is attached before
        // the renderer is given to org.cocos2d.nodes.e.a().
        CocosRenderer cocosRenderer = new CocosRenderer(allAppsView);
        org.cocos2d.nodes.e.a().a(cocosRenderer);

        LinearLayout layout = new LinearLayout(context);
        // The GL view is wrapped in a LinearLayout, and the layout is the view returned to the
        // panel host.
        layout.addView(view);

        return layout;
    }

    @Override
    public void onAppChanged(String action, AppEntry appEntry) {
        // The action and entry are not used: every change rebuilds all apps through refreshApps.
        if (allAppsView != null) {
            allAppsView.refreshApps();
        }
    }

    @Override
    public void onAppChangedWithRefresh(String action, AppEntry appEntry, boolean refreshState) {
        if (allAppsView != null) {
            // Unlike onAppChanged, this updates only the given entry and passes refreshState
            // through.
            allAppsView.updateApp(appEntry, refreshState);
        }
    }

    /**
     * The entry has already left the library's list: the pages are rebuilt without it.
     */
    @Override
    public void onAppRemovedWithRefresh(String action, AppEntry appEntry, boolean refreshState) {
        if (allAppsView != null) {
            allAppsView.refreshApps();
        }
    }

    @Override
    public void onLoadStart() {
        // 空白加载图标
        if (allAppsView != null) {
            allAppsView.init();
        }
    }

    @Override
    public void onLoadFinished() {
        // 加载真实图标
        if (allAppsView != null) {
            allAppsView.resetToDefault();
        }
    }

    @Override
    public void onIconsLoadStart() {
    }

    @Override
    public void onIconsLoadFinished() {
        // release the textures kept from before the theme switch
        if (allAppsView != null) {
            allAppsView.resetToDefault();
            allAppsView.appsPresenter.releaseTextures(savedItems);
        }
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onPanelHidden() {
    }

    /**
     * Releases the kept textures and the page container first, then the cocos2d singletons. The
     * singletons are released even when createView never ran.
     */
    @Override
    public void onDestroy() {
        // release the kept textures
        if (allAppsView != null && allAppsView.appsPresenter != null) {
            allAppsView.appsPresenter.releaseTextures(savedItems);
        }
        if (allAppsView != null && allAppsView.pageContainer != null) {
            allAppsView.pageContainer.onDestroy();
        }
        // release cocos2d resources
        org.cocos2d.nodes.m.a().ht();
        org.cocos2d.nodes.e.release();
    }

    @Override
    public void onPrepareSwitchTheme() {
        if (allAppsView != null) {
            allAppsView.onPrepareSwitchTheme();
        }
    }

    /**
     * The texture list is copied only after the scene has handled the switch, and it is held until
     * onIconsLoadFinished or onDestroy releases it.
     */
    @Override
    public void onThemeSwitched() {
        if (allAppsView != null) {
            // update all theme objects
            allAppsView.onThemeSwitched();
            // keep the current textures for a later release
            savedItems = allAppsView.appsPresenter.getTextures();
        }
    }
}
