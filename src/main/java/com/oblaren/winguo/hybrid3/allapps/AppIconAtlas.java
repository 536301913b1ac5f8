/*
 * Packs app icon views side by side into one shared bitmap, then turns the filled bitmap into an
 * atlas object and cuts one sprite per app out of it. drawApp draws each icon at a moving cursor,
 * left to right and then row by row, and records its rectangle in spriteRects. When too little
 * room is left, buildAtlas makes the atlas, gives each recorded app a sprite that takes over its
 * node's size, position and handlers, and starts a fresh bitmap. addAppSprite instead gives a
 * single icon its own object. Each atlas or per-app object is kept in textures, and callers pass
 * such lists to releaseTextures.
 */
package com.oblaren.winguo.hybrid3.allapps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.appcache.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.cocos2d.nodes.CocosNode;

public class AppIconAtlas {
    /**
     * These metrics are static, so all instances share them, and each constructor call overwrites
     * them with AllAppsView's current sizes.
     */
    static int cellWidth;
    static int cellHeight;
    static int padding;
    /**
     * Height of the current row. drawApp sets it from the first icon and raises it to the tallest
     * icon seen, and a new row starts this far below the previous one.
     */
    static int rowHeight;

    private org.cocos2d.opengl.f atlas = null;
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    /**
     * Maps each AppEntry drawn into the current bitmap to its rectangle there. buildAtlas replaces
     * the map rather than clearing it.
     */
    private HashMap spriteRects = null;
    /**
     * Top-left corner where the next icon is drawn in the bitmap. buildAtlas resets both values to
     * 0.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * Number of drawApp calls. It is only compared with 0 and is not reset by buildAtlas.
     */
    private int count = 0;
    private boolean dirty = false;

    private AllAppsView host;
    /**
     * Every atlas and per-app object made so far, in creation order. Nothing here ever removes an
     * entry.
     */
    private ArrayList textures;
    /**
     * Latest sprite for each AppEntry. A later build or addAppSprite for the same entry replaces
     * the mapping.
     */
    private HashMap sprites;

    public AppIconAtlas(AllAppsView host) {
        this.host = host;

        this.cellWidth = AllAppsView.textureSize;
        this.cellHeight = AllAppsView.textureSizeLarge;

        this.padding = AllAppsView.iconSize;
        this.rowHeight = AllAppsView.measuredIconHeight;

        textures = new ArrayList();
        sprites = new HashMap();

        bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        spriteRects = new HashMap();
    }

    /**
     * Wraps the current bitmap in an atlas object. For each recorded entry it then cuts a sprite
     * at that entry's rectangle and copies the app node's size, position and the host's handlers
     * onto it. Icons drawn after the last build stay only in the bitmap until this method runs
     * again.
     */
    public void buildAtlas(boolean removeTextures) {

        atlas = new org.cocos2d.opengl.f(bitmap);
        textures.add(atlas);

        for (AppEntry appEntry : (Set<AppEntry>) spriteRects.keySet()) {
            org.cocos2d.types.g r = (org.cocos2d.types.g) spriteRects.get(appEntry);
            org.cocos2d.nodes.l sprite = org.cocos2d.nodes.l.a_10(atlas, r);
            sprites.put(appEntry, sprite);
            CocosNode appNode = host.findNodeForApp(appEntry);
            // An entry whose node cannot be found still gets a sprite in the sprites map, but the
            // sprite is not positioned or given to any container.
            if (appNode != null) {
                CocosNode container = appNode.f();

                sprite.d_3(appNode.getWidth(), appNode.getHeight());
                sprite.setPosition(appNode.A(), appNode.B());
                sprite.g(0.5f, 0.5f);
                sprite.setObject(appEntry);
                sprite.a((org.cocos2d.nodes.b) host);
                sprite.a((org.cocos2d.nodes.c) host);

                container.a(appNode, false);
                container.a_5(sprite);
            } else {
                System.out.println("not found sprite, tell me why ?? 55555...");
            }
            System.out.println(sprite);
        }

        org.cocos2d.nodes.e.a().requestRender();

        // A new bitmap, canvas and rectangle map start the next atlas, so rectangles recorded from
        // now on refer to the new bitmap and not to the one just wrapped.
        bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        spriteRects = new HashMap();

        cursorX = 0;
        cursorY = 0;

    }

