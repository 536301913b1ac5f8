package com.oblaren.gbime.engine;

/**
 * The returned width is subtracted from the generator's line width, so both must use the same
 * units.
 */
public interface ScoreCallback {
	/**
	 * 
	 * @param candidate the candidate to be scored.
	 * @param token score callback token.
	 * @return returns the visual width of the candidate.
	 */
	public int score(String candidate, Object token);
}
