/*
 * Shows a multi-line candidate view one page at a time. Pages are stacked vertically, each one
 * view-height tall, and are changed by an animated vertical scroll. The class reads and updates
 * page state on the owning view: the current page, that page's keys from the page controller, the
 * page count and the candidate source. Flings call scrollToPage, onDraw paints the current page,
 * and touches are shifted into whole-content coordinates to find keys.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import java.util.LinkedList;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;

class PagedCandidateView extends WGIMButtonContainerView {

        final WGIMMultiLineCandidateViewEx view;
        private int minFlingVelocity = 600;
        private VelocityTracker velocityTracker = null;
        private Scroller scroller = null;

        public PagedCandidateView(WGIMMultiLineCandidateViewEx view,Context context,ResettableTouch tr) {
            super(context,tr);
            this.view = view;
            scroller = new Scroller(context);
            this.view.currentPage = 0;
        }


    /**
     * Draws the drawable sized w by h at (left, top) by translating the canvas and translating it
     * back afterwards. It skips null or empty resources and sizes where both sides are zero or
     * less.
     */
    private final void drawBackground(Canvas canvas,
			ReloadableDrawableResource res,
			int left,
			int top,
			int w,
			int h)
	{
		if(res==null || res.isNull() || (w<=0 && h<=0)) return;
		Drawable p = res.getDrawable();
		if(p==null) return;
		p.setBounds(0,0,w,h);
		canvas.translate(left,top);
		p.draw(canvas);
		canvas.translate(0-left,0-top);
	}

	/**
	 * Scroll to page specified.
	 */
	final void scrollToPage(int page){
		view.currentPage = page;
		// Distance from the current scroll to the page's top: page 2 with height 120 and scrollY
		// 120 gives dy 120, animated over 200 ms.
		int dy = view.currentPage * view.mHeight - getScrollY();
		view.pageKeys = (LinkedList)view.pageController.current();
		scroller.startScroll(0,getScrollY(),0,dy,200);
		invalidate();

		// see if we should load more candidate words
		if(view.currentPage+1>=view.pageCount &&
				(view.candidateSource.hasNextPage() || !view.pendingCandidates.isEmpty()))
		{
			// On the last loaded page, more candidates are loaded if the source or the pending
			// list still has some, and the controller is then stepped back once.
			view.loadMoreCandidates();
			view.pageController.retreat();
		}

		// show proper buttons
		if(view.prevPageButton!=null) view.prevPageButton.enable(view.hasPrevPage());
		if(view.nextPageButton!=null) view.nextPageButton.enable(view.hasNextPage());
	}

	/**
	 * Find the button that has point (x,y) on the current page.
	 */
	@Override
	protected final StatefulBox findButton(int x,int y)
	{
		StatefulBox foundItem=null;
		for (KeyEntry item : (LinkedList<KeyEntry>)view.pageKeys) {
			// Key bounds span all pages, so the touch is shifted down by the current page: page 1,
			// height 120 and touch y 30 test y 150. The first matching key wins.
			if(item.getBounds().contains(x,y+view.currentPage*view.mHeight)){
				foundItem = item;
				break;
			}
		}
		return foundItem;
	}

	@Override
	protected boolean canRepeat(StatefulBox item)
	{
		return view.repeatPolicy!=null ? view.repeatPolicy.test((SizedItem)item) : false;
	}

	@Override
	protected final void onButtonReleased(StatefulBox item)
	{
		if(item instanceof SizedItem &&
				view.buttonListener!=null)
		{
			view.buttonListener.onItemClicked((SizedItem)item);
		}
	}

	@Override
	public void computeScroll() {
		// Applies each step of the page animation and keeps redrawing until the scroller finishes.
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// draw items for current page
		int dY = view.itemPaddingY + view.currentPage * view.mHeight; // top of the current page

		// calculate item height
		int itemH = view.mHeight / view.linesPerPage - view.itemPaddingY * 2;

		// Row height is the page height split across lines minus padding on both sides, for
		// example 120/3 - 2*4 = 32, before the owning view adjusts it.
		itemH = view.adjustItemHeight(itemH);

		int dX=0,i;
		boolean firstGroup=true;
		final ReloadableDrawableResource itemBg_o = view.separatorBg;
		final ReloadableDrawableResource lineLabelBg = view.dividerBg;
		
		for(KeyEntry item: (LinkedList<KeyEntry>)view.pageKeys){
			if(firstGroup){
				dX = item.getLeft();
				firstGroup = false;
			}else{// check if a new line should be added
				// dX tracks the running right edge. Past the free width it restarts at the line
				// start without a separator; otherwise a separator is drawn at dX and skipped
				// over.
				if(dX>view.getMaxFreeWidth())// automatically wrap to a new line
				{
					dX = view.lineStartX;
				}else{
					// background between two items
					drawBackground(canvas,itemBg_o,dX,dY,view.separatorWidth,itemH);
					dX += view.separatorWidth;
				}
			}
			// draw group item
			item.draw(canvas);
			dX += item.getWidth();

		}
		
		// draw line labels
		if(view.dividerHeight>0 && view.dividerBg!=null && view.showDividers){
			// Dividers are centred on each boundary between lines of the current page: height 120,
			// 3 lines, page 0 and divider height 2 give y 39 and 79.
			for(i=1;i<view.linesPerPage;++i){
				drawBackground(canvas,lineLabelBg,0,
						i * view.mHeight/view.linesPerPage + view.currentPage * view.mHeight - view.dividerHeight/2,
						view.mWidth,
						view.dividerHeight);
			}
		}

		
	}

	
	@Override
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(velocityTracker==null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.computeCurrentVelocity(1000);
		boolean ok = true;
		// A downward fling faster than 600 goes back a page and an upward one goes forward if
		// another page exists; anything else goes to the base class.
		if(velocityY>minFlingVelocity && view.currentPage>0){
			view.pageController.retreat();
			scrollToPage(view.currentPage-1);
		}else if(velocityY<-1*minFlingVelocity && view.currentPage+1<view.pageCount){
			view.pageController.advance();
			scrollToPage(view.currentPage+1);
		}else{
			if(velocityTracker!=null){
				velocityTracker.recycle();
				velocityTracker = null;
			}
			ok = super.onFling(e1, e2, velocityX, velocityY);
		}
		return ok;
	}

	/**
	 * Measure view size.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored: the view is one page in size, and the other pages are reached
		// by scrolling.
		final int w = view.mWidth;
		final int h = view.mHeight;
		setMeasuredDimension(w,h);

	}
}
