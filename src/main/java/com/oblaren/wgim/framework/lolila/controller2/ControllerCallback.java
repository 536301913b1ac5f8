/*
 * Declares the calls a PageController makes into its host: showing or hiding the panel and the
 * candidate list, editing the text being typed, closing input and passing on activity results.
 * Each call carries the calling controller so the host can tell which one it comes from.
 */
package com.oblaren.wgim.framework.lolila.controller2;

import android.content.Intent;

/**
 * 
 * {@link PageController} 与宿主之间的交互接口
 *
 */
public interface ControllerCallback {
	public void showPanel(PageController session);
	
	public void hidePanel(PageController session);
	
	public void showCandidates(PageController session);

	public void hideCandidates(PageController session);

	public void updateCandidates(PageController session);
	
	public void commitText(PageController session, String text);
	
	public void setComposingText(PageController session, String text);
	
	public void replaceText(PageController session, String text);
	
	public String getText(PageController session);
	
	public void finishComposingText(PageController session);
	
	public void closeInput(PageController session);
	
	public void onActivityResult(PageController session, int requestCode, Intent data);
}
