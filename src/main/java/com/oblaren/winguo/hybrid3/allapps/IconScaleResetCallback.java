/*
 * Runs when an edit-mode shake action stops: it resets the icon to scale 1.0 on both axes, so an
 * icon stopped mid-pulse does not stay shrunk, then calls hf().
 */
package com.oblaren.winguo.hybrid3.allapps;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;
import org.cocos2d.nodes.CocosNode;

class IconScaleResetCallback implements ActionListener {

    final AllAppsView view;
    final CocosNode  node;

    IconScaleResetCallback(AllAppsView view, CocosNode node) {
        this.view = view;
        this.node = node;
    }

    @Override
    public void onStopped(Action action) {
        node.setScaleX(1.0f);
        node.setScaleY(1.0f);
        node.hf();
    }
}
