/*
 * Handles clicks in the candidate combo's function key area: it redisplays any pending syllables,
 * and when the session has no output string it collapses the combo, hides the input bar and resets
 * the candidates.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import java.util.LinkedList;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

class FuncKeyAreaClickListener implements KeyListener {
	
	final ImePanelManager panel;

	FuncKeyAreaClickListener(ImePanelManager imePanel) {
		panel = imePanel;
	}

	@Override
	public void onKey(KeyEntry entry) {
		final LinkedList syllList = ImeSession.getSyllables();
		if (syllList != null && !syllList.isEmpty()) {
			panel.showSyllables(syllList);
		}
		
		if(ImeSession.getOutputString() == null){
			panel.candidateCombo.collapse();
			panel.dismissInputBar();
			panel.showCandidateCombo();
		}
	}
}
