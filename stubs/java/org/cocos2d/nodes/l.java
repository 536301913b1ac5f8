package org.cocos2d.nodes;

/**
 * Stand-in for the cocos2d runtime's sprite (see README "Stand-ins under stubs/"): a node showing a
 * rectangle of a texture, of that rectangle's size, anchored at its centre. Its texture, rectangle,
 * opacity and blend function are kept; nothing is drawn.
 */
public class l extends CocosNode implements a {
    private final org.cocos2d.opengl.f texture;
    private final org.cocos2d.types.g textureRect;
    private org.cocos2d.types.b blendFunc;
    private byte opacity = (byte) 255;

    protected l(org.cocos2d.opengl.f texture, org.cocos2d.types.g rect) {
        this.texture = texture;
        this.textureRect = rect;
        d_3(rect.a.width, rect.a.height);
        g(0.5f, 0.5f);
    }

    /** The whole texture; a missing texture gives no sprite. */
    public static l a_9(org.cocos2d.opengl.f texture) {
        if (texture == null) {
            return null;
        }
        return new l(texture, org.cocos2d.types.g.a(0, 0, texture.getWidth(), texture.getHeight()));
    }

    public static l a_10(org.cocos2d.opengl.f texture, org.cocos2d.types.g rect) {
        return new l(texture, org.cocos2d.types.g.a(rect.x, rect.y, rect.a.width, rect.a.height));
    }

    public org.cocos2d.opengl.f b() {
        return texture;
    }

    public org.cocos2d.types.g b_5() {
        return textureRect;
    }

    public void a(org.cocos2d.types.b blendFunc) {
        this.blendFunc = blendFunc;
    }

    @Override
    public void setOpacity(byte opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity & 0xff;
    }
}
