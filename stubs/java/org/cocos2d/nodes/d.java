package org.cocos2d.nodes;

import android.view.MotionEvent;

/**
 * Stand-in for the cocos2d runtime's touch listener of a node (see README "Stand-ins under stubs/"): told of
 * every event of a gesture that started on the node.
 */
public interface d {
    boolean b(CocosNode node, MotionEvent event);
}
