/*
 * Handles toolbar key clicks from the candidate bar: code 4098 calls showCandidates on the owning
 * keyboard, and every other code is ignored.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

class ExtraKeyListener implements KeyListener {
    final MajinInputBase owner;

    ExtraKeyListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onKey(KeyEntry key) {
        switch (key.getKeyCode()) {
        case 4098:
            owner.showCandidates();
            break;
        }
    }
}
