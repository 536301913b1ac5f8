package org.cocos2d.nodes;

import android.graphics.Paint;

/**
 * Stand-in for the cocos2d runtime's text label (see README "Stand-ins under stubs/"): a node the size of
 * its text at the font size, anchored at its centre, with a colour. Nothing is drawn.
 */
public class i extends CocosNode implements a {
    private org.cocos2d.types.c color;
    private byte opacity = (byte) 255;

    protected i(String text, float fontSize) {
        final Paint paint = new Paint();
        paint.setTextSize(fontSize);
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        d_3(paint.measureText(text != null ? text : ""), Math.max(fontSize, metrics.descent - metrics.ascent));
        g(0.5f, 0.5f);
    }

    /** The font name is not used: one default font. */
    public static i a(String text, String fontName, float fontSize) {
        return new i(text, fontSize);
    }

    public void a(org.cocos2d.types.c color) {
        this.color = color;
    }

    @Override
    public void setOpacity(byte opacity) {
        this.opacity = opacity;
    }
}
