/*
 * Shows the candidate keys of a single-line candidate view as side-by-side horizontal pages, and
 * reads and writes most of its state on the owning view: page count, current page, the pages
 * cursor, sizes, drawables and listeners. A swipe goes through onFling, which moves owner.pages
 * one node and then calls scrollToPage. scrollToPage reloads that page's keys from the cursor and
 * animates scrollX to page × width through the Scroller, which computeScroll steps frame by frame;
 * on the last page it may also load more candidates. findButton and onDraw both work on the
 * current page's key list.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;

import java.util.Iterator;
import java.util.LinkedList;

class CandidatePagerView extends WGIMButtonContainerView {
    final WGIMSingleLineCandidateViewEx owner;
    
    /**
     * Animates horizontal scrolling between pages; scrollToPage starts it and computeScroll steps
     * it.
     */
    private Scroller scroller = null;
    /**
     * Smallest absolute velocityX that onFling treats as a page change; slower flings go to the
     * superclass.
     */
    private int flingThreshold = 600;
    private VelocityTracker velocityTracker = null;
    
    /**
     * Setting owner.currentPage to 0 here makes a new pager start on the first page, whatever page
     * the owner held before.
     */
    public CandidatePagerView(
            WGIMSingleLineCandidateViewEx owner, Context context, ResettableTouch touch) {
        super(context, touch);
        this.owner = owner;
        
        scroller = new Scroller(context);
        owner.currentPage = 0;
    }
    
    /**
     * Draws the resource stretched to w×h with its top-left corner at (left, top). It draws
     * nothing for a null resource, when isNull() is true, or when both sizes are zero or less, so
     * a zero width with a positive height still draws.
     */
    private final void drawDrawable(Canvas canvas, 
            ReloadableDrawableResource drawableRes, int left, int top, int w, int h) {
        if (drawableRes == null || drawableRes.isNull()) return;
        if (w <= 0 && h <= 0) return;
        
        final Drawable drawable = drawableRes.getDrawable();
        if (drawable != null) {
            final int originLeft = 0;
            final int originTop = 0;
            
            // The bounds stay at the origin and the canvas is moved instead; translating back
            // afterwards keeps later drawing on this canvas in place.
            drawable.setBounds(originLeft, originTop, w, h);
            canvas.translate(left, top);
            drawable.draw(canvas);
            canvas.translate(-left, -top);
        }
    }
    
    /**
     * INVISIBLE keeps each button's space in the layout, where GONE would not. With pageCount 3,
     * page 0 shows only next, page 1 shows both, and page 2 shows only prev.
     */
    private void updateNavButtons() {
        if (owner.currentPage + 1 < owner.pageCount)
            owner.nextPageButton.setVisibility(View.VISIBLE);
        else
            owner.nextPageButton.setVisibility(View.INVISIBLE);
        
        if (owner.currentPage != 0)
            owner.prevPageButton.setVisibility(View.VISIBLE);
        else
            owner.prevPageButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Callers must move owner.pages to the target page first, because the key list is read from
     * the cursor here and not from pageIndex.
     */
    final void scrollToPage(int pageIndex) {
        owner.currentPage = pageIndex;
        // Pages sit one view width apart, so page 2 at width 480 scrolls to x 960; distX is
        // measured from the current scroll position.
        final int stringIndex = owner.currentPage * owner.mWidth;
        final int distX = stringIndex - getScrollX();
        
        // LinkedList.getFirst throws NoSuchElementException if the current page's list is empty.
        owner.pageKeys = (LinkedList)owner.pages.current();
        final KeyEntry first = (KeyEntry)owner.pageKeys.getFirst();
        
        if (owner.highlightEnabled) {
            owner.highlightLineView.setHeightLineButton(first);
            owner.highlightLineView.setButtonHeightLine(first);
        }
        
        // Animates over 200 ms from the current scroll position; computeScroll applies each step,
        // and invalidate requests the first frame.
        scroller.startScroll(getScrollX(), 0, distX, 0, 200);
        invalidate();
        
        // On the last page, load more candidates if any are pending.
        if (owner.currentPage + 1 >= owner.pageCount && owner.candidateSource != null) {
            if (owner.candidateSource.hasNextPage()) {
                owner.appendCandidates(owner.candidateSource.next());
                owner.pages.retreat();
            }
        }
        
        if (owner.pageChangeListener != null) owner.pageChangeListener.onDataChanged();
        // The navigation buttons are only updated when the owner shows page buttons.
        if (owner.showPageButtons) updateNavButtons();
    }
    
    @Override
    protected final StatefulBox findButton(int x, int y) {
        // Touch x is in view coordinates, while keys hold content positions across all pages, so
        // the page offset is added first. On page 1 with width 480, a tap at x 30 is tested at
        // 510. Only the current page's keys are searched, and the first hit wins.
        for (Iterator it = owner.pageKeys.iterator(); it.hasNext();) {
            final KeyEntry entry = (KeyEntry)it.next();
            if (entry.getBounds().contains((owner.currentPage * owner.mWidth) + x, y)) {
                return entry;
            }
        }
        
        return null;
    }
    
    @Override
    protected boolean canRepeat(StatefulBox button) {
        // With no long-click listener, no key repeats; otherwise the listener's test result
        // decides.
        return (owner.candidateLongClickListener != null)
                ? owner.candidateLongClickListener.test((SizedItem)button) : false;
    }
    
    @Override
    protected final void onButtonReleased(StatefulBox button) {
        // Buttons that are not SizedItem instances produce no click.
        if (button instanceof SizedItem) {
            if (owner.candidateClickListener != null) {
                owner.candidateClickListener.onItemClicked((SizedItem)button);
            }
        }
    }
    
    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has ended, which stops the
        // postInvalidate loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        final int top = owner.verContentPadding;
        // Separator height is the view height minus top and bottom padding, floored at 0; for
        // example, height 60 with padding 8 gives 44.
        final int height = owner.clampNonNegative(owner.mHeight - (2 * owner.verContentPadding));
        
        int left = 0;
        boolean first = true;
        
        // Separators are placed by a running sum, not from each key. left starts at the first
        // key's left edge and grows by each key width and separator width, so a separator follows
        // every key except the last. With a first key at 0 of width 100 and a separator width of
        // 2, the first separator is at x 100.
        for (Iterator it = owner.pageKeys.iterator(); it.hasNext();) {
            KeyEntry entry = (KeyEntry)it.next();
            if (first) {
                left = entry.getLeft();
                first = false;
            } else {
                drawDrawable(canvas, owner.candSeparatorDrawable, left, top, owner.candSeparatorWidth, height);
                left += owner.candSeparatorWidth;
            }
            entry.draw(canvas);
            left += entry.getWidth();
        }
        
        // Control separators span mWidth × pageCount so they cover every page as the content
        // scrolls; the bottom one ends at mHeight.
        if (owner.ctrlSeparatorHeight > 0 && owner.ctrlSeparatorDrawable != null) {
            if (owner.drawTopSeparator) {
                drawDrawable(canvas, owner.ctrlSeparatorDrawable, 0, 0,
                        owner.mWidth * owner.pageCount, owner.ctrlSeparatorHeight);
            }
            
            if (owner.drawBottomSeparator) {
                drawDrawable(canvas, owner.ctrlSeparatorDrawable, 0,
                        owner.mHeight - owner.ctrlSeparatorHeight, 
                        owner.mWidth * owner.pageCount, owner.ctrlSeparatorHeight);
            }
        }
    }
    
    @Override
    protected boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, float velocityY) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.computeCurrentVelocity(1000);
        
        // A positive velocityX moves back a page and a negative one moves forward. At either end,
        // or below the threshold, the fling falls through to the superclass. The cursor moves
        // before scrollToPage so that it reads the new page's keys.
        if (velocityX > flingThreshold) {
            if (owner.currentPage > 0) {
                owner.pages.retreat();
                scrollToPage(owner.currentPage - 1);
                return true;
            }
        } else if (velocityX < -flingThreshold) {
            if (owner.currentPage + 1 < owner.pageCount) {
                owner.pages.advance();
                scrollToPage(owner.currentPage + 1);
                return true;
            }
        }
        
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        
        return super.onFling(e1,e2,velocityX, velocityY);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size comes from the owner's mWidth and mHeight.
        setMeasuredDimension(owner.mWidth, owner.mHeight);
    }
}
