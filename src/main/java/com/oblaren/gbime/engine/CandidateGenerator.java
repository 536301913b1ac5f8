/*
 * Lays candidate words out into pages of lines, one page at a time, from a source that subclasses
 * supply through openSource, nextItem and hasMoreItems. restart clears every cached page and
 * builds the first page. next returns an already built following page if one exists, otherwise
 * builds one. Pages form a singly linked chain from firstPage to lastPage, with currentPage as a
 * cursor, so rewind and next can replay built pages without asking the source again. Width, line
 * count and scorer must be set before anything is built.
 */
package com.oblaren.gbime.engine;

import java.util.ArrayList;
import java.util.List;

public abstract class CandidateGenerator {
	private CandidateGrid firstPage;
	
	private CandidateGrid lastPage;
	
	private CandidateGrid currentPage;
	
	/**
	 * Stays -1 until setLineWidth gets a positive value, so canBuild fails until then;
	 * setLineCount treats lineCount the same way.
	 */
	private int lineWidth;
	
	private int lineCount;
	
	private int gapWidth;
	
	/**
	 * Caps each line at 8 accepted items even when width remains.
	 */
	private int maxItemsPerLine;
	
	private ScoreCallback scorer;
	
	/**
	 * True while the source still has an item waiting: set by openSource, then refreshed by
	 * hasMoreItems after each accepted item.
	 */
	private boolean hasMore;
	
	private Object mCallbackParam;
	
	protected CandidateGenerator() {
		firstPage = null;
		lastPage = null;
		currentPage = null;
		lineWidth = -1;
		gapWidth = 0;
		lineCount = -1;
		maxItemsPerLine = 8;
		hasMore = false;
	}
	
	public final void setLineWidth(int width) {
		if(width > 0) {
			lineWidth = width;
		}
	}
	
	public final void setScorer(ScoreCallback scorer, Object callbackParam) {
		this.scorer = scorer;
		this.mCallbackParam = callbackParam;
	}
	
	public final void setLineCount(int count) {
		if(count > 0) {
			lineCount = count;
		}
	}
	
	public final void setGapWidth(int aWidth) {
		if(aWidth > 0) {
			gapWidth = aWidth;
		}
	}
	
	/**
	 * Empties each grid and unlinks it from the next one before dropping the chain. A caller
	 * holding an old page therefore sees it with no lines and no successor.
	 */
	public final void clear() {
		if(firstPage != null) {
			for(CandidateGrid grid=firstPage;grid != null;) {
				CandidateGrid next = grid.getNext();
				grid.clear();
				grid.setNext(null);
				grid = next;
			}
		}
		
		currentPage = null;
		lastPage = null;
		firstPage = null;
		hasMore = false;
	}
	
	private final boolean canBuild() {
		return (lineWidth > 0) && (lineCount > 0) && (scorer != null);
	}

	public final CandidateGrid rewind() {
		if(firstPage == null) {
			return null;
		} else {
			currentPage = firstPage;
			return currentPage;
		}
	}
	
	/**
	 * Returns null without asking the source when width, line count or scorer is missing, and also
	 * when openSource reports nothing to show.
	 */
	public final CandidateGrid restart() {
		clear();
		if(!canBuild()) {
			return null;
		}
		hasMore = openSource();
		return hasMore ? buildPage() : null;
	}
	
	protected abstract boolean openSource();
	
	protected abstract boolean hasMoreItems();
	
	public final boolean hasNextPage() {
		if(currentPage == null) {
			return false;
		}
		// A following page counts as available if one is already linked or if the source still has
		// items and building is possible.
		return (currentPage.getNext() != null) || (hasMore && canBuild());
	}
	
	public final CandidateGrid next() {
		if(currentPage == null) {
			return null;
		} else if(currentPage.getNext() != null) {
			currentPage = currentPage.getNext();
			return currentPage;
		} else {
			return hasMore ? buildPage() : null;
		}
	}
	
	public final CandidateGrid getCurrentPage() {
		return currentPage;
	}
	
	protected abstract CandidateWord nextItem();
	
	/**
	 * Returns null, without linking anything, if nextItem yields null partway through a page.
	 */
	private final CandidateGrid buildPage() {
		if(!hasMore) {
			return null;
		}
		if(canBuild()==false) {
			return null;
		}
		
		CandidateGrid thisPage = new CandidateGrid(lastPage);
		
		for(int line=0;line < lineCount;++line) {
			boolean buildANotherLine = true;
			int currentLineWidth = lineWidth;
			// may want to use object pool instead of new.
			List thisLine = new ArrayList();
			int lineItemIndex = 0;
			
			do {
				CandidateWord item = nextItem();
				if(item == null) {
					// next item failed.
					return null;
				}
				
				// Width example: with lineWidth 100, gap 10 and scores 40, 40, 30, the line keeps
				// 40 (60 left) and then 50 with the gap (10 left). The third item needs 40, is
				// rejected and ends the line. hasMoreItems is not called for it, so a source that
				// advances only there offers it again at the start of the next line.
				int width = scorer.score(item.text,mCallbackParam);
				if(!thisLine.isEmpty()) {
					width+=gapWidth;
				}
				
				boolean accept = true;
				if(currentLineWidth < width) {
					buildANotherLine = false;
					// a too wide item is still taken when the line is empty
					if(!thisLine.isEmpty()) {
						accept = false;
					}
				} else {
					currentLineWidth-=width;
				}
				
				if(accept) {
					thisLine.add(item);
					++lineItemIndex;
					hasMore = hasMoreItems();
					if(lineItemIndex >= maxItemsPerLine) {
						buildANotherLine = false;
					}
				}
			} while(buildANotherLine && hasMore);
			
			thisPage.addLine(thisLine);
			// Once the source is exhausted the page ends early, so the last page may have fewer
			// than lineCount lines.
			if(hasMore == false) {
				break;
			}
		}
		
		assert(thisPage.getLineCount() > 0);
		
		// The new grid was created with lastPage as its parent, so its order is one more than the
		// previous page's; it is then appended to the chain and becomes current.
		if(firstPage == null) {
			firstPage = thisPage;
		}
		
		if(lastPage != null) {
			lastPage.setNext(thisPage);
		}
		
		lastPage = thisPage;
		currentPage = thisPage;
		
		
		return thisPage;
	}
}
