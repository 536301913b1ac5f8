/*
 * Feeds CandidateGenerator with the recognizer's candidates, in order, by index.
 */
package com.oblaren.gbime.engine;

public final class IndexCandidateGenerator extends CandidateGenerator {
	private int index;
	
	public IndexCandidateGenerator() {
		index = -1;
	}
	
	/**
	 * Returns false and sets index to -1 when there are no candidates, so later calls yield
	 * nothing until the next openSource.
	 */
	protected final boolean openSource() {
		if(HandwritingRecognizer.getCandidateCount() > 0) {
			index = 0;
			return true;
		} else {
			index = -1;
			return false;
		}
	}
	
	/**
	 * Moves to the next index here, while nextItem only reads. A width-rejected item is therefore
	 * read again for the next line.
	 */
	protected boolean hasMoreItems() {
		if(index < 0) {
			return false;
		}
		
		if(index+1 < HandwritingRecognizer.getCandidateCount() ) {
			++index;
			return true;
		} else {
			return false;
		}
	}
	
	protected final CandidateWord nextItem() {
		if(index < 0) {
			return null;
		}
		if(index >= HandwritingRecognizer.getCandidateCount()) {
			return null;
		}
		
		String candidate = HandwritingRecognizer.getCandidate(index);
		return (candidate == null) ? null : new CandidateWord(candidate);
	}
}
