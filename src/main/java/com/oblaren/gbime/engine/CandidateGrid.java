/*
 * Holds one page of candidates as a list of lines, each line a list of CandidateWord. Pages chain
 * forward through next, and order counts their position from 1. CandidateGenerator creates and
 * fills the grids and links them. Readers use the CandidateSource accessors, which answer
 * out-of-range or missing entries with -1 or null instead of throwing.
 */
package com.oblaren.gbime.engine;

import java.util.ArrayList;
import java.util.List;

public final class CandidateGrid implements CandidateSource {
	// draw candidates at these lines.
	private final ArrayList lines;
	
	// the previous grid in the chain.
	private final CandidateGrid parent;
	
	// the next grid in the chain.
	private CandidateGrid next;
	
	// this grid is index'th grid.
	private final int order;
	
	public CandidateGrid(CandidateGrid parent) {
		lines = new ArrayList();
		next = null;
		
		this.parent = parent;
		// Example: a grid whose parent is the first page (order 1) gets order 2.
		this.order = (parent == null) ? 1 : (parent.getOrder()+1);
	}
	
	public final CandidateGrid getNext() {
		return next;
	}
	
	public final void setNext(CandidateGrid grid) {
		next = grid;
	}
	
	public final void addLine(List line) {
		try {
			// Keeps the caller's list object itself, so clear below empties that same list.
			lines.add(line);
		} catch(Exception e) {
			
		}
	}
	
	public final void clear() {
		for(int i=0; i<lines.size();++i) {
			List line = (List)lines.get(i);
			line.clear();
		}
		
		lines.clear();
	}

	public final int getLineCount() {
		return lines.size();
	}
	
	public final int getLineSize(int line) {
		// Any lookup failure, such as a line index out of range, yields -1.
		try {
			List list = (List)lines.get(line);
			return list.size();
		} catch(Exception e) {
			return -1;
		}
	}
	
	public final CandidateWord getCandidate(int line, int index) {
		CandidateWord word = null;
		try {
			List list = (List)lines.get(line);
			word = (CandidateWord)list.get(index);
		} catch(Exception e) {
			
		}
		return word;
	}
	
	public final int getOrder() {
		return order;
	}
	
	public final String getText(int line, int index) {
		CandidateWord word = getCandidate(line, index);
		String text = null;
		// A null word from getCandidate makes the field access throw, which is caught, so the
		// result is null.
		try {
			text = word.text;
		} catch(Exception e) {
			
		}
		return text;
	}
}
