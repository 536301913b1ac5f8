/*
 * Base class for one page of the input UI. A subclass builds its view in createView and overrides
 * the lifecycle and gesture hooks, all of which are empty here. attach must run before any
 * forwarding method, since those call the ControllerCallback stored there. refreshView rebuilds
 * the view that getView returns, and release runs onRelease and then drops that view.
 */
package com.oblaren.wgim.framework.lolila.controller2;

import android.content.Intent;
import android.view.View;

import com.oblaren.wgim.framework.lolila.controller.ControllerHost;
import com.oblaren.wgim.framework.lolila.view.GestureCallback;

/**
 * 实际的布局控制器，内部可能依赖其它的View组件
 */
@SuppressWarnings("unused")
public abstract class PageController implements GestureCallback {
	private final String mName;
	private ControllerHost session = null;
	private ControllerCallback host;
	private View contentView = null;

	/**
	 * Called from attach after the session and callback are stored, so a subclass can already use
	 * getSession and the forwarding methods here.
	 */
	protected void onSessionAttached(ControllerHost session) {
	}

	protected void onRelease() {
	}

	/**
	 * Called on each refreshView; its result is what getView returns until the next refresh or
	 * release.
	 */
	protected abstract View createView();

	public void onResume() {
	}

	public void onPause() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onTap() {
	}

	@Override
	public void onLongPress() {
	}

	/**
	 * Defaults to 0; subclasses override it to report another mode.
	 */
	public int getInputMode() {
		return 0;
	}

	public boolean isActive() {
		return true;
	}

	/**
	 * @param name this controller's name
	 */
	protected PageController(final String name) {
		mName = name;
	}
	
	public final ControllerHost getSession(){
		return session;
	}

	/**
	 * Can be called again to move the controller to another session; onSessionAttached runs every
	 * time.
	 */
	public final void attach(final ControllerHost session, final ControllerCallback callback) {
		this.session = null;
		this.session = session;
		this.host = callback;
		onSessionAttached(this.session);
	}

	public final void refreshView() {
		contentView = null;
		contentView = createView();
	}

	/**
	 * onRelease runs before the view is dropped, so a subclass can still reach it through getView
	 * there.
	 */
	public final void release() {
		onRelease();
		contentView = null;
	}
	
	/**
	 * This and the other forwarders hand this controller to the callback set in attach; before
	 * attach, host is null and the call throws NullPointerException.
	 */
	public final void closeInput() {
		host.closeInput(this);
	}
	
	public final void showPanel() {
		host.showPanel(this);
	}

	public final void hidePanel() {
		host.hidePanel(this);
	}
	
	public final void finishComposingText(){
		host.finishComposingText(this);
	}
	
	public final void showCandidates() {
		host.showCandidates(this);
	}

	public final void hideCandidates() {
		host.hideCandidates(this);
	}

	public final void updateCandidates() {
		host.updateCandidates(this);
	}
	
	public final void commitText(String text){
		host.commitText(this, text);
	}
	
	/** Switches to the page named by text (the pages pass page ids here). */
	public final void setComposingText(String text){
		host.replaceText(this, text);
	}
	
	/** Puts text into the input as composing text. */
	public final void replaceText(String text){
		host.setComposingText(this, text);
	}
	
	public final String getText(){
		return host.getText(this);
	}

	/**
	 * Passes an activity result on to the host together with this controller.
	 */
	public final void dispatchResult(final int requestCode, final Intent data) {
		host.onActivityResult(this, requestCode, data);
	}
	
	/**
	 * Null before the first refreshView and after release.
	 */
	public final View getView(){
		return contentView;
	}
	
	/**
	 * @return this controller's name
	 */
	public final String getName(){
		return mName;
	}

}
