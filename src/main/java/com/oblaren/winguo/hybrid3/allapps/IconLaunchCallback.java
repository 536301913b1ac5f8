/*
 * Finishes an icon tap: once the scale-and-fade of the cloned icon stops, hands the clone back to
 * the page it was added to, then launches the entry through the view's activity.
 */
package com.oblaren.winguo.hybrid3.allapps;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;
import org.cocos2d.d.a;

class IconLaunchCallback implements ActionListener 
 {

     final AllAppsView view;
     final a    page;
     final org.cocos2d.nodes.l  icon;
     final AppEntry   entry;

    IconLaunchCallback(AllAppsView view, a page, org.cocos2d.nodes.l icon, AppEntry entry) {
        this.view = view;
        this.page = page;
        this.icon = icon;
        this.entry = entry;
    }    

    @Override
    public void onStopped(Action action) {
        page.a(icon, true);
        entry.launch(view.activity);
    }
}
