/*
 * Announces a candidate page change to ImeSession by passing the first single-line candidate's
 * text as an association word, then installs a fresh NativeCandidateGenerator as the bar's page
 * manager.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.wgim.utils.view.OnRefreshListener;

class CandidatePageListener implements OnRefreshListener {
    final MajinInputBase owner;

    CandidatePageListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onDataChanged() {
        ImeSession
                .setAssocWord(owner.getCandidateBar().getSingleLineCandidateItem(0).getText(), true);
        owner.getCandidateBar().setCandidatePageManager(new NativeCandidateGenerator());
    }
}
