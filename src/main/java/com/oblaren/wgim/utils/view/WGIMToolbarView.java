/*
 * Draws a one-row toolbar of keys, each placed at the left edge, the right edge or the center.
 * Each layout pass calls arrangeKeys, which sorts the entries by side; layoutRow then measures
 * each key to the set key width and padded height and places the group. onDraw paints the
 * background, the optional top and bottom separators, and then the keys. findButton resolves
 * touches to keys, which become click or long-click listener calls. Sizes, paddings and drawables
 * come from the setters, which store negative numbers as 0.
 */
package com.oblaren.wgim.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;
import com.oblaren.wgim.utils.widget.KeyPredicate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WGIMToolbarView extends WGIMButtonContainerView {
    /**
     * Receives released keys; when null, releases are ignored.
     */
    private KeyListener keyClickedListener = null;
    /**
     * Decides in canRepeat whether a held key repeats; when null, no key repeats.
     */
    private KeyPredicate keyLongClickedListener = null;
    /**
     * Holds ToolbarEntry items; their order is both the hit-test order and the drawing order.
     */
    private LinkedList entries = new LinkedList();
    /**
     * The size reported by onMeasure and used for separator widths; layoutRow positions keys by
     * the view's actual getWidth() instead.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int ctrlSeparatorHeight = 0;
    private int keyWidth = 0;
    private int horKeyMargin = 0;
    
    private ReloadableDrawableResource bgDrawable = null;
    private ReloadableDrawableResource ctrlSeparatorDrawable = null;
    
    private int horContentPadding = 0;
    private int verContentPadding = 0;
    /**
     * Stays false until the first arrangeKeys call, so findButton ignores touches before any key
     * has a position.
     */
    private boolean laidOut = false;
    
    private boolean drawTopSeparator = false;
    private boolean drawBottomSeparator = false;
    
    public WGIMToolbarView(Context context, ResettableTouch touch) {
        super(context, touch);
    }
    
    /**
     * Draws the resource stretched to w×h at (left, top) by translating the canvas and then
     * restoring it; it draws nothing for a null resource, when isNull() is true, or when both
     * sizes are zero or less.
     */
    private final void drawDrawable(Canvas canvas, 
            ReloadableDrawableResource drawableRes, int left, int top, int w, int h) {
        if (drawableRes == null || drawableRes.isNull()) return;
        if (w <= 0 && h <= 0) return;
        
        final Drawable drawable = drawableRes.getDrawable();
        if (drawable != null) {
            final int originLeft = 0;
            final int originTop = 0;
            
            drawable.setBounds(originLeft, originTop, w, h);
            canvas.translate(left, top);
            drawable.draw(canvas);
            canvas.translate(-left, -top);
        }
    }
    
    /**
     * Measures the keys of one group and places them side by side with horKeyMargin between them,
     * all at y = verContentPadding.
     */
    private final void layoutRow(List row, int side) {
        if (row == null || row.isEmpty()) return;
        
        // Margins fall only between keys, so n keys add n − 1 margins.
        int totalWidth = horKeyMargin * (row.size() - 1);
        // Key height is the view height minus top and bottom padding, floored at 0.
        final int keyHeight = clampNonNegative(mHeight - 2 * verContentPadding);
        
        // Compute dimensions.
        for (Iterator it = row.iterator(); it.hasNext();) {
            final KeyEntry key = (KeyEntry)it.next();
            key.measure(keyWidth, keyHeight);
            
            totalWidth += key.getWidth();
        }
        
        int posX = 0;
        // Example: view width 400, two keys 50 wide, margin 10 and padding 5 give a total width of
        // 110. Left starts at 5, right at 400 − 110 − 5 = 285, and center at (400 − 110) / 2 =
        // 145, where no padding is applied.
        if (side == -1) {
            posX = horContentPadding;
        } else if (side == 1) {
            posX = getWidth() - totalWidth - horContentPadding;
        } else {
            posX = (getWidth() - totalWidth) / 2;
        }
        
        // Compute positions.
        for (Iterator it = row.iterator(); it.hasNext();) {
            final KeyEntry key = (KeyEntry)it.next();
            
            key.setPosition(posX, verContentPadding);
            posX += key.getWidth() + horKeyMargin;
        }
    }
    
    /**
     * The groups are laid out in the order left, right, center; each group is placed from its own
     * edge or from the center.
     */
    @SuppressWarnings("unchecked")
    public final void arrangeKeys() {
        // Set before the empty check, so findButton is enabled even when there are no entries.
        laidOut = true;
        if (entries.isEmpty()) return;
        
        LinkedList left = null;
        LinkedList right = null;
        LinkedList center = null;
        
        for (Iterator it = entries.iterator(); it.hasNext();) {
            final ToolbarEntry entry = (ToolbarEntry)it.next();
            // Any side other than −1 or 1 counts as center.
            if (entry.side == -1) {
                if (left == null) left = new LinkedList();
                left.add(entry.key);
            } else if (entry.side == 1) {
                if (right == null) right = new LinkedList();
                right.add(entry.key);
            } else {
                if (center == null) center = new LinkedList();
                center.add(entry.key);
            }
        }
        
        layoutRow(left, -1);
        layoutRow(right, 1);
        layoutRow(center, 0);
    }
    
    private final int clampNonNegative(int value) {
        return (value < 0) ? 0 : value;
    }
    
    @Override
    protected final StatefulBox findButton(int x, int y) {
        // Coordinates are tested directly against key bounds; the first entry in list order whose
        // bounds contain the point wins.
        if (!laidOut) return null;
        
        for (Iterator it = entries.iterator(); it.hasNext();) {
            final ToolbarEntry entry = (ToolbarEntry)it.next();
            if (entry.key.getBounds().contains(x, y)) return entry.key;
        }
        
        return null;
    }
    
    @Override
    protected boolean canRepeat(StatefulBox button) {
        // With no long-click listener, no key repeats; otherwise the listener's test result
        // decides.
        return (keyLongClickedListener != null)
                ? keyLongClickedListener.test((KeyEntry)button) : false;
    }
    
    @Override
    protected final void onButtonReleased(StatefulBox button) {
        if (keyClickedListener != null) {
            keyClickedListener.onKey((KeyEntry)button);
        }
    }
    
    public final int getHorContentPadding() {
        return horContentPadding;
    }
    
    public final int getHorKeyMargin() {
        return horKeyMargin;
    }
    
    public final int getKeyWidth() {
        return keyWidth;
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
        // The background is stretched over the whole view and drawn first, so separators and keys
        // paint over it.
        if (bgDrawable != null) {
            final Drawable drawable = bgDrawable.getDrawable();
            if (drawable != null) {
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(canvas);
            }
        }
        
        // Separators need both a positive height and a drawable; the bottom one is placed so that
        // it ends at mHeight.
        if ((ctrlSeparatorHeight > 0) && (ctrlSeparatorDrawable != null)) {
            if (drawTopSeparator) {
                drawDrawable(canvas, ctrlSeparatorDrawable, 0, 0, mWidth, ctrlSeparatorHeight);
            }
            
            if (drawBottomSeparator) {
                drawDrawable(canvas, ctrlSeparatorDrawable, 0, 
                        mHeight - ctrlSeparatorHeight, mWidth, ctrlSeparatorHeight);
            }
        }
        
        for (Iterator it = entries.iterator(); it.hasNext();) {
            final ToolbarEntry entry = (ToolbarEntry)it.next();
            entry.key.draw(canvas);
        }
    }
    
    @Override
    protected final void onLayout(boolean changed, 
            int left, int top, int right, int bottom) {
        // Each layout pass re-runs arrangeKeys and ignores the given bounds, so size changes
        // reposition the keys.
        arrangeKeys();
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size set by setWidth and setHeight is reported as it
        // is.
        setMeasuredDimension(mWidth, mHeight);
    }
    
    public final void setBgDrawable(ReloadableDrawableResource bgDrawable) {
        this.bgDrawable = null;
        this.bgDrawable = bgDrawable;
    }
    
    public final void setCtrlSeparatorDrawable(ReloadableDrawableResource ctrlSepDrawable) {
        ctrlSeparatorDrawable = null;
        ctrlSeparatorDrawable = ctrlSepDrawable;
    }
    
    /**
     * As with the other size setters, a negative value is stored as 0.
     */
    public final void setCtrlSeparatorHeight(int ctrlSepHeight) {
        ctrlSeparatorHeight = clampNonNegative(ctrlSepHeight);
    }
    
    public final void setDrawBottomSeparator(boolean draw) {
        drawBottomSeparator = draw;
    }
    
    public final void setDrawTopSeparator(boolean draw) {
        drawTopSeparator = draw;
    }
    
    public final void setHeight(int height) {
        mHeight = clampNonNegative(height);
    }
    
    public final void setHorContentPadding(int padding) {
        horContentPadding = clampNonNegative(padding);
    }
    
    public final void setHorKeyMargin(int margin) {
        horKeyMargin = clampNonNegative(margin);
    }
    
    public final void setKeyWidth(int keyWidth) {
        this.keyWidth = clampNonNegative(keyWidth);
    }
    
    public final void setOnKeyClickedListener(KeyListener listener) {
        keyClickedListener = listener;
    }
    
    public final void setOnKeyLongClickedListener(KeyPredicate listener) {
        keyLongClickedListener = listener;
    }
    
    public final void setVerContentPadding(int padding) {
        verContentPadding = clampNonNegative(padding);
    }
    
    public final void setWidth(int width) {
        mWidth = clampNonNegative(width);
    }
}
