/*
 * Holds one candidate's text, fixed at construction; RankedCandidate extends it.
 */
package com.oblaren.gbime.engine;

public class CandidateWord {
	public final String text;
	
	public CandidateWord(String aText) {
		text = aText;
	}
}
