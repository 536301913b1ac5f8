/*
 * Listener for the current page's release animation; when that animation stops with a target page
 * pending, it shows only that page and resets targetPage to -1.
 */
package com.oblaren.winguo.hybrid3.carousel;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

class MoveEndCallback
    implements ActionListener
{
    final SwipePager pager;

    MoveEndCallback(SwipePager swipepager)
    {
        pager = swipepager;
    }

    @Override
    public void onStopped(Action action)
    {
        if(pager.screen.targetPage != -1)
        {
            pager.showPage(pager.screen.targetPage);
            pager.screen.targetPage = -1;
        }
    }
}
