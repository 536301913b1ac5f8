/*
 * Receives requests from pages and forwards them to the current input target, the owner's result
 * listener or the owner's views. Every method first checks that the calling page is the last page
 * on the StateManager's back stack, so calls from any other page have no effect. getText returns
 * null in that case.
 */
package com.oblaren.wgim.framework.lolila.controller;

import android.content.Intent;

import com.oblaren.wgim.framework.lolila.controller2.ControllerCallback;
import com.oblaren.wgim.framework.lolila.controller2.PageController;
import com.oblaren.wgim.framework.lolila.view.TouchDispatcher;

/**
 * 页面调用回调接口。
 */
class PageCallbackHandler implements ControllerCallback {
	final StateManager manager;

	PageCallbackHandler(final StateManager manager) {
		this.manager = manager;
	}

	@Override
	public String getText(final PageController controller) {
		// A page that is not current gets null instead of the input text.
		return (controller != manager.currentPage()) ? null : manager.currentInput.getText();
	}

	@Override
	public void onActivityResult(final PageController controller, final int requestCode, final Intent data) {
		if (controller == manager.currentPage() && manager.owner.resultHandler != null) {
			manager.owner.resultHandler.onActivityResult(requestCode, data);
		}
	}

	@Override
	public void commitText(final PageController controller, final String text) {
		if (controller == manager.currentPage()) {
			manager.currentInput.commitText(text);
		}
	}

	@Override
	public void setComposingText(final PageController controller, final String text) {
		if (controller == manager.currentPage()) {
			manager.currentInput.setComposingText(text);
		}
	}

	@Override
	public void replaceText(final PageController controller, final String text) {
		if (controller == manager.currentPage()) {
			// The provider turns the text into a page name, and findPage returns null for a null,
			// empty or unknown name, in which case nothing changes. switchPage empties the stack
			// first, so this also works when the target is the calling page itself.
			final PageController target = manager.findPage(manager.provider.transform(text));
			if (target != null) {
				manager.switchPage(target);
			}
		}
	}

	@Override
	public void showPanel(final PageController controller) {
		if (controller == manager.currentPage()) {
			manager.currentInput.onStop();
		}
	}

	@Override
	public void hidePanel(final PageController controller) {
		if (controller == manager.currentPage()) {
			manager.currentInput.onStart();
		}
	}

	@Override
	public void finishComposingText(final PageController controller) {
		if (controller == manager.currentPage()) {
			manager.currentInput.onRestartInput();
		}
	}

	@Override
	public void closeInput(final PageController controller) {
		if (controller == manager.currentPage()) {
			manager.currentInput.clearText();
		}
	}

	@Override
	public void showCandidates(final PageController controller) {
		if (controller == manager.currentPage()) {
			// Nothing is reported when no result listener is set.
			if (manager.owner.resultHandler != null) {
				manager.owner.resultHandler.onFinish();
			}
		}
	}

	@Override
	public void hideCandidates(final PageController controller) {
		if (controller == manager.currentPage()) {
			assert (manager.owner.frameworkView != null);
			// The framework view must exist, so this is only valid after createContentView.
			manager.owner.frameworkView.setHWScreenMode(controller.getInputMode());
		}
	}

	@Override
	public void updateCandidates(PageController controller) {
		if (controller == manager.currentPage()) {
			if (manager.owner.handwritingView != null) {
				final TouchDispatcher view = manager.owner.handwritingView;
				// Fixed-area enabling follows the page's isActive state, and does nothing without
				// a handwriting view.
				view.setFixedEnabled(controller.isActive());
			}
		}
	}
}
