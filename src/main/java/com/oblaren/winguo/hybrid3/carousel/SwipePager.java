/*
 * Slides the pages of an AllAppsView sideways under a horizontal drag. onTouchDown places the
 * current page at the origin, with the next and previous pages one screen width to the right and
 * left. onTouchMove shifts all three by the finger's offset, and onTouchUp animates either a move
 * to the neighbour or a spring-back. A committed move stores the neighbour in screen.targetPage,
 * where -1 means none is pending; MoveEndCallback or the next onTouchDown then applies it through
 * showPage. init must run first, because it sets screenSize, minFlingSpeed and glTransform.
 */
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
    /**
     * Minimum release speed, in pixels per second, that counts as a fling; init sets it to 150
     * times the density, so 300 at density 2.
     */
    static float minFlingSpeed;
    private org.cocos2d.opengl.b glTransform;

    public SwipePager(AllAppsView allAppsView)
    {
        this.screen = allAppsView;
    }

    /**
     * Makes page pageIndex the only visible page and records it as current; every other page in the list
     * is hidden.
     */
    final void showPage(int pageIndex)
    {
        int pageCount = screen.pages.size();
        for(int index = 0; index < pageCount; index++)
            screen.pages.get(index).setVisible(index == pageIndex);

        screen.currentPage = pageIndex;
    }

    private void resetDrag()
    {
        glTransform.ez = false;
        screen.pageContainer.a(glTransform);
    }

    @Override
    public boolean isRotating()
    {
        // downX doubles as the drag flag because onTouchUp zeroes it, so this is true during a
        // drag or while a committed switch is pending.
        return downX != 0.0F || screen.targetPage != -1;
    }

    @Override
    public boolean onTouchDown(MotionEvent motionEvent)
    {
        float x = motionEvent.getX();
        downX = x;
        lastX = x;
        if(targetAnim != null && !targetAnim.isDone())
            targetNode.d(targetAnim);
        if(currentAnim != null && !currentAnim.isDone())
            currentNode.d(currentAnim);

        // A switch still pending from an earlier release is applied now, so the new drag starts
        // from the page that was being moved to.
        if(screen.targetPage != -1)
        {
            showPage(screen.targetPage);
            screen.targetPage = -1;
        }
        CocosNode nextNode = screen.pages.get(screen.nextPage());
        CocosNode previousNode = screen.pages.get(screen.previousPage());
        CocosNode currentPageNode = screen.pages.get(screen.currentPage);
        nextNode.setVisible(true);
        previousNode.setVisible(true);
        currentPageNode.setVisible(true);
        currentPageNode.setPosition(0.0F, 0.0F);
        nextNode.setPosition(0.0F + screenSize.width, 0.0F);
        previousNode.setPosition(0.0F - screenSize.width, 0.0F);
        return true;
    }

    @Override
    public boolean onTouchMove(MotionEvent motionEvent)
    {
        screen.velocityTracker.computeCurrentVelocity(1000);
        float x = motionEvent.getX();
        CocosNode nextNode = screen.pages.get(screen.nextPage());
        CocosNode previousNode = screen.pages.get(screen.previousPage());
        CocosNode currentPageNode = screen.pages.get(screen.currentPage);
        // The offset is truncated to whole pixels: pressing at 200 and moving to 150 gives -50,
        // which puts the current page at -50 and the next page at width minus 50.
        int offsetX = (int)(x - downX);
        currentPageNode.setPosition(offsetX, 0.0F);
        nextNode.setPosition(screenSize.width + (float)offsetX, 0.0F);
        previousNode.setPosition(-screenSize.width + (float)offsetX, 0.0F);
        if(offsetX > 0)
        {
            nextNode.setVisible(false);
            previousNode.setVisible(true);
        } else
        {
            previousNode.setVisible(false);
            nextNode.setVisible(true);
        }
        lastX = x;
        screen.updateScrollBounds();
        return true;
    }

    @Override
    public void init()
    {
        screenSize = org.cocos2d.nodes.e.a().a_4();
        float flingSpeed = 150F * AllAppsView.density;
        minFlingSpeed = flingSpeed;
        glTransform = new org.cocos2d.opengl.b();
        // Each page's Y rotation is reset to zero before the page goes to pageContainer; showPage
        // then leaves only the current page visible.
        for(Iterator iterator = screen.pages.iterator(); iterator.hasNext();)
        {
            CocosNode page = (CocosNode)iterator.next();
            page.setRotationY(0.0F);
            screen.pageContainer.a_5(page);
        }

        showPage(screen.currentPage);
        resetDrag();
    }

    @Override
    public boolean onTouchUp(MotionEvent motionEvent)
    {
        float duration = 0.6F;
        float deltaX = motionEvent.getX() - downX;
        screen.velocityTracker.computeCurrentVelocity(1000);
        float velocityX = screen.velocityTracker.getXVelocity();
        float speed = Math.abs(velocityX);
        int currentPage = screen.currentPage;
        int neighbourPage;
        if(deltaX < 0.0F)
            neighbourPage = screen.nextPage();
        else
            neighbourPage = screen.previousPage();
        // Move on to the neighbouring page unless the drag was short and slow or the fling points back.
        boolean commit;
        // With width 480 and minFlingSpeed 300: a 100-pixel drag at 200 px/s springs back, and a
        // 300-pixel drag at that speed commits.
        if(speed < minFlingSpeed && Math.abs(deltaX) < screenSize.width / 2.0F)
            commit = false;
        else
        if(deltaX < 0.0F && velocityX > 0.0F)
            commit = false;
        else
        if(deltaX > 0.0F && velocityX < 0.0F)
            commit = false;
        else
            commit = true;
        if(commit)
        {
            // The duration is three times the time the remaining distance takes at the release
            // speed. Width 480, deltaX -300 and speed 1000 give 3 × 180 / 1000 = 0.54 seconds;
            // longer results keep 0.6.
            float remainingDistance = screenSize.width - Math.abs(deltaX);
            float flingDuration = 3F * (remainingDistance / speed);
            if(!(flingDuration > 0.6F))
                duration = flingDuration;
            screen.targetPage = neighbourPage;
            currentNode = screen.pages.get(currentPage);
            targetNode = screen.pages.get(neighbourPage);
            // The neighbour slides to the origin while the current page leaves by a full width on
            // the side the finger moved toward.
            targetAnim = EaseOutQuart.create(MoveTo.create(duration, 0.0F, 0.0F));
            float currentEndX;
            if(deltaX < 0.0F)
                currentEndX = -screenSize.width;
            else
                currentEndX = screenSize.width;
            currentAnim = EaseOutQuart.create(MoveTo.create(duration, currentEndX, 0.0F));
        } else
        {
            // Springing back leaves targetPage at -1, so the end callback changes nothing, and
            // both pages return to their slots in 0.3 seconds.
            duration = 0.3F;
            screen.targetPage = -1;
            currentNode = screen.pages.get(currentPage);
            targetNode = screen.pages.get(neighbourPage);
            float targetEndX;
            if(deltaX < 0.0F)
                targetEndX = screenSize.width;
            else
                targetEndX = -screenSize.width;
            targetAnim = EaseOutQuart.create(MoveTo.create(0.3F, targetEndX, 0.0F));
            currentAnim = EaseOutQuart.create(MoveTo.create(0.3F, 0.0F, 0.0F));
        }
        // Only the current page's animation carries the callback; both animations share one
        // duration, so its stop marks the end of the move.
        currentAnim.setListener(new MoveEndCallback(this));
        currentNode.a(currentAnim);
        targetNode.a(targetAnim);
        // Zeroing downX leaves isRotating to depend only on the pending targetPage.
        lastX = 0.0F;
        downX = 0.0F;
        screen.scrollToTarget(commit, duration);
        return true;
    }
}
