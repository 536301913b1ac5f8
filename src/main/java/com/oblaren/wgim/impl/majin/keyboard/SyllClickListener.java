/*
 * Selects a tapped syllable. It highlights the position in the candidate bar, hands the engine a
 * one-based index, then refreshes candidates.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.wgim.utils.view.OnItemClickListener;

class SyllClickListener implements OnItemClickListener {
    final MajinInputBase owner;

    SyllClickListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onItemClick(int position, String item) {
        owner.getCandidateBar().setSelectedIndex(position);
        // For example, tapping position 0 passes 1.
        ImeSession.selectSyllable(position + 1);
        owner.getCandidateBar().refreshCandidates();
    }
}
