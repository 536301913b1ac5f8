package org.cocos2d.b;

import android.view.KeyEvent;

/**
 * Stand-in for the cocos2d runtime's key delegate (see README "Stand-ins under stubs/"): told of the
 * surface view's key events once registered with b.
 */
public interface a {
    boolean dispatchKeyEvent(KeyEvent event);
}
