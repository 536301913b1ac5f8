package org.cocos2d.nodes;

/**
 * Stand-in for the cocos2d runtime's "has an opacity" protocol (see README "Stand-ins under stubs/"), set
 * by the fade actions.
 */
public interface a {
    void setOpacity(byte opacity);
}
