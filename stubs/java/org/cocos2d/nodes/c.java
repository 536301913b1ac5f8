package org.cocos2d.nodes;

/**
 * Stand-in for the cocos2d runtime's long-press listener of a node (see README "Stand-ins under stubs/").
 */
public interface c {
    boolean a(CocosNode node);
}
