/*
 * Adapts the owner's scoreCandidate to the engine's ScoreCallback; only the string is scored and
 * ref is ignored.
 */
package com.oblaren.wgim.utils.view;

import com.oblaren.gbime.engine.ScoreCallback;

class CandidateScorer implements ScoreCallback {
    final WGIMSingleLineCandidateViewEx owner;
    
    CandidateScorer(WGIMSingleLineCandidateViewEx owner) {
        this.owner = owner;
    }
    
    @Override
    public int score(String str, Object ref) {
        return owner.scoreCandidate(str);
    }
}
