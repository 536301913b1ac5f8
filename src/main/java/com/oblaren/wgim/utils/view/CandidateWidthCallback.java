package com.oblaren.wgim.utils.view;

import com.oblaren.gbime.engine.ScoreCallback;

// Forwards scoring of a word to the candidate view.
class CandidateWidthCallback implements ScoreCallback{
    final WGIMMultiLineCandidateViewEx view;

    CandidateWidthCallback(WGIMMultiLineCandidateViewEx view){
        this.view = view;
    }

    /**
     * The score is the word's width as measured by the candidate view; thisObj is not used.
     */
    @Override
    public int score(String word, Object thisObj) {
        return this.view.getCandidateWidth(word);
    }
}
