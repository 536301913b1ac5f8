package com.oblaren.wgim.utils.view;

import com.oblaren.gbime.engine.CandidateWord;

// Holds a candidate and its index for the candidate view.
class CandidateHolder {

    final WGIMMultiLineCandidateViewEx view;
    CandidateWord listener;
    int index;
    /**
     * Binds a candidate word and its index to the owning view; only view is fixed after
     * construction.
     */
    CandidateHolder(WGIMMultiLineCandidateViewEx view,CandidateWord listener,int index){
        this.view = view;
        this.listener = listener;
        this.index = index;
    }
}
