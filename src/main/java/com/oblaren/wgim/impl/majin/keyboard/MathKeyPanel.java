/*
 * Builds a four-row symbol keyboard of currency, arithmetic, set and miscellaneous symbol keys,
 * and turns key presses into committed or composing text. createCandidateView creates the grid and
 * stores the group-head, navigation and toggle keys. onResume, updateKeyStates and refreshToggle
 * then re-enable, re-check and redraw those stored keys, so layout must run first. handleEditKey
 * filters every press and consumes 32770, 32769 and 32771. Other codes fall through to the switch
 * in onKeyEvent or onUnhandledKey. onCancel raises the composing and active flags together;
 * onResume, onBeforeShow and handleEditKey lower them.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gbime.engine.NativeCandidateGenerator;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.impl.majin.layout.KeyViewFactory;
import com.oblaren.wgim.impl.majin.layout.KeyboardStyle;
import com.oblaren.wgim.utils.layout.drawable.DrawableArray;
import com.oblaren.wgim.utils.widget.StackLayout;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.SizedItem;
import com.oblaren.wgim.utils.widget.TextItem;
import com.oblaren.wgim.utils.widget.TextNode;
import com.oblaren.wgim.utils.view.ButtonGrid;

public class MathKeyPanel extends MajinInputBase {
	/**
	 * Head label of row 1. It is passed as the group argument to the other nine row-1 symbol keys,
	 * while the head itself gets null.
	 */
	private TextItem currencyGroup = null;
	private TextItem comparisonGroup = null;
	private TextItem miscGroup = null;

	/**
	 * Only onCancel sets this true. While it is true, space and 32771 finish the composing text
	 * and seed the association word from candidate 0, instead of committing a space or calling
	 * showPanel.
	 */
	private boolean composing = false;
	/**
	 * Also raised only by onCancel. It selects closing input over hiding the panel for 32770,
	 * makes other keys finish composing first, and routes commitText(SizedItem) to the base class.
	 */
	private boolean active = false;

	/**
	 * These keys are stored during layout so later calls can change and redraw them. They stay
	 * null until createCandidateView runs.
	 */
	private StackLayout expressionKey = null;
	private StackLayout tailKey = null;
	private StackLayout toggleKey = null;

	public MathKeyPanel(String widgetId, KeyboardStyle style,
			ImePanelManager panelManager, KeyHandler keyHandler) {
		super(widgetId, style, panelManager, keyHandler);
	}

	/**
	 * Needs createCandidateView to have run, because both keys are created there. The tail key stays
	 * disabled in this panel because onKeyEvent has no case for its code 32777.
	 */
	private final void updateKeyStates() {
		// Update keys
		expressionKey.enable(true);
		tailKey.enable(false);

		// Submit updates
		getCandidateBar().refreshKey(expressionKey);
		getCandidateBar().refreshKey(tailKey);
	}

	/**
	 * Copies sSettingsChanged into the toggle key's checkable state and redraws it. It is called
	 * from onResume and after each 32786 press.
	 */
	private void refreshToggle() {
		toggleKey.setCheckable(sSettingsChanged);
		getCandidateBar().refreshKey(toggleKey);
	}

	/**
	 * Consumes 32770, 32769 and 32771 and returns true for them. For every other code it returns
	 * false, after first finishing composing and clearing both flags when active is set.
	 */
	private boolean handleEditKey(int keyCode) {
		boolean handled = true;

		if (32770 == keyCode) {
			// Back to prev layout
			if (active) {
				// Closes the input that onCancel opened and reshows the combo without the function
				// area. Clearing both flags makes later presses take the not-active paths.
				closeInput();
				getCandidateBar().showCandidateComboWithoutFunc();
				composing = false;
				active = false;
			} else {
				hidePanel();
			}
		} else if (32769 == keyCode) {
			// Space key
			if (composing) {
				finishComposingText();

				// Uses the text of the first candidate as the new association word and replaces
				// the page manager with a new NativeCandidateGenerator. At least one candidate
				// must be present.
				ImeSession.setAssocWord(getCandidateBar()
						.getCandidateItem(0).getText(), false);
				getCandidateBar().setCandidatePageManager(
						new NativeCandidateGenerator());
				composing = false;
			} else {
				commitText(" ");
			}
		} else if (32771 == keyCode) {
			if (composing) {
				finishComposingText();

				// Has the same finishing steps as the space key. When not composing, it calls
				// showPanel rather than committing text.
				ImeSession.setAssocWord(getCandidateBar()
						.getCandidateItem(0).getText(), false);
				getCandidateBar().setCandidatePageManager(
						new NativeCandidateGenerator());
				composing = false;
			} else {
				showPanel();
			}
		} else {
			if (active) {
				finishComposingText();
				getCandidateBar().showCandidateComboWithoutFunc();

				active = false;
				composing = false;
			}

			// Returned as false even after the active cleanup, so the caller still dispatches the
			// key.
			handled = false;
		}

		return handled;
	}

	@Override
	protected final ButtonGrid createCandidateView(KeyboardStyle style) {
		assert (null != style);

		final Context context = getSession().getContext();

		ButtonGrid layout = new ButtonGrid();

		layout.setWidth(style.keyboardWidth);
		layout.setHeight(style.keyboardHeight);

		// Line 1
		layout.addRow();

		// Row 1 holds ten currency and arithmetic symbols. All of them use code 53249 and the
		// weight symbolKeyWidthScale.
		layout.addWeightedItem(currencyGroup = KeyViewFactory.createSpecialKey(style, "$",
				null, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u20AC", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u00A3", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u00D7", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u00F7", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2260", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2248", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2299", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u221E", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u00A4", currencyGroup, 53249),
				style.symbolKeyWidthScale);

		// Line 2
		layout.addRow();

		// Row 2 sets expressionKey (32776) and toggleKey (32786) around eight comparison, set and
		// sum labels grouped under comparisonGroup.
		layout.addWeightedItem(expressionKey = KeyViewFactory
				.createDrawableKey(style, new DrawableArray(style.symbolPrevIcon,
						style.symbolPrevIcon, style.candPrevDisableIcon), 32776), style.symbolKeyWidthScale);
		
		expressionKey.setDrawables(style.functionKeyBgSelectorAlt);

		layout.addWeightedItem(comparisonGroup = KeyViewFactory.createSpecialKey(style,
				"\u2264", null, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2265", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2220", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u22A5", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2211", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u220F", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u222A", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2229", comparisonGroup, 53249),
				style.symbolKeyWidthScale);

		layout.addWeightedItem(toggleKey = KeyViewFactory
				.createDrawableKey(style, new DrawableArray(style.lockIcon,
						style.lockIcon, null, null, style.unlockIcon, style.unlockIcon), 32786),
				style.symbolKeyWidthScale);

		// Sets the starting state from the flag; refreshToggle updates it afterwards.
		toggleKey.setCheckable(sSettingsChanged);

		// Row 3
		layout.addRow();

		// Row 3 holds tailKey (32777), eight symbols under miscGroup, and then the delete-icon key
		// 32770, which handleEditKey consumes.
		layout.addWeightedItem(tailKey = KeyViewFactory.createDrawableKey(
				style, new DrawableArray(style.symbolNextIcon, style.symbolNextIcon, style.candNextDisableIcon), 32777),
				style.symbolKeyWidthScale);
		tailKey.setDrawables(style.functionKeyBgSelectorAlt);

		layout.addWeightedItem(miscGroup = KeyViewFactory.createSpecialKey(
				style, "\u2640", null, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2642", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u221A", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2016", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u203B", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u00B1", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\uFF3E", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createSpecialKey(style,
				"\u2228", miscGroup, 53249), style.symbolKeyWidthScale);

		layout.addWeightedItem(KeyViewFactory.createImageKey(style,
				style.candDeleteIcon, 32770), style.symbolKeyWidthScale);

		// Row 4

		layout.addRow();

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.voiceIconSelected, 32774));

		layout.addFixedItem(KeyViewFactory.createDualLabelKey(
				style, GBResourceUtils.getString(context,
						"majin_py_mode_caption"), GBResourceUtils.getString(
						context, "majin_hw_mode_caption"), 0, 8200));

		layout.addFixedItem(KeyViewFactory.createTextKey(style,
				GBResourceUtils.getString(context,
						"majin_abc_mode_caption"), style.functionTextColorNormal, 12289));

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.functionIcon, 32784));

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.spaceIconSelected, 32769));

		// The more key is added disabled. It has no field, so updateKeyStates cannot re-enable it.
		StackLayout moreKey = KeyViewFactory
				.createActiveLabelKey(
						style,
						GBResourceUtils.getString(context,
								"majin_sym_mode_caption_number"),
						GBResourceUtils.getString(context,
								"majin_input_mode_more"),
						8209);
		moreKey.setDrawables(style.functionKeyBgSelectorAlt);
		layout.addFixedItem(moreKey);
		moreKey.enable(false);

		layout.addFixedItem(KeyViewFactory.createImageKey(style,
				style.returnIcon, 32771));

		// Only the last bottom-row key is weighted, by style.shareKeyWidthScale. The other bottom keys have fixed
		// sizes.
		layout.addWeightedItem(KeyViewFactory.createIconKey(style,
				style.shareIcon, 32772), style.shareKeyWidthScale);

		layout.setHorContentPadding(style.horContentPadding);
		layout.setVerContentPadding(style.verContentPadding);

		layout.setHorSpacing(style.keyMargin);
		layout.setVerSpacing(style.rowMargin);

		// Calc layout
		layout.layoutGrid();

		return layout;
	}

	/**
	 * Defers the whole item to the base class while active. Otherwise it commits just the item's
	 * text through the String overload.
	 */
	@Override
	protected void commitText(SizedItem item) {
		if (active) {
			super.commitText(item);
		} else {
			commitText(item.getText());
		}
	}

	@Override
	protected final void onKeyEvent(KeyEntry source) {
		if (handleEditKey(source.getKeyCode())) {
			return;
		}

		switch (source.getKeyCode()) {
		// Commits the pressed label's text. When sSettingsChanged is on and sLastPageName is
		// non-null, that name follows as composing text.
		case 53249:
			// Commit label
			commitText(((TextNode) source).getText());

			if (sSettingsChanged) {
				if (sLastPageName != null) {
					setComposingText(sLastPageName);
				}
			}
			break;

		case 32776:
			// Composes a fixed literal string. Unlike EmoticonKeyPanel, this class has no
			// pendingText.
			setComposingText("0x4005");
			break;

		case 32786: // Toggle
			// Inverts the inherited flag and redraws the toggle. The flag governs the
			// sLastPageName step after label commits.
			sSettingsChanged = !sSettingsChanged;

			refreshToggle();

			break;

		}
	}

	@Override
	public void onResume() {
		// Clears both flags and syncs the toggle before super.onResume. Key states are set
		// afterwards, then alternate candidates and the combo without the function area are shown.
		getCandidateBar().setCandidateComboMode(true);
		composing = false;
		active = false;

		refreshToggle();

		super.onResume();

		// Make sure all keys has correct enabled states.
		updateKeyStates();

		// Show prev candidates
		getCandidateBar().showAlternateCandidates();

		// Show candidate combo layout
		getCandidateBar().showCandidateComboWithoutFunc();
	}

	@Override
	public void onCancel() {
		// Raises both flags so the next edit key finishes or closes the input. It restores the
		// function area width before delegating to the base cancel.
		composing = true;
		active = true;

		getCandidateBar().restoreFuncAreaWidth();

		super.onCancel();
	}

	@Override
	protected void onInputDone(SizedItem source) {
		super.onInputDone(source);
	}

	@Override
	protected final void onUnhandledKey(KeyEntry source) {
		// Filters through handleEditKey first, then commits only label keys. The sLastPageName
		// step and the 32776 and 32786 cases are not applied here.
		if (handleEditKey(source.getKeyCode())) {
			return;
		}

		switch (source.getKeyCode()) {
		case 53249:
			// Commit label
			commitText(((TextNode) source).getText());
			break;
		}
	}

	@Override
	protected void onBeforeShow() {
		// Closes input that is still open when the panel is about to show, and clears active.
		// composing keeps its value.
		if (active) {
			active = false;
			closeInput();
		}
	}

	@Override
	protected void onAfterHide() {
		super.onAfterHide();
		// Reads the association word before clearing all session input, then restores that word.
		// When the word is null, nothing is cleared.
		String composing = ImeSession.getAssocWord();
		if (null != composing) {
			ImeSession.clearAllInput();
			ImeSession.setAssocWord(composing, false);
		}
	}

	/**
	 * Called when current composing is reset.
	 */
	@Override
	protected void onInputReset() {
		super.onInputReset();
		// Performs the same association-word clear-and-restore as onAfterHide, run after the base
		// reset.
		String composing = ImeSession.getAssocWord();
		if (null != composing) {
			ImeSession.clearAllInput();
			ImeSession.setAssocWord(composing, false);
		}
	}

	@Override
	public int getInputMode() {
		return 1;
	}

}
