package org.cocos2d.nodes;

import android.view.MotionEvent;

/**
 * Stand-in for the cocos2d runtime's click listener of a node (see README "Stand-ins under stubs/"): told
 * of a press released on the node without moving off it.
 */
public interface b {
    boolean a(CocosNode node, MotionEvent event);
}
