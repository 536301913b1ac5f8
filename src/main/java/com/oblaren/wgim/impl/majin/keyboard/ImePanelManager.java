/*
 * Builds and owns the input panel's views: two toolbars, a candidate combo, a single-line
 * candidate strip, the key grid and three popups, arranged as rows of a FlowLayout inside a
 * controller view. buildViews must run first, because most methods use the views it creates
 * without null checks. Listener classes in this package reach the package-private candidateCombo
 * directly, and pending syllables and session state come from the static ImeSession. Before a view
 * is added to the layout, hasChild is checked, and hideSingleLineCandidates removes the toolbar
 * row that setSingleLineCandidatePageManager inserted. After destroy drops the references, most
 * methods throw NullPointerException.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.oblaren.gbime.engine.CandidateGenerator;
import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.theme.ColorResource;
import com.oblaren.gfc.theme.WeakDrawableResource;
import com.oblaren.wgim.framework.lolila.controller.ControllerHost;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.layout.drawable.ColorArray;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;
import com.oblaren.wgim.utils.widget.KeyPredicate;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.view.ButtonGrid;
import com.oblaren.wgim.utils.view.FlowLayout;
import com.oblaren.wgim.utils.view.FuncKeyPopup;
import com.oblaren.wgim.utils.view.IndexedStringListener;
import com.oblaren.wgim.utils.view.InputBarPopup;
import com.oblaren.wgim.utils.view.OnItemClickListener;
import com.oblaren.wgim.utils.view.OnRefreshListener;
import com.oblaren.wgim.utils.view.TextMenuPopup;
import com.oblaren.wgim.utils.view.WGIMControllerView;
import com.oblaren.wgim.utils.view.WGIMKeyboardView;
import com.oblaren.wgim.utils.view.WGIMSingleLineCandidateViewEx;
import com.oblaren.wgim.utils.view.WGIMToolbarView;
import com.oblaren.wgim.utils.view.combo.ComboEventListener;
import com.oblaren.wgim.utils.view.combo.WGIMCandidateComboViewEx;

import java.util.LinkedList;
import java.util.List;

public final class ImePanelManager {
	// NOTE: Toolbars.
	private WGIMToolbarView mainToolbar = null;
	/**
	 * Toolbar that gets its own new first row when the single-line candidate strip is added;
	 * mainToolbar is the one laid out at build time and the anchor of the input bar.
	 */
	private WGIMToolbarView altToolbar = null;

	// NOTE: Popup windows.
	private String[] modeCaptions = null;
	/**
	 * Shows modeCaptions; its listener is installed by setModePopupListener.
	 */
	private TextMenuPopup modePopup = null;	
	/**
	 * Popup holding text set by showInputBarText, anchored on mainToolbar; inputBarShown records
	 * whether it has been shown.
	 */
	private InputBarPopup inputBar = null;
	/**
	 * Menu shown below the keyboard; its key clicks go to the same listener as the keyboard's, via
	 * setKeyClickListener.
	 */
	private FuncKeyPopup menuPopup = null;
	
	// NOTE: Views.
	WGIMCandidateComboViewEx candidateCombo = null;
	/**
	 * Paged single-line strip, added to the layout only by setSingleLineCandidatePageManager.
	 */
	private WGIMSingleLineCandidateViewEx singleLineCandidates = null;
	private WGIMKeyboardView keyboard = null;
	/**
	 * Root view returned by getControllerView; it wraps layout.
	 */
	private WGIMControllerView controllerView = null;
	/**
	 * Rows of views; right after buildViews it holds the mainToolbar row and the keyboard row.
	 */
	private FlowLayout layout = null;
	
	// NOTE: States.
	private boolean inputBarShown = false;	
	/**
	 * Function area width read in buildViews and kept so restoreCandidateDefaults and
	 * restoreFuncAreaWidth can undo showCandidateComboWithoutFunc setting it to 0.
	 */
	private int funcAreaWidth = 0;
	/**
	 * Default strings from the style; alternateCandidates holds the style's number set, which
	 * showAlternateCandidates swaps in.
	 */
	private String[] defaultCandidates = null;
	private String[] alternateCandidates = null;
	/**
	 * Selected syllable index, -1 for none; showSyllables passes it to the combo and
	 * ExpandKeyClickListener sends it plus one to the session.
	 */
	int selectedIndex = -1;


	/**
	 * True from the moment setSingleLineCandidatePageManager adds the strip until
	 * hideSingleLineCandidates removes it.
	 */
	public boolean isSingleLineCandidateInLayout() {
		return layout.hasChild(singleLineCandidates);
	}

	public boolean isMenuShowing() {
		// False when the menu popup was never built or destroy has cleared it.
		return menuPopup != null ? menuPopup.isShowing() : false;
	}

	public void ignoreItemClick(ItemClickListener listener) {
		// Intentionally does nothing.
	}

	/**
	 * Adds the combo and then the strip, whether or not the strip is currently in the layout.
	 */
	public void collectCandidateViews(List collection) {
		collection.add(candidateCombo);
		collection.add(singleLineCandidates);
	}

	public SizedItem getCandidateItem(int idx) {
		return candidateCombo.getCandidateAt(idx);
	}

	public void setInputBarClickListener(android.view.View.OnClickListener listener) {
		inputBar.setClickListener(listener);
	}	

	/**
	 * The generator is installed and reloaded before the hasChild check, so replacing it on a
	 * combo already in the layout only refreshes the combo and does not add it a second time.
	 */
	public void setCandidatePageManager(CandidateGenerator pageManager) {
		candidateCombo.setPageManager(pageManager);
		candidateCombo.reload();

		if (!layout.hasChild(candidateCombo)) {
			layout.addChild(candidateCombo, mainToolbar);
		}
	}

	/**
	 * Creates every view and popup from theme resources and the style's sizes, wires the combo's
	 * function-area and expand listeners, and starts the layout with the main toolbar row and then
	 * the keyboard row.
	 */
	public void buildViews(ControllerHost host, KeyboardStyle style) {
		final Context context = host.getContext();
		// Both toolbars, the combo and the single-line strip all take their background from this
		// one resource.
		final WeakDrawableResource toolbarBg = new WeakDrawableResource(context, "majin_toolbar_bg_theme");

		WeakDrawableResource topBtnBg = new WeakDrawableResource(context, "majin_inputbar_bg_theme");
		final DrawableArray topBtnBgIcon = new DrawableArray(null, topBtnBg, null, null, null, topBtnBg);
		
		// This height is reused for both toolbars, the collapsed combo and the strip.
		final int toolbarHeight = GBResourceUtils.getDimensionPixel(context, "majin_toolbar_height_default", 500);
		final ColorResource normalTextColor = new ColorResource(context, "majin_cand_text_color_normal_theme");
		final ColorResource selTextColor = new ColorResource(context, "majin_cand_text_color_selected_theme");
		final ColorArray textColorIcon = new ColorArray(normalTextColor, normalTextColor, null, null, selTextColor, selTextColor);
		
		// Create main toolbar.
		mainToolbar = new WGIMToolbarView(context, host.getViewListener());
		mainToolbar.setWidth(style.keyboardWidth);
		mainToolbar.setHeight(toolbarHeight);
		mainToolbar.setHorContentPadding(4);
		mainToolbar.setBackgroundDrawable(toolbarBg.getDrawable());
		mainToolbar.setKeyWidth(GBResourceUtils.getDimensionPixel(context, "majin_toolbar_key_width", 100));

		// Prepare alternate toolbar.
		altToolbar = new WGIMToolbarView(context, host.getViewListener());
		altToolbar.setWidth(style.keyboardWidth);
		altToolbar.setHeight(toolbarHeight);
		altToolbar.setHorContentPadding(4);
		altToolbar.setBackgroundDrawable(toolbarBg.getDrawable());
		altToolbar.setKeyWidth(GBResourceUtils.getDimensionPixel(context, "majin_toolbar_key_width", 100));

		// Create candidate combo.
		candidateCombo = new WGIMCandidateComboViewEx(context, host.getViewListener());
		candidateCombo.setWidth(style.keyboardWidth);
 
		funcAreaWidth = GBResourceUtils.getDimensionPixel(context, "majin_cand_func_area_width", 4);
		candidateCombo.setFuncAreaWidth(funcAreaWidth);
		
		// The syllable list starts with the same width as the function area;
		// ExpandKeyClickListener sets it to 0 when there are no syllables.
		candidateCombo.setSyllListWidth(GBResourceUtils.getDimensionPixel(context, "majin_cand_func_area_width", 4));
		candidateCombo.setHeight(toolbarHeight);
		// Expanded, the combo spans the toolbar plus the keyboard, e.g. 100 + 600 = 700 pixels.
		candidateCombo.setHeightExpanded(toolbarHeight + style.keyboardHeight);
		candidateCombo.setBackgroundDrawable(toolbarBg.getDrawable());

		candidateCombo.setSingleLineCandItemBgIconSet(topBtnBgIcon);
		
		DrawableArray bgIcon = new DrawableArray(
			new WeakDrawableResource(context, "majin_cand_item_multi_bg_normal_theme"),
			new WeakDrawableResource(context, "majin_cand_item_multi_bg_press_theme"),
			new WeakDrawableResource(context, "majin_cand_item_multi_bg_normal_theme"));
		candidateCombo.setMultiLineCandItemBgIconSet(bgIcon);
		
		// Single-line items and function keys share topBtnBgIcon with the strip, while the
		// multi-line function keys use the style's key background selector.
		candidateCombo.setSingleCandsFuncKeyBgIconSet(topBtnBgIcon);
		candidateCombo.setMultiCandsFuncKeyBgIconSet(style.keyBgSelector);
		candidateCombo.setSyllListItemDrawable(
			GBResourceUtils.getResID(context, "drawable", "majin_cand_item_multi_func_key_bg_normal_theme"));
		candidateCombo.setSyllListItemHeightLineDrawable(
			GBResourceUtils.getResID(context, "drawable", "majin_cand_item_multi_bg_press_theme"));
		
		WeakDrawableResource muliLineCandsBgDraw = new WeakDrawableResource(context, "majin_cand_multi_bg_theme");
		candidateCombo.setMultiLineCandsBackgroundDrawable(muliLineCandsBgDraw.getDrawable());
		
		// The on-screen item count comes from an integer resource looked up by name and then read
		// through Resources.getInteger.
		candidateCombo.setItemOnScreenCount(
			context.getResources().getInteger(
			GBResourceUtils.getResID(context, "integer", "majin_syll_item_count_multiline")));
		candidateCombo.setCandItemTextColorSet(textColorIcon);
		
		// Syllable text uses plain white, not a themed color like the candidate text.
		candidateCombo.setSyllListItemTextColorSet(Color.WHITE);
		candidateCombo.setCandItemFontSize(GBResourceUtils.getDimension(context, "majin_cand_item_text_size", 0.12f));
		candidateCombo.setSyllListItemFontSize(
			GBResourceUtils.getDimension(context, "majin_syll_item_text_size", 12));
		candidateCombo.setCandItemTextPaint(style.paint);
		candidateCombo.setSyllListItemTextPaint(style.paint);
		
		// The same item paddings and area paddings are reused further down for the single-line
		// strip.
		int horCanPad = GBResourceUtils.getDimensionPixel(context, "majin_cand_item_content_padding_hor", 4);
		int verCanPad = GBResourceUtils.getDimensionPixel(context, "majin_cand_item_content_padding_ver", 4);
		candidateCombo.setSingleLineCandItemHorContentPadding(horCanPad);
		candidateCombo.setSingleLineCandItemVerContentPadding(verCanPad);
		candidateCombo.setMultiLineCandItemHorContentPadding(horCanPad);
		candidateCombo.setMultiLineCandItemVerContentPadding(verCanPad);
		
		int horAreaPad = GBResourceUtils.getDimensionPixel(context, "majin_cand_content_padding_hor", 4);
		int verAreaPad = GBResourceUtils.getDimensionPixel(context, "majin_cand_content_padding_ver", 4);
		candidateCombo.setSingleLineCandAreaHorContentPadding(horAreaPad);
		candidateCombo.setSingleLineCandAreaVerContentPadding(verAreaPad);
		// Only the single-line area gets padding; the multi-line area and the function area get
		// none.
		candidateCombo.setMultiLineCandAreaHorContentPadding(0);
		candidateCombo.setMultiLineCandAreaVerContentPadding(0);
		candidateCombo.setFuncAreaHorContentPadding(0);
		candidateCombo.setFuncAreaVerContentPadding(0);
		
		int sep = GBResourceUtils.getDimensionPixel(context, "majin_cand_item_separator_width", 2);
		candidateCombo.setSingleLineCandItemSeparatorWidth(sep);
		candidateCombo.setSingleLineCandItemSeparatorDrawable(
			new WeakDrawableResource(context, "majin_cand_item_sp_theme"));
		
		int lineSpace = GBResourceUtils.getDimensionPixel(context, "majin_cand_line_space", 2);
		candidateCombo.setLineSpace(lineSpace);
		
		int ssHeight = 
			GBResourceUtils.getDimensionPixel(context, "majin_cand_sylllist_line_space", 2);
		candidateCombo.setSyllListSpHeight(ssHeight);
		
		DrawableArray expKeyIcon = new DrawableArray(
			new WeakDrawableResource(context, "majin_cand_icon_expand_theme"),
			new WeakDrawableResource(context, "majin_cand_icon_expand_theme"),
			new WeakDrawableResource(context, "majin_cand_icon_expand_disable_theme"));
		candidateCombo.setExpandKeyIcon(expKeyIcon);
		
		WeakDrawableResource colBtnIcon = new WeakDrawableResource(context, "majin_cand_icon_collapse_theme");
		candidateCombo.setCollapseKeyIcon(new DrawableArray(colBtnIcon, colBtnIcon));
		
		DrawableArray muDelIcon =
			new DrawableArray(
			new WeakDrawableResource(context, "majin_keyboard_icon_delete_theme"),
			new WeakDrawableResource(context, "majin_keyboard_icon_delete_theme"));
		candidateCombo.setMutilLineDeleteKeyIcon(muDelIcon);
		// Both listeners receive this manager so they can redisplay syllables and reach
		// candidateCombo.
		candidateCombo.setOnFuncKeyAreaItemCLickListener(new FuncKeyAreaClickListener(this));
		candidateCombo.setOnExpandKeyCLickListener(new ExpandKeyClickListener(this));
		
		candidateCombo.setSingleLineDeleteKeyIcon(
			new DrawableArray(
			new WeakDrawableResource(context, "majin_keyboard_icon_delete_theme_sel"),
			new WeakDrawableResource(context, "majin_keyboard_icon_delete_theme_sel"),
			new WeakDrawableResource(context, "majin_keyboard_icon_delete_theme_sel")
		));
		
		candidateCombo.setPrevPageKeyIcon(
			new DrawableArray(style.symbolPrevIcon, style.symbolPrevIcon, style.candPrevDisableIcon)
			);
		
		candidateCombo.setNextPageKeyIcon(
			new DrawableArray(style.symbolNextIcon, style.symbolNextIcon, style.candNextDisableIcon)
			);
		
		candidateCombo.setFuncAreaItemBgIconSet(
			new DrawableArray(
			new WeakDrawableResource(context, "majin_cand_item_multi_func_key_bg_normal_theme"),
			new WeakDrawableResource(context, "majin_cand_item_multi_bg_press_theme"),
			new WeakDrawableResource(context, "majin_cand_item_multi_func_key_bg_normal_theme")
		));
		
		// The combo starts with the default strings; showAlternateCandidates and
		// restoreCandidateDefaults later switch between the two sets.
		defaultCandidates = style.defaultCandidates;
		alternateCandidates = style.defaultNumCandidates;
		candidateCombo.setDefaultCandidateStrs(defaultCandidates);

		// Create single-line candidate list.
		singleLineCandidates = new WGIMSingleLineCandidateViewEx(context, host.getViewListener());
		singleLineCandidates.setWidth(style.keyboardWidth);
		singleLineCandidates.setHeight(toolbarHeight);
		singleLineCandidates.setBackgroundDrawable(toolbarBg.getDrawable());
		singleLineCandidates.setCandItemBgIconSet(topBtnBgIcon);
		singleLineCandidates.setCandItemTextColorSet(textColorIcon);
		singleLineCandidates.setCandItemFontSize(GBResourceUtils.getDimension(context, "majin_cand_item_text_size", 0.12f));
		singleLineCandidates.setCandItemTextPaint(style.paint);
		singleLineCandidates.setCandItemHorContentPadding(horCanPad);
		singleLineCandidates.setCandItemVerContentPadding(verCanPad);	
		singleLineCandidates.setHorContentPadding(horAreaPad);
		singleLineCandidates.setVerContentPadding(verAreaPad);	
		
		singleLineCandidates.setItemSeparatorWidth(
			GBResourceUtils.getDimensionPixel(context, "majin_cand_item_separator_width", 2));
		
		singleLineCandidates.setItemSeparatorDrawable(
			new WeakDrawableResource(context, "majin_cand_item_sp_theme"));
		
		singleLineCandidates.setPagingEnabled(true);

		// Create keyboard.
		keyboard = new WGIMKeyboardView(context, host.getViewListener());

		WeakDrawableResource keybgDraw = 
			new WeakDrawableResource(context, "majin_keyboard_background_theme");
		keyboard.setBackgroundDrawable(keybgDraw.getDrawable());
		
		// NOTE: Create popup windows using the same context.
		modeCaptions = new String[] {
			GBResourceUtils.getString(context, "majin_hw_mode_caption"),
			GBResourceUtils.getString(context, "majin_py_mode_caption"), 
			GBResourceUtils.getString(context, "majin_abc_mode_caption"),
			GBResourceUtils.getString(context, "majin_sym_mode_caption_number"), 
		};
		
		// The width is 45% of keyboardWidth, truncated, e.g. 720 gives 324.
		modePopup = new TextMenuPopup(context, (int)(style.keyboardWidth * 0.45), -1);
		modePopup.setTextSize(GBResourceUtils.getDimensionPixel(context, "wgim_popupmenu_textsize", 36));
		
		inputBar = new InputBarPopup(context, -1, GBResourceUtils.getDimensionPixel(context, "majin_inputbar_height_default", 50));

		// The menu height uses the style's toolbarHeight field, not the resource-read
		// toolbarHeight local above.
		final int menuTotalHeight = (style.keyboardHeight + style.toolbarHeight);
		menuPopup = new FuncKeyPopup(context, style.keyboardWidth, menuTotalHeight);
		menuPopup.setTopWidth(style.keyboardWidth);
		// The top part gets four fifths plus the remainder and the bottom part one fifth, e.g. a
		// total of 500 gives a top of 400 + 0 = 400 and a bottom of 100.
		menuPopup.setTopHeight((menuTotalHeight * 4 / 5) + (menuTotalHeight % 5));
		menuPopup.setTopRows(2);
		menuPopup.setTopLines(4);

		menuPopup.addTopKey(KeyViewFactory.createTextView(style, style.configIcon,
				GBResourceUtils.getString(context, "majin_menu_item_label_settings"), 
				32775));
		menuPopup.addTopKey(KeyViewFactory.createTextView(style, style.memoInfoIcon,
				GBResourceUtils.getString(context, "majin_menu_item_label_memo"), 
				32787));

		menuPopup.setTopBackground(new WeakDrawableResource(context, "majin_keyboard_background_theme"));

		menuPopup.setBottomWidth(style.keyboardWidth);
		menuPopup.setBottomHeight(menuTotalHeight / 5);

		String title = GBResourceUtils.getString(context, "majin_menu_button_back");
		
		DrawableArray btnBg = 
			new DrawableArray(new WeakDrawableResource(context, "majin_config_key_gb_theme"),
				new WeakDrawableResource(context, "majin_cand_item_multi_bg_press_theme"), null, null,
				new WeakDrawableResource(context, "majin_config_key_gb_theme"),
				new WeakDrawableResource(context, "majin_cand_item_multi_bg_press_theme"));
		menuPopup.addBottomKey(KeyViewFactory.createFunctionKeyWithPadding(style, title, 
				32785, 0, 0, btnBg));

		layout = new FlowLayout(style.keyboardWidth);
		// NOTE: Setup initial views.
		inputBarShown = false;
		// The main toolbar row is inserted first, and the keyboard then goes into a new last row.
		showMainToolbar();
		layout.addRow(0, -1);
		layout.addViewToLastRow(keyboard);

		controllerView = new WGIMControllerView(host.getContext());
		controllerView.setLayout(layout);		
	}


	public void setCandidateItemClickListener(ItemClickListener listener) {
		candidateCombo.setOnItemClickedListener(listener);
	}

	public void setCandidateItemLongClickListener(ItemPredicate pred) {
		candidateCombo.setOnItemLongClickedListener(pred);
	}

	public void setToolbarKeyClickListener(KeyListener listener) {
		mainToolbar.setOnKeyClickedListener(listener);
	}

	public void setKeyboardKeyLongClickListener(KeyPredicate p) {
		keyboard.setOnKeyLongClickedListener(p);
	}

	public void setModePopupListener(IndexedStringListener listener) {
		modePopup.setListener(listener);
	}

	public void setCandidateEventListener(ComboEventListener listener) {
		candidateCombo.setEvtListener(listener);
	}

	/**
	 * The parameter layout is a ButtonGrid that hides the FlowLayout field of the same name; only
	 * the key grid changes, and invalidate redraws it.
	 */
	public void setKeyboardLayout(ButtonGrid layout) {
		keyboard.setKeyboardLayout(layout, true);
		keyboard.invalidate();
	}

	/**
	 * Precondition: syllList is non-empty, since getFirst throws NoSuchElementException on an
	 * empty list, and every shown caller checks this first. The caller's list is changed in place.
	 */
	public void showSyllables(LinkedList syllList) {
		// The first entry goes to the input bar; the entries after it become the syllable list.
		String p = (String)syllList.getFirst();
		showInputBarText(p);

		// After this removal the caller's list holds only the syllable entries; with none left,
		// the combo is not touched.
		syllList.removeFirst();
		if (!syllList.isEmpty()) {
			resetKeyboard();
			// Pads the list to five entries with empty strings, e.g. 2 syllables gain 3 blanks;
			// with more than five, num is negative and nothing is added.
			int num = 5 - syllList.size();
			for (int i = 0; i < num; ++i) {
				syllList.add("");
			}
			candidateCombo.showSyllList(syllList, this.selectedIndex);
		}
	}

	/**
	 * Returns false and leaves rect untouched when the keyboard, its grid or the key 0x8004 is
	 * missing; otherwise it fills rect with that key's bounds in screen coordinates.
	 */
	public boolean getKeyboardRect(Rect rect) {
		boolean res = false;

		if (keyboard != null) {
			final ButtonGrid layout = keyboard.getKeyboardLayout();
			if (layout != null) {
				Rect btnRect = new Rect();
				res = layout.getKeyBounds(0x8004, btnRect);	
				if (res) {
					final int[] startPoint = new int[2];
					keyboard.getLocationOnScreen(startPoint);
					// Key bounds are relative to the keyboard view, so the view's screen origin is
					// added, e.g. origin (0, 1200) and a key at left 10, top 20, 100 by 80 give
					// (10, 1220, 110, 1300).
					final int x = startPoint[0] + btnRect.left;
					final int y = startPoint[1] + btnRect.top;
					rect.set(x, y, x + btnRect.width(), y + btnRect.height());
				}
			}
		}	
		return res;
	}


	public SizedItem getSingleLineCandidateItem(int idx) {
		return singleLineCandidates.getCandidateAt(idx);
	}

	/**
	 * The strip is added only once; on that first add a new first row holding altToolbar is also
	 * inserted, and hideSingleLineCandidates later removes it.
	 */
	public void setSingleLineCandidatePageManager(CandidateGenerator pageManager) {
		singleLineCandidates.setPageManager(pageManager);
		singleLineCandidates.reload();

		if (!layout.hasChild(singleLineCandidates)) {
			showAltToolbar();
			layout.addChild(singleLineCandidates, altToolbar);
		}
	}
	
	public void setSingleLineItemClickListener(ItemClickListener listener) {
		singleLineCandidates.setOnItemClickedListener(listener);
	}

	public void setSingleLineItemLongClickListener(ItemPredicate pred) {
		singleLineCandidates.setOnItemLongClickedListener(pred);
	}

	/**
	 * The keyboard and the menu popup share this listener, so it receives both keyboard key clicks
	 * and menu key clicks.
	 */
	public void setKeyClickListener(KeyListener listener) {
		keyboard.setOnKeyClickedListener(listener);
		menuPopup.setOnKeyClickedListener(listener);
	}

	/** Redraws one key of the keyboard after its state or label changed. */
	public void refreshKey(KeyEntry key) {
		keyboard.invalidateButton(key);
	}

	public void resetKeyboard() {
		keyboard.invalidateOverlay();
	}

	/**
	 * Undoes both the zero width set by showCandidateComboWithoutFunc and the string swap made by
	 * showAlternateCandidates.
	 */
	public void restoreCandidateDefaults() {
		candidateCombo.setFuncAreaWidth(funcAreaWidth);
		candidateCombo.setDefaultCandidateStrs(defaultCandidates);
	}

	public void restoreFuncAreaWidth(){
		candidateCombo.setFuncAreaWidth(funcAreaWidth);
	}
	
	public void showAlternateCandidates(){
		candidateCombo.setDefaultCandidateStrs(alternateCandidates);
	}
	
	/**
	 * resetCandidates runs even when the combo is already in the layout, but addChild runs only
	 * when it is not.
	 */
	public void showCandidateCombo() {
		candidateCombo.resetCandidates();

		if (!layout.hasChild(candidateCombo)) {
			layout.addChild(candidateCombo, mainToolbar);
		}
	}
	
	/**
	 * The function area stays at width 0 until restoreFuncAreaWidth or restoreCandidateDefaults is
	 * called.
	 */
	public void showCandidateComboWithoutFunc() {
		candidateCombo.setFuncAreaWidth(0);
		candidateCombo.resetCandidates();
		
		if(!layout.hasChild(candidateCombo))
			layout.addChild(candidateCombo, mainToolbar);
	}

	/**
	 * With pending syllables it redisplays them; otherwise it collapses the combo, hides the input
	 * bar and resets the candidates.
	 */
	public void refreshSyllables() {
		LinkedList syllList = ImeSession.getSyllables();

		if (syllList != null && !syllList.isEmpty()) {
			showSyllables(syllList);
		} else {
			candidateCombo.collapse();
			dismissInputBar();
			showCandidateCombo();
		}
	}

	/**
	 * Each call inserts a new first row without removing any earlier one, so two calls leave two
	 * toolbar rows.
	 */
	public void showMainToolbar() {
		layout.insertRowFirst(0, -1);
		layout.addViewToFirstRow(mainToolbar);
	}

	public void showAltToolbar() {
		layout.insertRowFirst(0, -1);
		layout.addViewToFirstRow(altToolbar);
	}

	/**
	 * Removes the strip and then the first row, relying on that row still being the altToolbar row
	 * inserted when the strip was added.
	 */
	public void hideSingleLineCandidates() {
		if (layout.hasChild(singleLineCandidates)) {
			layout.removeChild(singleLineCandidates);
			layout.removeFirstRow();
		}
	}

	public void collapseCandidateCombo() {
		if (candidateCombo.isExpanded()) {
			candidateCombo.collapse();
		}
	}

	/**
	 * The flag is cleared even if the popup is already gone or was never built, so the next
	 * showInputBarText shows it again.
	 */
	public void dismissInputBar() {
		if (inputBarShown) {
			if (inputBar != null) {
				if (inputBar.isShowing()) {
					inputBar.dismiss();
				}
			}
			inputBarShown = false;
		}
	}

	/**
	 * Checking isShowing keeps a second call from showing the menu again while it is open.
	 */
	public void showMenu() {
		if (!menuPopup.isShowing()) {
			menuPopup.showAsDropDown(keyboard, 0, 0);
		}
	}

	public void dismissMenu() {
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}		
	}
	
	public void clearSelectedIndex() {
		setSelectedIndex(-1);
	}
	
	/**
	 * Session state 0 only resets the combo; any other state installs a new
	 * NativeCandidateGenerator, reloads and adds the combo if it is missing.
	 */
	public void refreshCandidates(){
		if(ImeSession.getCurState()==0)
			showCandidateCombo();
		else
			setCandidatePageManager(new NativeCandidateGenerator());
	}
	
	/**
	 * keyboard.trash() has to run before keyboard is nulled. Afterwards isMenuShowing and
	 * getKeyboardRect return false, while most other methods throw NullPointerException.
	 */
	public void destroy() {
		mainToolbar = null;
		candidateCombo = null;
		keyboard.trash();
		inputBar = null;
		menuPopup = null;
		keyboard = null;
		controllerView = null;
		layout = null;
		inputBarShown = false;
	}

	public View getControllerView() {
		return controllerView;
	}


	public void showModePopup(int count, int direction) {
		// Show mode popup.
		modePopup.showAsDropDown(modeCaptions, keyboard, count, direction);
	}
	
	public void setCandidateComboMode(boolean showEn){
		candidateCombo.setComboMode(showEn);
	}

	public String getInputBarText() {
		String text = inputBar.getText();
		return text == null ? null : text;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setOnCandidatePageChangeListener(OnRefreshListener listener) {
		singleLineCandidates.setOnCandidatePageChangeListener(listener);
	}

	public void setOnSyllListItemClickListener(OnItemClickListener listener) {
		candidateCombo.setOnSyllListItemClickListener(listener);
	}

	public void setSelectedIndex(int idx) {
		selectedIndex = idx;
	}

	/**
	 * Showing depends on inputBarShown rather than isShowing, so the popup is shown only on the
	 * first call after buildViews or dismissInputBar; later calls only set the text and, while it
	 * is showing, reposition it.
	 */
	public void showInputBarText(String text) {
		inputBar.setText(text);

		if (inputBar.isShowing()) {
			inputBar.updatePosition(mainToolbar, 0, 0);
		}

		if (!inputBarShown) {
			inputBar.showAsDropDown(mainToolbar, 0, 0);
			inputBar.updatePosition(mainToolbar, 0, 0);
			inputBarShown = true;
		}
	}
}
