/*
 * Candidate text plus an int; NativeCandidateGenerator stores the engine's candidate input length
 * in it.
 */
package com.oblaren.gbime.engine;

public final class RankedCandidate extends CandidateWord {
	public final int rank;
	
	public RankedCandidate(String aText, int aRank) {
		super(aText);
		rank = aRank;
	}
}
