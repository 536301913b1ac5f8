/*
 * Combines a single-line candidate row with an expanded multi-line layout held in a PopupWindow,
 * and fans each setter out to the child views concerned. Width, function-area width and combo mode
 * are linked: setWidth resizes the multi-line children and the popup, then reapplies setComboMode,
 * which splits the single-line row between the candidate view and its function area. On its own,
 * this view only measures and lays out the single-line layout over its full size.
 */
package com.oblaren.wgim.utils.view.combo;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.oblaren.gbime.engine.CandidateGenerator;
import com.oblaren.gfc.theme.ReloadableDrawableResource;
import com.oblaren.wgim.utils.layout.drawable.ColorSource;
import com.oblaren.wgim.utils.layout.drawable.DrawableSource;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.canvasitem.IconItem;

public class WGIMCandidateComboView extends ViewGroup {
    private WGIMCandidateComboView$SingleLineCandsLayout singleLineLayout; 
	private ExpandedComboLayout         multiLineLayout;
    private PopupWindow                 multiLinePopup;

	/**
	 * Read directly by SingleLineCandsLayout as its measured size.
	 */
	int              mWidth;
	int              mHeight;
	int              heightExpanded;
	/**
	 * Read by SingleLineCandsLayout.onLayout to decide whether the function area is placed.
	 */
	boolean          comboMode;
	private int      funcAreaWidth;
	private ComboEventListener          listener;
	private CandidateGenerator pageManager;

	/**
	 * Replaces every child of the holder with a single IconItem built from s, so repeated calls
	 * swap the icon rather than adding more.
	 */
	private final void applyKeyIcon(StackLayout h, DrawableSource s) {
		final IconItem item = new IconItem(s);
		h.clearChildren();
		h.addChild(item);
	}

