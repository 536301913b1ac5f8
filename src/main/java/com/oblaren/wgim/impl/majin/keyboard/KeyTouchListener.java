/*
 * Handles keyboard key long clicks. handleFunctionKey runs first and ends handling when it has
 * committed. Key 8200 opens the mode popup at the key's left and top, and other codes go to
 * onUnhandledKey. The predicate always returns false.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyPredicate;

class KeyTouchListener implements KeyPredicate {
    final MajinInputBase owner;

    KeyTouchListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public boolean test(KeyEntry key) {
        if (owner.handleFunctionKey(key.getKeyCode()) == true) return false;

        switch (key.getKeyCode()) {
        case 8200:
            owner.candidateBar.showModePopup(key.getLeft(), key.getTop());
            break;
        default:
            owner.onUnhandledKey(key);
        }
        return false;
    }
}
