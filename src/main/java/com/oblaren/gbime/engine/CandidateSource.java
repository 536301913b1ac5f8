/*
 * Read-only line-and-index view of a candidate page, implemented by CandidateGrid.
 */
package com.oblaren.gbime.engine;

public interface CandidateSource {
	public int getLineCount();
	public int getLineSize(int line);
	public CandidateWord getCandidate(int line, int index);
	public String getText(int line, int index);
}