    public ArrayList getTextures() {
        // Returns a copy, so a list held by a caller does not grow when later atlases are added
        // here.
        return new ArrayList(textures);
    }

    public CocosNode getSprite(AppEntry entry) {
        // Returns null for an entry that has not yet been built into an atlas or given its own
        // sprite.
        return (CocosNode) sprites.get(entry);
    }

    /**
     * Places one icon. If it fits across, it goes right of the previous icon. If not, and a whole
     * rowHeight plus this icon's height still fits below, it starts the next row at x 0. Otherwise
     * the icon is neither drawn nor recorded. Example: with cellWidth 256 and icons 64 wide,
     * cursorX goes 0, 64, 128, 192, and the fifth icon starts the next row at cursorY = rowHeight.
     */
    public void drawApp(AppEntry appEntry, boolean removeTextures) {
        View view = host.getIconView(appEntry);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        if (count == 0) {
            // On the first call, rowHeight starts at the first icon's height plus 2, replacing the
            // value set in the constructor.
            rowHeight = height + 2;
        }

        if (height > rowHeight) {
            // Because rowHeight only rises after the first call, rows never get shorter than the
            // tallest icon seen so far.
            rowHeight = height;
        }

        if (cursorX + width <= cellWidth) {
            // The canvas is shifted so the view draws its own origin at the cursor. It is then
            // shifted back so the next call starts from the bitmap's corner.
            canvas.translate(cursorX, cursorY);
            view.draw(canvas);
            canvas.translate(-cursorX, -cursorY);

            org.cocos2d.types.g r = org.cocos2d.types.g.a(cursorX, cursorY, width, height);
            spriteRects.put(appEntry, r);

            cursorX += width;

        } else if (cursorY + rowHeight + height <= cellHeight) {
            // This branch runs only when the icon does not fit across the row.
            cursorY += rowHeight;
            cursorX = 0 ;
            canvas.translate(cursorX, cursorY);
            view.draw(canvas);
            canvas.translate(-cursorX, -cursorY);

            org.cocos2d.types.g r = org.cocos2d.types.g.a(cursorX, cursorY, width, height);
            spriteRects.put(appEntry, r);
            cursorX += width;

        } else {
            System.err.println("app not added **************: ");
        }

        // the atlas is full: turn it into a texture and start a new one
        if (cursorY + rowHeight + rowHeight > cellHeight && cursorX + padding > cellWidth) {
            // The build runs when fewer than two row heights remain below the cursor and less than
            // padding remains to its right. For example, cellHeight 512, rowHeight 100 and cursorY
            // 320 give 520 > 512.
            buildAtlas(removeTextures);
        }

        // The counter rises even when the icon was skipped.
        count++;
    }

    /**
     * Passes each object in the given list to org.cocos2d.nodes.h.a().a. A null list does nothing,
     * and this instance's own textures list is not changed.
     */
    public void releaseTextures(ArrayList textures) {
        if (textures != null) {
            for (org.cocos2d.opengl.f texture : (ArrayList<org.cocos2d.opengl.f>) textures) {
                org.cocos2d.nodes.h.a().a(texture);
            }
        }
    }

    /**
     * Gives one app its own object, made from a bitmap of its icon view instead of a place in a
     * shared atlas. The sprite is then set up and given to the container the same way buildAtlas
     * does it. The object also joins textures, so getTextures includes it.
     */
    public void addAppSprite(AppEntry entry) {
        Bitmap bitmap = BitmapUtils.convertViewToBitmap(host.getIconView(entry));
        org.cocos2d.opengl.f texture = new org.cocos2d.opengl.f(bitmap);
        textures.add(texture);

        org.cocos2d.nodes.l sprite = org.cocos2d.nodes.l.a_9(texture);
        sprites.put(entry, sprite);
        CocosNode appNode = host.findNodeForApp(entry);
        if (appNode != null) {
            CocosNode container = appNode.f();

            sprite.d_3(appNode.getWidth(), appNode.getHeight());
            sprite.setPosition(appNode.A(), appNode.B());
            sprite.g(0.5f, 0.5f);
            sprite.setObject(entry);
            sprite.a((org.cocos2d.nodes.b) host);
            sprite.a((org.cocos2d.nodes.c) host);

            container.a(appNode, false);
            container.a_5(sprite);
        } else {
            System.out.println("not found sprite, tell me why ?? 55555...");
        }
        System.out.println(sprite);
    }
}
