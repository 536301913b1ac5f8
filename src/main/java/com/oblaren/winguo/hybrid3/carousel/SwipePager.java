package com.oblaren.winguo.hybrid3.carousel;

import android.view.MotionEvent;

import com.oblaren.winguo.hybrid3.allapps.AllAppsView;

import java.util.Iterator;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.ease.EaseOutQuart;
import org.cocos2d.actions.interval.MoveTo;

import org.cocos2d.nodes.CocosNode;

public class SwipePager implements TouchEffect
{
    org.cocos2d.types.h screenSize;
    CocosNode currentNode;
    CocosNode targetNode;
    AllAppsView screen;
    Action currentAnim;
    Action targetAnim;
    float downX;
    float lastX;
    static float minFlingSpeed;
    private org.cocos2d.opengl.b glTransform;

    public SwipePager(AllAppsView allAppsView)
    {
        this.screen = allAppsView;
    }

    /**
     * Makes page i the only visible page and records it as current; every other page in the list
     * is hidden.
     */
    final void showPage(int i)
    {
        int j = screen.pages.size();
        for(int k = 0; k < j; k++)
            screen.pages.get(k).setVisible(k == i);

        screen.currentPage = i;
    }

    private void resetDrag()
    {
        glTransform.ez = false;
        screen.pageContainer.a(glTransform);
    }

    @Override
    public boolean isRotating()
    {
        // A nonzero downX marks a touch in progress, and onTouchUp zeroes it. A targetPage other
        // than -1 marks a settle animation still running.
        return downX != 0.0F || screen.targetPage != -1;
    }

    @Override
    public boolean onTouchDown(MotionEvent motionEvent)
    {
        float f = motionEvent.getX();
        downX = f;
        lastX = f;
        // Stops any running settle animation so the finger takes over from where the pages are
        // now.
        if(targetAnim != null && !targetAnim.isDone())
            targetNode.d(targetAnim);
        if(currentAnim != null && !currentAnim.isDone())
            currentNode.d(currentAnim);

        // A settle that was cut short is committed here, so the page it was heading to becomes
        // current before the new drag starts.
        if(screen.targetPage != -1)
        {
            showPage(screen.targetPage);
            screen.targetPage = -1;
        }
        CocosNode cocosnode = screen.pages.get(screen.nextPage());
        CocosNode cocosnode1 = screen.pages.get(screen.previousPage());
        CocosNode cocosnode2 = screen.pages.get(screen.currentPage);
        cocosnode.setVisible(true);
        cocosnode1.setVisible(true);
        cocosnode2.setVisible(true);
        cocosnode2.setPosition(0.0F, 0.0F);
        // Neighbours sit exactly one screen width to the right (next) and left (previous) of the
        // current page.
        cocosnode.setPosition(0.0F + screenSize.width, 0.0F);
        cocosnode1.setPosition(0.0F - screenSize.width, 0.0F);
        return true;
    }

    @Override
    public boolean onTouchMove(MotionEvent motionEvent)
    {
        // The 1000 argument gives the velocity in pixels per second.
        screen.velocityTracker.computeCurrentVelocity(1000);
        float f = motionEvent.getX();
        CocosNode cocosnode = screen.pages.get(screen.nextPage());
        CocosNode cocosnode1 = screen.pages.get(screen.previousPage());
        CocosNode cocosnode2 = screen.pages.get(screen.currentPage);
        int i = (int)(f - downX);
        cocosnode2.setPosition(i, 0.0F);
        cocosnode.setPosition(screenSize.width + (float)i, 0.0F);
        cocosnode1.setPosition(-screenSize.width + (float)i, 0.0F);
        // A positive offset means the finger moved right, so only the previous page, on the left,
        // can come into view.
        if(i > 0)
        {
            cocosnode.setVisible(false);
            cocosnode1.setVisible(true);
        } else
        {
            cocosnode1.setVisible(false);
            cocosnode.setVisible(true);
        }
        lastX = f;
        screen.updateScrollBounds();
        return true;
    }

    @Override
    public void init()
    {
        screenSize = org.cocos2d.nodes.e.a().a_4();
        float f = 150F * AllAppsView.density;
        // The fling threshold is 150 units per second, scaled by display density.
        minFlingSpeed = f;
        glTransform = new org.cocos2d.opengl.b();
        for(Iterator iterator = screen.pages.iterator(); iterator.hasNext();)
        {
            CocosNode cocosnode = (CocosNode)iterator.next();
            cocosnode.setRotationY(0.0F);
            screen.pageContainer.a_5(cocosnode);
        }

        showPage(screen.currentPage);
        resetDrag();
    }

    @Override
    public boolean onTouchUp(MotionEvent motionEvent)
    {
        float f2 = 0.6F;
        float f5 = motionEvent.getX() - downX;
        screen.velocityTracker.computeCurrentVelocity(1000);
        float f6 = screen.velocityTracker.getXVelocity();
        float f7 = Math.abs(f6);
        int i = screen.currentPage;
        int j;
        if(f5 < 0.0F)
            j = screen.nextPage();
        else
            j = screen.previousPage();
        // Move on to the neighbouring page unless the drag was short and slow or the fling points back.
        boolean flag1;
        // The drag commits to the neighbour if it was fast enough or passed half the screen width.
        // It does not commit if the fling runs against the drag direction.
        if(f7 < minFlingSpeed && Math.abs(f5) < screenSize.width / 2.0F)
            flag1 = false;
        else
        if(f5 < 0.0F && f6 > 0.0F)
            flag1 = false;
        else
        if(f5 > 0.0F && f6 < 0.0F)
            flag1 = false;
        else
            flag1 = true;
        if(flag1)
        {
            float f11 = screenSize.width - Math.abs(f5);
            // The duration is three times the remaining distance divided by the speed, capped at
            // 0.6 s. Example: width 480, dragged 180, speed 3000 gives 3 * 300 / 3000 = 0.3 s.
            // Slow speeds hit the cap.
            float f12 = 3F * (f11 / f7);
            if(!(f12 > 0.6F))
                f2 = f12;
            screen.targetPage = j;
            currentNode = screen.pages.get(i);
            targetNode = screen.pages.get(j);
            // The incoming page slides to the origin while the current page slides one width off,
            // on the side the finger moved toward.
            targetAnim = EaseOutQuart.create(MoveTo.create(f2, 0.0F, 0.0F));
            float f15;
            if(f5 < 0.0F)
                f15 = -screenSize.width;
            else
                f15 = screenSize.width;
            currentAnim = EaseOutQuart.create(MoveTo.create(f2, f15, 0.0F));
        } else
        {
            // Snapping back always takes 0.3 s: the neighbour returns off-screen and the current
            // page returns to the origin.
            f2 = 0.3F;
            screen.targetPage = -1;
            currentNode = screen.pages.get(i);
            targetNode = screen.pages.get(j);
            float f15;
            if(f5 < 0.0F)
                f15 = screenSize.width;
            else
                f15 = -screenSize.width;
            targetAnim = EaseOutQuart.create(MoveTo.create(0.3F, f15, 0.0F));
            currentAnim = EaseOutQuart.create(MoveTo.create(0.3F, 0.0F, 0.0F));
        }
        currentAnim.setListener(new MoveEndCallback(this));
        currentNode.a(currentAnim);
        targetNode.a(targetAnim);
        lastX = 0.0F;
        downX = 0.0F;
        screen.scrollToTarget(flag1, f2);
        return true;
    }
}
