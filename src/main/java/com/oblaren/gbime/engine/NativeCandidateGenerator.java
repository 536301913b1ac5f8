/*
 * Feeds CandidateGenerator from the native engine through ImeSession, one engine candidate page
 * per item.
 */
package com.oblaren.gbime.engine;

public final class NativeCandidateGenerator extends CandidateGenerator {
	public NativeCandidateGenerator() {
		
	}
	
	protected final boolean openSource() {
		return ImeSession.hasCandidate();
	}
	
	protected boolean hasMoreItems() {
		return ImeSession.moveNextCandPage();
	}
	
	protected final CandidateWord nextItem() {
		// Always reads entry 0 of the engine's current page, because paging is done by
		// hasMoreItems through moveNextCandPage.
		int getRank = 0;
		String candidate = ImeSession.getCandidateAt(getRank);
		if(candidate == null) {
			return null;
		}
		
		// The engine's candidate input length is stored as the rank.
		int len = ImeSession.getCandInputLen(getRank);
		CandidateWord word = new RankedCandidate(candidate, len);
		return word;
	}
}
