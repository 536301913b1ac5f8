/*
 * Declares an editable text target with start, stop and restart notices, text and cursor queries,
 * and commit and composing-text calls.
 */
package com.oblaren.wgim.framework.lolila.input;

public interface InputTarget {
	public void onStart();
	public void onStop();
	public void onRestartInput();

	public void clearText();
	public String getText();
	public int getCursor();

	public void commitText(String text);
	public void setComposingText(String text);
}
