/*
 * Handles the candidate combo's expand key: with no pending syllables it sets the syllable list
 * width to zero; otherwise it shows them and passes any selected syllable to the session.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import java.util.LinkedList;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

class ExpandKeyClickListener implements KeyListener {
	
	final ImePanelManager panel;

	ExpandKeyClickListener(ImePanelManager imePanel) {
		panel = imePanel;
	}

	@Override
	public void onKey(KeyEntry entry) {
		final LinkedList syllList = ImeSession.getSyllables();
		if (syllList == null || syllList.isEmpty()) {
			panel.candidateCombo.setSyllListWidth(0);
	
		} else {
			panel.showSyllables(syllList);
			final int idx = panel.getSelectedIndex();
			if (idx >= 0) {
				// The session gets the panel's index plus one, so index 0 is sent as 1.
				ImeSession.selectSyllable(idx + 1);
			}
		}
	}
}
