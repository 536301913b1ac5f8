/*
 * Relays combo view expand, collapse and candidate-change events to a MajinInputBase, re-seeding
 * the session's association word when its input state is 3 and otherwise resetting or hiding.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.wgim.utils.view.combo.ComboEventListener;

class ComboListener implements ComboEventListener {
	ComboListener(MajinInputBase ime) {
		this.ime = ime;
	}

	final MajinInputBase ime;

	@Override
	public void onExpanded() {
		switch (ime.inputState) {
		case 3:
			final String word = ImeSession.getAssocWord();
			if (word != null) {
				// Clearing all input also discards the stored word, so it is read first and set
				// again afterwards.
				ImeSession.clearAllInput();
				ImeSession.setAssocWord(word, true);
			}
			break;
		default:
			ime.onAfterHide();
			break;
		}

	}

	@Override
	public void onCollapsed() {
		switch (ime.inputState) {
		case 3:
			final String word = ImeSession.getAssocWord();
			if (word != null) {
				ImeSession.clearAllInput();
				ImeSession.setAssocWord(word, true);
			}
			break;
		default:
			ime.onInputReset();
			break;
		}

	}

	@Override
	public void onCandidatesChanged() {
		if (!ime.isKeyPending(32770))
			ime.onBeforeShow();
	}
}
