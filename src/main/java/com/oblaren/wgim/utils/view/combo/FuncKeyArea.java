/*
 * Builds a single column of function keys inside a touch-handling button container. addKey appends
 * keys in order. onMeasure gives every key the content width and an equal share of the height
 * across keyRows. onLayout stacks the keys top to bottom with rowSeparatorHeight gaps, and onDraw
 * paints the background, optional separators and then the keys. The superclass's touch handling
 * calls findButton to hit-test, canRepeat to consult the long-click predicate and onButtonReleased
 * to hand the key to the click listener.
 */
package com.oblaren.wgim.utils.view.combo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.framework.lolila.view.ResettableTouch;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.layout.drawable.StatefulBox;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;
import com.oblaren.wgim.utils.widget.KeyPredicate;
import com.oblaren.wgim.utils.view.WGIMButtonContainerView;

import java.util.Iterator;
import java.util.LinkedList;

public class FuncKeyArea extends WGIMButtonContainerView {
	private KeyListener        keyClickedListener;
	private KeyPredicate       keyLongClickedListener;
	/**
	 * Holds KeyEntry objects in the order addKey received them; that order sets both the
	 * top-to-bottom stacking and which key wins a hit test.
	 */
	private final LinkedList   keys;

	private int                mWidth;
	private int                mHeight;
	private int                keyRows;
	private int                rowSeparatorHeight;
	private ReloadableDrawableResource bgDrawable;
	private ReloadableDrawableResource rowSeparatorDrawable;
	private int                horContentPadding;
	private int                verContentPadding;

	/**
	 * Becomes true on the first onLayout and is never reset; until then findButton reports no hit
	 * because no key has a position yet.
	 */
	private boolean            laidOut;
	private boolean            drawSeparator;

	public FuncKeyArea(Context context, ResettableTouch t) {
		super(context, t);

		keyClickedListener = null;
		keyLongClickedListener = null;
		keys = new LinkedList();

		mWidth = 0;
		mHeight = 0;
		keyRows = 1;
		rowSeparatorHeight = 0;
		bgDrawable = null;
		rowSeparatorDrawable = null;
		horContentPadding = 0;
		verContentPadding = 0;

		laidOut = false;
		drawSeparator = false;
	}

	/**
	 * Draws res stretched to a w by h box at (x, y) by moving the canvas origin there and back
	 * again, so later drawing in onDraw is not shifted; nothing is drawn when the resource is
	 * missing or reports null, or when both sizes are zero or less.
	 */
	private final void drawBgIcon(Canvas canvas, ReloadableDrawableResource res, int x, int y, int w, int h) {
		if (res != null
			&& !res.isNull()
			&& (w > 0 || h > 0)) {
			final Drawable d = res.getDrawable();
			if (d != null) {
				d.setBounds(0, 0, w, h);
				canvas.translate(x, y);
				d.draw(canvas);
				canvas.translate(0-x, 0-y);
			}
		}
	}

	private final int clampNonNegative(int v) {
		return v < 0 ? 0 : v;
	}

	private final int clampMinOne(int v) {
		return v < 1 ? 1 : v;
	}

	@Override
	protected final StatefulBox findButton(int x, int y) {
		if (laidOut) {
			final Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				final KeyEntry key = (KeyEntry)iter.next();
				if (key.getBounds().contains(x, y)) {
					return key; 
				}
			}
		}
		return null;
	}

	@Override
	protected boolean canRepeat(StatefulBox button) {
		// Repeating is allowed only when a long-click predicate is set and it accepts the key;
		// with no predicate, no key repeats.
		return (keyLongClickedListener != null ?
				keyLongClickedListener.test((KeyEntry)button) : false);
	}

	@Override
	protected final void onButtonReleased(StatefulBox button) {
		if (keyClickedListener != null) {
			keyClickedListener.onKey((KeyEntry)button);
		}
	}

	public final void addKey(KeyEntry key) {
		if (key != null) {
			keys.add(key);
		}
	}

	public final int getHorContentPadding() {
		return horContentPadding;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Draw background.
		if (bgDrawable != null) {
			final Drawable d = bgDrawable.getDrawable();
			if (d != null) {
				d.setBounds(0, 0, getWidth(), getHeight());
				d.draw(canvas);
			}
		}

		// The running y follows the positions onLayout assigned, so each separator lands in the
		// gap just above every key after the first; the keys themselves draw at their own stored
		// positions.
		int y = verContentPadding;
		final int w = clampNonNegative(getWidth() - horContentPadding*2);
		boolean first = true;
		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			final KeyEntry key = (KeyEntry)iter.next();
			if (first) {
				// Don't draw separator upon first row.
				first = false;
			} else {
				if (drawSeparator) {
					drawBgIcon(canvas, rowSeparatorDrawable,
							   horContentPadding, y, w, rowSeparatorHeight);
				}
				// The gap is added even when drawSeparator is false, which keeps y in step with
				// the layout.
				y += rowSeparatorHeight;
			}

			key.draw(canvas);
			y += key.getHeight();
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		laidOut = true;
		if (!keys.isEmpty()) {
			int x = horContentPadding;
			int y = verContentPadding;
			final Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				final KeyEntry key = (KeyEntry)iter.next();
				key.setPosition(x, y);
				// Each step adds the key's height plus the row gap, so the heights set in
				// onMeasure must already be in place; every key starts at the left padding.
				y += rowSeparatorHeight + key.getHeight();
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view always takes mWidth by mHeight from its setters and ignores the parent's
		// measure specs.
		setMeasuredDimension(mWidth, mHeight);

		// Splits the height left after padding and the keyRows-1 gaps evenly by integer division:
		// mHeight 100, padding 5, keyRows 3 and gap 2 give (100-10-4)/3 = 28 per key, whatever the
		// actual key count.
		int h = clampNonNegative((mHeight - verContentPadding*2 - (keyRows-1)*rowSeparatorHeight)
								 / keyRows);
		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			final KeyEntry key = (KeyEntry)iter.next();
			key.measure(mWidth - horContentPadding*2, h);
		}
	}

	public final void setBgDrawable(ReloadableDrawableResource res) {
		bgDrawable = null;
		bgDrawable = res;
	}

	// Set whether we should draw separator between rows.
	public final void setDrawSeparator(boolean flag) {
		drawSeparator = flag;
	}

	public final void setHeight(int v) {
		mHeight = clampNonNegative(v);
	}

	public final void setHorContentPadding(int v) {
		horContentPadding = clampNonNegative(v);
	}

	/**
	 * Applies the drawable set only to keys already added; keys added afterwards keep their own
	 * drawables.
	 */
	public final void setKeyBgIconSet(DrawableSource s) {
		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			((KeyEntry)iter.next()).setDrawables(s);
		}
	}

	public final void setKeyRows(int v) {
		// At least one row, which also keeps the division in onMeasure away from zero.
		keyRows = clampMinOne(v);
	}

	public final void setOnKeyClickedListener(KeyListener l) {
		keyClickedListener = l;
	}

	public final void setOnKeyLongClickedListener(KeyPredicate l) {
		keyLongClickedListener = l;
	}

	public final void setRowSeparatorDrawable(ReloadableDrawableResource res) {
		rowSeparatorDrawable = null;
		rowSeparatorDrawable = res;
	}

	public final void setRowSeparatorHeight(int v) {
		rowSeparatorHeight = clampNonNegative(v);
	}

	public final void setVerContentPadding(int v) {
		verContentPadding = clampNonNegative(v);
	}

	public final void setWidth(int v) {
		mWidth = clampNonNegative(v);
	}
}
