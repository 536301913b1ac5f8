/*
 * Arranges function keys in a grid that is keyLines keys wide, filled row by row in the order
 * addKey received them. onMeasure gives every key the same cell size, derived from mWidth and
 * mHeight minus padding and gaps. onLayout walks the keys, wrapping to a new row after every
 * keyLines keys. Hit testing, repeat checks and click delivery follow the same path as the
 * single-column area: findButton returns nothing until onLayout has run once.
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

public class MutilLineFuncKeyArea extends WGIMButtonContainerView {
	private KeyListener         keyClickedListener;
	private KeyPredicate        keyLongClickedListener;
	/**
	 * Insertion order becomes reading order: left to right, then top to bottom.
	 */
	private final LinkedList    keys;

	private int                 mWidth;
	private int                 mHeight;
	private int                 keyRows;
	private int                 keyLines;
	private int                 rowSeparatorHeight;
	private int                 separatorWidth;
	private ReloadableDrawableResource bgDrawable;
	private int                 horContentPadding;
	private int                 verContentPadding;

	private boolean             laidOut;

	public MutilLineFuncKeyArea(Context context, ResettableTouch t) {
		super(context, t);

		keyClickedListener = null;
		keyLongClickedListener = null;
		keys = new LinkedList();

		mWidth = 0;
		mHeight = 0;
		keyRows = 1;
		keyLines = 1;
		rowSeparatorHeight = 0;
		separatorWidth =0;
		bgDrawable = null;
		horContentPadding = 0;
		verContentPadding = 0;

		laidOut = false;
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
				// The first key in insertion order whose bounds contain the point is returned.
				if (key.getBounds().contains(x, y)) {
					return key; 
				}
			}
		}
		return null;
	}

	@Override
	protected boolean canRepeat(StatefulBox button) {
		// Without a long-click predicate, no key repeats.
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
		// Keys draw at the positions onLayout gave them; no separators are painted here, so
		// separatorWidth and rowSeparatorHeight only act as empty gaps.
		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			final KeyEntry key = (KeyEntry)iter.next();
			key.draw(canvas);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		laidOut = true;
		if (!keys.isEmpty()) {
			int x = horContentPadding;
			int y = verContentPadding;
			// Counts the keys already placed in the current row.
			int l = 0;
			final Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				final KeyEntry key = (KeyEntry)iter.next();
                // Start a new row once the current one is full.
                if (l == keyLines) {
                    x = horContentPadding;
                    // The row advance uses the height of the first key of the new row plus the row
                    // gap; with keyLines 2 and five keys, the rows hold keys 0-1, 2-3 and 4.
                    y += key.getHeight() + rowSeparatorHeight;
                    l = 0;    
                }
                
                key.setPosition(x, y);
                // Steps right by the key's measured width plus the column gap, so onMeasure must
                // have run first.
                x += key.getWidth() + separatorWidth;
                l++;
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);

        // The column width splits what remains after padding and the keyLines-1 gaps: mWidth 200,
        // padding 10, keyLines 3 and gap 4 give (200-20-8)/3 = 57.
        final int w = clampNonNegative((mWidth - horContentPadding*2 - (keyLines-1)*separatorWidth)
                                 / keyLines);
		// Rows are split the same way from mHeight, verContentPadding and the row gap; the
		// remainder of the integer division is left unused.
		int h = clampNonNegative((mHeight - verContentPadding*2 - (keyRows-1)*rowSeparatorHeight)
								 / keyRows);
		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			final KeyEntry key = (KeyEntry)iter.next();
			key.measure(w, h);
		}
	}

	public final void setBgDrawable(ReloadableDrawableResource res) {
		bgDrawable = null;
		bgDrawable = res;
	}

	public final void setHeight(int v) {
		mHeight = clampNonNegative(v);
	}

	public final void setHorContentPadding(int v) {
		horContentPadding = clampNonNegative(v);
	}

	/**
	 * Only keys that are already added receive the drawable set.
	 */
	public final void setKeyBgIconSet(DrawableSource s) {
		final Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			((KeyEntry)iter.next()).setDrawables(s);
		}
	}

	public final void setKeyLines(int v) {
		// Clamped to at least one key per row, which keeps the width division in onMeasure away
		// from zero.
		keyLines = clampMinOne(v);
	}

	public final void setKeyRows(int v) {
		keyRows = clampMinOne(v);
	}

	public final void setOnKeyClickedListener(KeyListener l) {
		keyClickedListener = l;
	}

	public final void setOnKeyLongClickedListener(KeyPredicate l) {
		keyLongClickedListener = l;
	}

	public final void setRowSeparatorHeight(int v) {
		rowSeparatorHeight = clampNonNegative(v);
	}

	public final void setSeparatorWidth(int v) {
		separatorWidth = clampNonNegative(v);
	}

	public final void setVerContentPadding(int v) {
		verContentPadding = clampNonNegative(v);
	}

	public final void setWidth(int v) {
		mWidth = clampNonNegative(v);
	}
}
