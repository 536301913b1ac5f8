package com.oblaren.winguo.hybrid3.carousel;

class MoveEndCallback
    implements org.cocos2d.a.a.b
{
    final SwipePager pager;

    MoveEndCallback(SwipePager swipepager)
    {
        pager = swipepager;
    }

    @Override
    public void a(org.cocos2d.a.a.a action)
    {
        // Commits the page switch when the current page's slide ends. A value of -1 means nothing
        // is pending.
        if(pager.screen.targetPage != -1)
        {
            pager.showPage(pager.screen.targetPage);
            pager.screen.targetPage = -1;
        }
    }
}
