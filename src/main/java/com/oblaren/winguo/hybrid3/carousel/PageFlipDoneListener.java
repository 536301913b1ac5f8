package com.oblaren.winguo.hybrid3.carousel;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

/**
 * The card has turned: the page it turned to becomes the current one, face on.
 */
class PageFlipDoneListener implements ActionListener {
	final PageFlipEffect effect;

	PageFlipDoneListener(PageFlipEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onStopped(Action action) {
		if (effect.host.targetPage != -1) {
			final int page = effect.host.targetPage;
			effect.host.targetPage = -1;
			effect.showPage(page);
		}
		effect.resetCamera();
	}
}