	private final int clampNonNegative(int v) {
		return v < 0 ? 0 : v;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The single-line layout fills the whole view.
        singleLineLayout.layout(0, 0, mWidth, mHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
        // Hands on the parent's specs unchanged; the child ignores them and sizes itself from
        // mWidth and mHeight.
        singleLineLayout.measure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCandItemFontSize(float v) {
        multiLineLayout.multiLineCandsView.setCandItemFontSize(v);
        singleLineLayout.candView.setCandItemFontSize(v);
	}

	public void setCandItemTextColorSet(ColorSource s) {
        multiLineLayout.multiLineCandsView.setCandItemTextColorSet(s);
        singleLineLayout.candView.setCandItemTextColorSet(s);
	}

	public final void setCandItemTextPaint(Paint p) {
        multiLineLayout.multiLineCandsView.setCandItemTextPaint(p);
        singleLineLayout.candView.setCandItemTextPaint(p);
	}

	public final void setCollapseKeyIcon(DrawableSource s) {
		applyKeyIcon(multiLineLayout.nextPageKeyHolder, s);
	}

	/**
	 * With mWidth 480 and funcAreaWidth 80, combo mode gives the candidate view 400 and a visible
	 * function area 80 wide; otherwise the candidate view takes all 480 and the function area gets
	 * width 0.
	 */
	public final void setComboMode(boolean v) {
		comboMode = v;

		if (comboMode) {
			singleLineLayout.candView.setWidth(mWidth - funcAreaWidth);
			singleLineLayout.candView.setStandalone(false);
		
			singleLineLayout.funcArea.setWidth(funcAreaWidth);
			singleLineLayout.funcArea.setVisibility(VISIBLE);
		} else {
			singleLineLayout.candView.setWidth(mWidth);
			singleLineLayout.candView.setStandalone(true);
		
			singleLineLayout.funcArea.setWidth(0);
			// INVISIBLE keeps the function area as a child but stops it drawing; onLayout also
			// skips placing it outside combo mode.
			singleLineLayout.funcArea.setVisibility(INVISIBLE);
		}

		// Both children must re-layout for the new widths to take effect.
		singleLineLayout.candView.requestLayout();
		singleLineLayout.funcArea.requestLayout();
	}

	public final void setDeleteKeyIcon(DrawableSource s) {
		applyKeyIcon(multiLineLayout.deleteKeyHolder, s);
	}

	public final void setEvtListener(ComboEventListener l) {
		listener = l;
	}

	public final void setExpandKeyIcon(DrawableSource s) {
		applyKeyIcon(singleLineLayout.candidateLayout, s);
	}

	public final void setFuncAreaHorContentPadding(int v) {
        singleLineLayout.funcArea.setHorContentPadding(v);
        multiLineLayout.funcKeyArea.setHorContentPadding(v);
	}

	public final void setFuncAreaVerContentPadding(int v) {
        singleLineLayout.funcArea.setVerContentPadding(v);
        multiLineLayout.funcKeyArea.setVerContentPadding(v);
	}

	public final void setFuncAreaWidth(int v) {
		// Only values from 0 up to but not including mWidth are kept, so mWidth must be set first;
		// with mWidth 0 every value is ignored, and rejected values are dropped silently.
		if (v >= 0 && v < mWidth) {
			funcAreaWidth = v;
			// Reapplying the current width pushes the new split into the multi-line layout, the
			// popup and the single-line row.
			setWidth(mWidth);
		}
	}

	public final void setHeight(int v) {
		// Sets this view's height and the heights of both single-line children; the expanded
		// height is handled separately by setHeightExpanded.
		mHeight = clampNonNegative(v);
        singleLineLayout.candView.setHeight(v);
        singleLineLayout.funcArea.setHeight(v);
	}

	public final void setHeightExpanded(int v) {
		// The multi-line candidate view, its function key area and the popup all share this one
		// height.
		heightExpanded = clampNonNegative(v);
        multiLineLayout.multiLineCandsView.setHeight(heightExpanded);
        multiLineLayout.funcKeyArea.setHeight(heightExpanded);
        multiLinePopup.setHeight(heightExpanded);
	}

	public final void setLineSpace(int v) {
        multiLineLayout.multiLineCandsView.setLineSpace(v);
	}

	public final void setMultiCandsFuncAreaBackgroundDrawable(Drawable d) {
		multiLineLayout.funcKeyArea.setBackgroundDrawable(d);
	}

	public final void setMultiCandsFuncKeyBgIconSet(DrawableSource s) {
		multiLineLayout.funcKeyArea.setKeyBgIconSet(s);
	}

	public void setMultiLineCandAreaHorContentPadding(int v) {
		multiLineLayout.multiLineCandsView.setHorContentPadding(v);
	}

	public void setMultiLineCandAreaVerContentPadding(int v) {
		multiLineLayout.multiLineCandsView.setVerContentPadding(v);
	}

	public void setMultiLineCandItemBgIconSet(DrawableSource s) {
		multiLineLayout.multiLineCandsView.setCandItemBgIconSet(s);
	}

	public void setMultiLineCandItemHorContentPadding(int v) {
		multiLineLayout.multiLineCandsView.setCandItemHorContentPadding(v);
	}

	public void setMultiLineCandItemVerContentPadding(int v) {
		multiLineLayout.multiLineCandsView.setCandItemVerContentPadding(v);
	}

	public final void setMultiLineCandsBackgroundDrawable(Drawable d) {
		multiLinePopup.setBackgroundDrawable(d);
	}

	public final void setNextPageKeyIcon(DrawableSource s) {
		applyKeyIcon(multiLineLayout.expandKeyHolder, s);
	}

	public final void setOnItemClickedListener(ItemClickListener l) {
		multiLineLayout.multiLineCandsView.setOnItemClickedListener(l);
		singleLineLayout.candView.setOnItemClickedListener(l);
	}

	public final void setOnItemLongClickedListener(ItemPredicate l) {
		multiLineLayout.multiLineCandsView.setOnItemLongClickedListener(l);
		singleLineLayout.candView.setOnItemLongClickedListener(l);
	}

	public final void setPageManager(CandidateGenerator v) {
		pageManager = v;
	}

	public final void setPrevPageKeyIcon(DrawableSource s) {
		applyKeyIcon(multiLineLayout.prevPageKeyHolder, s);
	}

	public final void setSingleCandsFuncAreaBackgroundDrawable(Drawable d) {
        singleLineLayout.funcArea.setBackgroundDrawable(d);
	}
	
	public final void setSingleCandsFuncKeyBgIconSet(DrawableSource s) {
        singleLineLayout.funcArea.setKeyBgIconSet(s);
	}

	public void setSingleLineCandAreaHorContentPadding(int v) {
        singleLineLayout.candView.setHorContentPadding(v);
	}

	public void setSingleLineCandAreaVerContentPadding(int v) {
        singleLineLayout.candView.setVerContentPadding(v);
	}

	public void setSingleLineCandItemBgIconSet(DrawableSource s) {
        singleLineLayout.candView.setCandItemBgIconSet(s);
	}

	public void setSingleLineCandItemHorContentPadding(int v) {
        singleLineLayout.candView.setCandItemHorContentPadding(v);
	}

	public final void setSingleLineCandItemSeparatorDrawable(ReloadableDrawableResource d) {
        singleLineLayout.candView.setItemSeparatorDrawable(d);
	}

	public void setSingleLineCandItemSeparatorWidth(int v) {
        singleLineLayout.candView.setItemSeparatorWidth(v);
	}

	public void setSingleLineCandItemVerContentPadding(int v) {
        singleLineLayout.candView.setCandItemVerContentPadding(v);
	}

	public final void setWidth(int v) {
		mWidth = clampNonNegative(v);
		// The multi-line candidates take the width left over after the function key area, and the
		// popup spans the full width.
		multiLineLayout.multiLineCandsView.setWidth(mWidth - funcAreaWidth);
		multiLineLayout.funcKeyArea.setWidth(funcAreaWidth);
		multiLinePopup.setWidth(mWidth);
		// Rebuilds the single-line split from the new width without changing the mode.
		setComboMode(comboMode);
	}

	protected WGIMCandidateComboView() {
		super(null);
	}
}
