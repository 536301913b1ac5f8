package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.wgim.utils.view.OnItemClickListener;

/**
 * Selects the clicked syllable in the engine and refreshes the candidates.
 */
class CandidateSelectListener implements OnItemClickListener {
	final PinyinKeyboard owner;

	CandidateSelectListener(PinyinKeyboard kb) {
		owner = kb;
	}

	@Override
	public void onItemClick(int idx, String text) {
		owner.getCandidateBar().setSelectedIndex(idx);
		// The bar index is zero-based while the engine gets it plus one, so item 0 selects
		// syllable 1.
		ImeSession.selectSyllable(idx + 1);
		owner.refreshCandidates();
	}
}
